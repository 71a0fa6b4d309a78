/*
 * Callbacks the artist details presenter uses to fill the screen.
 */
package com.lannoro.android.ui.artist

import com.lannoro.mvp.MvpView

interface ArtistDetailsView: MvpView {
    fun setName(name: String?)
    fun setImage(image: String?)
}

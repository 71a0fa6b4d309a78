/*
 * Header callbacks the presenter drives; both accept null.
 */
package com.lannoro.android.ui.genre.details

import com.lannoro.mvp.MvpView

interface GenreDetailsView : MvpView {

    fun setName(name: String?)

    fun setImage(image: String?)
}

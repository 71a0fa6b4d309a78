/*
 * Contract through which the presenter drives the bottom bar's text, artwork, visibility and play
 * button.
 */
package com.lannoro.android.ui.player

import com.lannoro.mvp.MvpView

interface BottomPlayerView : MvpView {
    fun setTitle(title: String?)
    fun setSubTitle(subTitle: String?)
    fun setIcon(iconUrl: String?)
    fun show()
    fun hide()
    fun setPlaying()
    fun setPaused()
}

/*
 * Callbacks PlayerPresenter uses to push player state to the screen; times are in milliseconds,
 * and setAlbumName is never called by PlayerPresenter.
 */
package com.lannoro.android.ui.player

import com.lannoro.mvp.MvpView

interface PlayerView : MvpView {
    fun setArtistName(artistName: String?)
    fun setTrackTitle(title: String?)
    fun setShuffle(isEnabled: Boolean)
    fun setAlbumName(albumName: String?)
    fun setImage(url: String?)
    fun setDuration(duration: Int)
    fun setPlaying()
    fun setPaused()
    fun setPlayingProgress(progress: Int)
    fun setPrev(isAvailable: Boolean)
    fun setNext(isAvailable: Boolean)
    fun setRepeatMode(mode: Int)
}

/*
 * Turns the media session's playback state and current metadata into bottom bar updates. Both
 * LiveData streams are observed forever from onCreate. A metadata change reruns the playback-state
 * observer with the latest state, so one code path renders everything. Play and pause go straight
 * to the session's transport controls, and onDestroy removes both observers.
 */
package com.lannoro.android.ui.player

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.Observer
import com.lannoro.android.EMPTY_PLAYBACK_STATE
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.NOTHING_PLAYING
import com.lannoro.mvp.Presenter

class BottomPlayerPresenter(val mediaSessionConnection: MediaSessionConnection) : Presenter<BottomPlayerView>() {

    fun onCreate() {
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.nowPlaying.observeForever(nowPlayingObserver)
    }

    /**
     * Fields are initialised before onCreate runs, and this lambda reads playbackStateObserver
     * only when called, so the declaration order does not matter.
     */
    private val nowPlayingObserver = Observer<MediaMetadataCompat> {
        playbackStateObserver.onChanged(mediaSessionConnection.playbackState.value)
    }

    /**
     * A null state or missing metadata falls back to EMPTY_PLAYBACK_STATE and NOTHING_PLAYING.
     * Only playing and paused show the bar; any other state, such as stopped or buffering, hides
     * it. view?. skips rendering while no view is attached.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> { playbackState ->
        val pbState = playbackState ?: EMPTY_PLAYBACK_STATE
        val metadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING

        when (pbState.state) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_PAUSED -> view?.show()
            else -> view?.hide()
        }

        when (pbState.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                view?.setPlaying()
                view?.show()
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                view?.setPaused()
                view?.show()
            }
            else -> {
                view?.hide()
            }
        }

        view?.setIcon(Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI).orEmpty())?.toString())
        view?.setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
        view?.setSubTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))

    }

    fun pause() {
        mediaSessionConnection.transportControls.pause()
    }

    fun play() {
        mediaSessionConnection.transportControls.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(nowPlayingObserver)
    }
}

/*
 * Connects the player screen to the media session: onCreate subscribes with observeForever to the
 * connection's playbackState and nowPlaying LiveData, and pushes play/pause state, prev/next
 * availability and track metadata into PlayerView. Each playback state change also restarts a
 * one-second ticker that estimates the current position from the last stored state. Play, pause
 * and seek go through the session's transport controls, while previous and next call ExoPlayer
 * directly. Shuffle and repeat changes are written to both LocalStorage and PlayerDispatcher.
 * onDestroy must run to dispose the ticker and remove both observers, because observeForever is
 * not tied to a lifecycle.
 */
package com.lannoro.android.ui.player

import android.net.Uri
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.Observer

import com.google.android.exoplayer2.ExoPlayer
import com.lannoro.android.EMPTY_PLAYBACK_STATE
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.NOTHING_PLAYING
import com.lannoro.android.data.LocalStorage
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.mvp.Presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PlayerPresenter(
        val localStorage: LocalStorage,
        val mediaSessionConnection: MediaSessionConnection,
        val exoPlayer: ExoPlayer,
        val playerDispatcher: PlayerDispatcher
) : Presenter<PlayerView>() {

    /**
     * Holds the single running progress ticker, if any; it is replaced on every reschedule.
     */
    private var progressUpdater: Disposable? = null
    /**
     * Last state reported by the session; updateProgress extrapolates from it and does nothing
     * while it is still null.
     */
    private var playbackState: PlaybackStateCompat? = null

    private val playbackStateObserver = object : Observer<PlaybackStateCompat?> {
        override fun onChanged(state: PlaybackStateCompat?) {
            playbackState = state ?: EMPTY_PLAYBACK_STATE
            val metadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING
            // States other than playing and paused, such as buffering, leave the play/pause button
            // as it was.
            when(playbackState?.state) {
                PlaybackStateCompat.STATE_PLAYING -> view?.setPlaying()
                PlaybackStateCompat.STATE_PAUSED -> view?.setPaused()
            }
            view?.setPrev(exoPlayer.hasPrevious())
            view?.setNext(exoPlayer.hasNext())
            updateData(metadata)
            // Restarting the ticker here makes the estimate start again from the newly stored
            // state.
            rescheduleProgressUpdate()
        }
    }

    private val nowPlayingObserver = object : Observer<MediaMetadataCompat?> {
        override fun onChanged(metadata: MediaMetadataCompat?) {
            updateData(metadata ?: NOTHING_PLAYING)
        }
    }

    private fun updateData(metadata: MediaMetadataCompat) {
        view?.setArtistName(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
        view?.setImage(Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI) ?: "")?.toString())
        view?.setTrackTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
        // METADATA_KEY_DURATION is in milliseconds and is narrowed to Int here.
        view?.setDuration(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
    }

    fun onCreate() {
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        // nowPlayingObserver maps null to NOTHING_PLAYING; onDestroy removes it.
        mediaSessionConnection.nowPlaying.observeForever(nowPlayingObserver)
        // Initial shuffle and repeat come from the dispatcher, not from LocalStorage.
        view?.setShuffle(playerDispatcher.shuffleModeEnabled)
        view?.setRepeatMode(playerDispatcher.repeateMode)
    }

    fun pause() {
        mediaSessionConnection.transportControls.pause()
    }

    fun play() {
        mediaSessionConnection.transportControls.play()
    }

    fun previous() {
        exoPlayer.previous()
    }

    fun next() {
        exoPlayer.next()
    }

    private fun rescheduleProgressUpdate() {
        progressUpdater?.dispose()
        // Disposing the old ticker first keeps only one ticker running; the first tick comes after
        // 100 ms and later ticks every 1000 ms on the main thread, and errors are ignored.
        progressUpdater = Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateProgress() }, {})
    }

    /**
     * The reference is kept, so a later reschedule disposes it again, which has no effect.
     */
    fun stopProgressUpdate() {
        progressUpdater?.dispose()
    }

    fun seekTo(position: Long) {
        mediaSessionConnection.transportControls.seekTo(position)
        // The ticker still extrapolates from the stored state until the session reports the new
        // position.
        rescheduleProgressUpdate()
    }

    fun setShuffleMode(isEnabled: Boolean) {
        // Persisting and applying together keeps the stored setting in line with the running
        // dispatcher.
        localStorage.shuffleEnabled = isEnabled
        playerDispatcher.shuffleModeEnabled = isEnabled
        view?.setShuffle(isEnabled)
    }

    fun repeat(mode: Int) {
        localStorage.repeateMode = mode
        playerDispatcher.repeateMode = mode
        view?.setRepeatMode(mode)
    }

    private fun updateProgress() {
        val state = playbackState ?: return
        var currentPosition = state.position
        // Unless paused, extrapolate the position from the last reported update
        if (state.state != PlaybackStateCompat.STATE_PAUSED) {
            // Example: position 30000 ms, last update 2000 ms ago, speed 1.0 gives 30000 + 2000 =
            // 32000 ms.
            val timeDelta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
            val advance = timeDelta.toInt() * state.playbackSpeed
            currentPosition += advance.toLong()
        }
        view?.setPlayingProgress(currentPosition.toInt())
    }


    override fun onDestroy() {
        super.onDestroy()
        // The ticker is stopped before the observers are removed, so no tick runs after this
        // point.
        progressUpdater?.dispose()
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(nowPlayingObserver)
    }
}

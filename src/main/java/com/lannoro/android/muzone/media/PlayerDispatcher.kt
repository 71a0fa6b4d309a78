/*
 * Connects callers to media playback. Each session playback-state change is turned into a
 * PlaybackInfo and pushed into a BehaviorSubject. Queue, shuffle and repeat requests go to the
 * preparer's player. Play requests go to the session's transport controls. playAll replaces the
 * queue and then hands its first track to playTrack.
 */
package com.lannoro.android.muzone.media

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.lifecycle.Observer

import com.lannoro.android.EMPTY_PLAYBACK_STATE
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.NOTHING_PLAYING
import com.lannoro.android.data.api.pojoapi.Track

import io.reactivex.subjects.BehaviorSubject

class PlayerDispatcher(
    val playbackPreparer: MuzonePlaybackPreparer,
    val mediaSessionConnection: MediaSessionConnection,
    val muzoneDataSource: MuzoneDataSource
) {
    /**
     * Holds the latest PlaybackInfo and replays it to each new subscriber; it stays empty until
     * the first playback-state change.
     */
    val playbackInfoSubject = BehaviorSubject.create<PlaybackInfo>()

    init {
        mediaSessionConnection.playbackState.observeForever(object : Observer<PlaybackStateCompat> {
            override fun onChanged(playbackStateCompat: PlaybackStateCompat?) {
                // A null state or missing metadata falls back to the empty placeholders, so a
                // PlaybackInfo is still emitted.
                val playbackState = playbackStateCompat ?: EMPTY_PLAYBACK_STATE
                // Metadata is read only when the state changes, so a metadata change on its own
                // emits nothing.
                val mediaMetadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING
                playbackInfoSubject.onNext(
                    PlaybackInfo(
                        mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                        title = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
                        subTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                        playbackState = playbackState.state
                    )
                )
            }
        })
    }

    /**
     * Both properties read and write the player directly and keep no copy of their own.
     */
    var shuffleModeEnabled: Boolean
        get() = playbackPreparer.exoPlayer.shuffleModeEnabled
        set(enabled) {
            playbackPreparer.exoPlayer.shuffleModeEnabled = enabled
        }
    var repeateMode: Int
        get() = playbackPreparer.exoPlayer.repeatMode
        set(repeateMode) {
            playbackPreparer.exoPlayer.repeatMode = repeateMode
        }

    fun addToQueue(tracks: List<Track>) {
        playbackPreparer.addToQueue(tracks)
    }

    fun playTrack(track: Track) {
        val mediaId = track.mediaId
        // True only when the track's media id matches the current item's, so tapping the current
        // track toggles it instead of restarting it.
        val isPrepared = mediaId ==
                mediaSessionConnection.nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val transportControls = mediaSessionConnection.transportControls
        if (isPrepared) {
            // The track is already the current item: toggle between play and pause.
            mediaSessionConnection.playbackState.value?.let { playbackState ->
                when {
                    playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                            playbackState.state == PlaybackStateCompat.STATE_BUFFERING -> transportControls.pause()

                    (playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L ||
                            ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L &&
                                    playbackState.state == PlaybackStateCompat.STATE_PAUSED) -> transportControls.play()

                    else -> {
                        Log.w(
                            "ANY_TAG", "Playable item clicked but neither play nor pause are enabled!"
                                    + " (mediaId=$mediaId)"
                        )
                    }
                }
            }
        } else {
            transportControls.playFromMediaId(mediaId, null)
        }
    }

    fun playAll(tracks: List<Track>) {
        // Returning before clearing leaves the existing queue untouched.
        if (tracks.isEmpty()) {
            return
        }
        playbackPreparer.clearQueue()
        playbackPreparer.addToQueue(tracks)
        // If the first track is already the current item, this toggles play and pause rather than
        // restarting it.
        playTrack(tracks.first())
    }
}

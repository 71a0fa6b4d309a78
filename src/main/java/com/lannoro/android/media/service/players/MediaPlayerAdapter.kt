/*
 * Drives one android.media.MediaPlayer for the current item and reports each state change to the
 * listener as a PlaybackStateCompat. playFromMedia either resumes the loaded player, or releases
 * it and prepares a new one asynchronously, reporting buffering and then playing. pause and seekTo
 * do nothing when no player is loaded.
 */
package com.lannoro.android.media.service.players

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.lannoro.android.media.service.PlaybackInfoListener
import com.lannoro.android.media.service.PlayerAdapter

/**
 * Plays the METADATA_KEY_MEDIA_URI of the given media with android.media.MediaPlayer.
 */
class MediaPlayerAdapter(
    private val context: Context,
    private val listener: PlaybackInfoListener
) : PlayerAdapter {

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the last state reported: seekTo reports it again, and setNewState picks PLAY or PAUSE
     * from it.
     */
    private var state = PlaybackStateCompat.STATE_NONE

    override var currentMedia: MediaMetadataCompat? = null
        private set

    override fun playFromMedia(metadata: MediaMetadataCompat?) {
        val player = mediaPlayer
        // The same media, already loaded, resumes where it was.
        if (player != null && metadata?.description?.mediaId == currentMedia?.description?.mediaId) {
            player.start()
            setNewState(PlaybackStateCompat.STATE_PLAYING)
            return
        }
        // The old player is released before currentMedia changes, so at most one player exists at
        // a time.
        release()
        currentMedia = metadata
        // A null metadata or a missing URI gives an empty Uri. The prepared listener starts
        // playback later, after the BUFFERING report below.
        mediaPlayer = MediaPlayer().apply {
            setDataSource(context, Uri.parse(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).orEmpty()))
            setOnPreparedListener {
                it.start()
                setNewState(PlaybackStateCompat.STATE_PLAYING)
            }
            // When playback ends it is reported as PAUSED, and the player stays loaded.
            setOnCompletionListener { setNewState(PlaybackStateCompat.STATE_PAUSED) }
            prepareAsync()
        }
        setNewState(PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun pause() {
        mediaPlayer?.takeIf { it.isPlaying }?.let {
            it.pause()
            setNewState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    override fun stop() {
        // Reported before release, so the position is still read from the live player.
        setNewState(PlaybackStateCompat.STATE_STOPPED)
        release()
    }

    override fun seekTo(position: Long) {
        mediaPlayer?.let {
            it.seekTo(position.toInt())
            // The same state again, with the new position.
            setNewState(state)
        }
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * The position is 0 when no player is loaded. The actions offer PAUSE while playing and PLAY
     * otherwise, and the speed is always 1.
     */
    private fun setNewState(newState: Int) {
        state = newState
        val position = mediaPlayer?.currentPosition?.toLong() ?: 0L
        listener.onPlaybackStateChange(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            if (state == PlaybackStateCompat.STATE_PLAYING) PlaybackStateCompat.ACTION_PAUSE
                            else PlaybackStateCompat.ACTION_PLAY
                )
                .setState(state, position, 1f)
                .build()
        )
    }
}

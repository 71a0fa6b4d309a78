/*
 * Wraps an ExoPlayer so that playback starts only once audio focus is granted. play, pause, stop
 * and release all go through setPlayWhenReady, which requests focus on true and abandons it on
 * false. The focus listener ducks, pauses for a while, or stops for good.
 */
package com.lannoro.android.muzone.media.audiofocus

import android.media.AudioManager

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import com.google.android.exoplayer2.ExoPlayer

/**
 * An [ExoPlayer] that asks for audio focus when it should play and gives it up when it pauses or
 * stops. Everything else goes to the wrapped player.
 */
class AudioFocusExoPlayerDecorator(
    audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: ExoPlayer
) : ExoPlayer by player {

    /**
     * Set when focus is lost for a while during playback, so playback resumes when it comes back.
     */
    private var shouldPlayWhenReady = false

    /**
     * Transient losses change the wrapped player directly and keep the request, so focus comes
     * back through this listener. For example, a call arriving during playback sets
     * shouldPlayWhenReady true; the later GAIN restores volume 1 and resumes. A permanent loss
     * goes through the decorator's setter, which abandons focus.
     */
    private val audioFocusRequest =
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        player.volume = 1f
                        if (shouldPlayWhenReady) player.playWhenReady = true
                        shouldPlayWhenReady = false
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player.volume = 0.2f
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        shouldPlayWhenReady = player.playWhenReady
                        player.playWhenReady = false
                    }
                    AudioManager.AUDIOFOCUS_LOSS -> playWhenReady = false
                }
            }
            .build()

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            // If focus is denied nothing changes, and the player keeps its previous playWhenReady.
            if (AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            ) {
                player.playWhenReady = true
            }
        } else {
            // Cleared so that a resume still pending from a transient loss is dropped by an
            // explicit pause.
            shouldPlayWhenReady = false
            player.playWhenReady = false
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
        }
    }

    override fun play() {
        playWhenReady = true
    }

    override fun pause() {
        playWhenReady = false
    }

    override fun stop() {
        playWhenReady = false
        player.stop()
    }

    override fun release() {
        playWhenReady = false
        player.release()
    }
}

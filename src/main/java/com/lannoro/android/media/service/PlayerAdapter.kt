package com.lannoro.android.media.service

import android.support.v4.media.MediaMetadataCompat

/**
 * A player for one media item at a time; it reports its state changes to a PlaybackInfoListener.
 */
interface PlayerAdapter {

    /**
     * The item last given to playFromMedia.
     */
    val currentMedia: MediaMetadataCompat?

    fun playFromMedia(metadata: MediaMetadataCompat?)

    fun pause()

    fun stop()

    fun seekTo(position: Long)
}

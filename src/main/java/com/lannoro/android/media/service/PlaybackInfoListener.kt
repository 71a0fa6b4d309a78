package com.lannoro.android.media.service

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Told by a PlayerAdapter each time its playback state changes.
 */
abstract class PlaybackInfoListener {

    abstract fun onPlaybackStateChange(state: PlaybackStateCompat)
}

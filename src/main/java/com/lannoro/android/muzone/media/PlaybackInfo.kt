/*
 * Immutable snapshot of the current media item and its playback state.
 */
package com.lannoro.android.muzone.media

data class PlaybackInfo(
    val mediaId: String?,
    val title: String?,
    val subTitle: String?,
    val playbackState: Int
)

package com.lannoro.android.muzone.media.extensions

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A source playing METADATA_KEY_MEDIA_URI, tagged with the description so that the queue
 * navigator can read it back from the timeline window.
 */
fun MediaMetadataCompat.toMediaSource(dataSourceFactory: DataSource.Factory) =
    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
        MediaItem.Builder()
            .setUri(Uri.parse(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).orEmpty()))
            .setTag(description)
            .build()
    )

/**
 * One source per item, in list order.
 */
fun List<MediaMetadataCompat>.toMediaSource(dataSourceFactory: DataSource.Factory) =
    ConcatenatingMediaSource().apply {
        forEach { addMediaSource(it.toMediaSource(dataSourceFactory)) }
    }

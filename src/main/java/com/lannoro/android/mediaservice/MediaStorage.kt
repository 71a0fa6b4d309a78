/*
 * Keyed store of mutable media item lists, read, cleared and written by MediaRepository.
 */
package com.lannoro.android.mediaservice

import android.support.v4.media.MediaBrowserCompat

interface MediaStorage {
    operator fun get(mediaId: String): MutableList<MediaBrowserCompat.MediaItem>
    fun put(mediaId: String, items: List<MediaBrowserCompat.MediaItem>)
}

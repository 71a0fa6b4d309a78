/*
 * Rebuilds playback metadata for a media id from the item lists that MediaStorage keeps under each
 * parent id, with the storage resolved from Koin. Only the media id, display title, subtitle, icon
 * URI and media URI are copied.
 */
package com.lannoro.android.media.service.contentcatalogs

import android.content.ComponentCallbacks
import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.mediaservice.MediaStorage

import org.koin.android.ext.android.get

object MusicLibrary {

    /**
     * The metadata of an item the service has listed: it is found among the children stored
     * under its parent id ("a/b/42" under "a/b").
     */
    fun getMetadata(context: Context, mediaId: String?): MediaMetadataCompat {
        val storage = (context.applicationContext as ComponentCallbacks).get<MediaStorage>()
        // A null id looks up the empty key, and an id without the separator looks up itself. If no
        // child matches, first throws NoSuchElementException.
        val description = storage[mediaId.orEmpty().substringBeforeLast(MediaHelper.SEPARATOR)]
            .first { it.mediaId == mediaId }
            .description
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, description.title?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description.subtitle?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, description.iconUri?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, description.mediaUri?.toString())
            .build()
    }
}

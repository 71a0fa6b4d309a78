/*
 * Holds a parsed music catalog and copies each song into MediaMetadataCompat fields. JsonCatalog
 * and JsonMusic are plain property holders with empty defaults. The from extension fills a builder
 * from one song and returns that same builder for chaining.
 */
package com.lannoro.android.muzone.media.library

import android.support.v4.media.MediaMetadataCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * A catalog file read by UpdateCatalogTask: {"music": [song, ...]}; source and image may be
 * relative to the catalog's URL.
 */
class JsonCatalog {
    var music: List<JsonMusic> = listOf()
}

class JsonMusic {
    var id: String = ""
    var title: String = ""
    var album: String = ""
    var artist: String = ""
    var source: String = ""
    var image: String = ""
    /**
     * In seconds.
     */
    var duration: Long = 0
}

/**
 * Glide options with the AUTOMATIC disk cache strategy, visible within the module.
 */
internal val glideOptions = RequestOptions()
    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

/**
 * title and image are each written twice, under the plain and display keys, and artist also serves
 * as the display subtitle. The builder is changed in place.
 */
fun MediaMetadataCompat.Builder.from(song: JsonMusic): MediaMetadataCompat.Builder {
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.id)
    putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.album)
    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, song.source)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, song.image)
    // Converts seconds to milliseconds: a duration of 215 becomes 215000.
    putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration * 1000)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, song.title)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, song.artist)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, song.image)
    return this
}

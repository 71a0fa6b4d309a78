/*
 * Holds media metadata in memory for AbstractMusicSource and exposes it by iteration, with
 * addItems merging new entries by media id.
 */
package com.lannoro.android.data

import android.support.v4.media.MediaMetadataCompat

import com.lannoro.android.muzone.media.library.AbstractMusicSource

class MuzoneMediaSource : AbstractMusicSource() {

    private var items: MutableList<MediaMetadataCompat>

    init {
        state = 3
        items = mutableListOf()
    }

    /**
     * The iterator walks the live list, so calling addItems while it is in use makes the next step
     * fail.
     */
    override fun iterator(): Iterator<MediaMetadataCompat> {
        return items.iterator()
    }

    // adds only items whose media id is not in the list yet
    fun addItems(mediaItems: List<MediaMetadataCompat>) {
        // Each incoming item is checked against the growing list, so duplicates within one batch
        // are dropped too. Items with no media id compare equal to each other, so only the first
        // is kept.
        mediaItems.forEach { metaData ->
            if (items.find { (it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) } == null) {
                items.add(metaData)
            }
        }
    }
}

package com.lannoro.android.muzone.media.library

import android.support.v4.media.MediaMetadataCompat

/**
 * A source of track metadata. state tells how far the source has come: 3 once its items are
 * ready.
 */
abstract class AbstractMusicSource : Iterable<MediaMetadataCompat> {
    var state: Int = 0
}

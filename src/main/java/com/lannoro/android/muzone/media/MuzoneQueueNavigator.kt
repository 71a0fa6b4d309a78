package com.lannoro.android.muzone.media

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

internal class MuzoneQueueNavigator(mediaSession: MediaSessionCompat) :
    TimelineQueueNavigator(mediaSession) {

    /**
     * A single Window is reused on each call to avoid allocating one per lookup.
     */
    private val window = Timeline.Window()

    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
        // The window carries its source's tag. Each source's tag must be a
        // MediaDescriptionCompat, otherwise this cast throws.
        return player.currentTimeline.getWindow(windowIndex, window).tag as MediaDescriptionCompat
    }

}

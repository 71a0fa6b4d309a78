/*
 * Contract for API models that turn themselves into media-session objects under a given parent ID;
 * extending Serializable lets them travel in bundles.
 */
package com.lannoro.android.data.api.pojoapi

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import java.io.Serializable

interface MediaConverter : Serializable {
    fun toMediaMetadata(parentId: String): MediaMetadataCompat
    fun toMediaDescription(parentId:String): MediaDescriptionCompat
    fun toMediaItem(parentId: String):MediaBrowserCompat.MediaItem
}

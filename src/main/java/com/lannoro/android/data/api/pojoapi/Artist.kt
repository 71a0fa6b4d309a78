/*
 * Holds an artist parsed by Gson and converts it to media-session objects in a chain: toMediaItem
 * wraps toMediaDescription, which takes the metadata's description and adds the favourite flag.
 */
package com.lannoro.android.data.api.pojoapi

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.annotations.SerializedName
import com.lannoro.android.mediaservice.MediaHelper

class Artist : MediaConverter {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("image_medium")
    var imageMedium: String? = null

    @SerializedName("image")
    var imageNormal: String? = null

    /**
     * The JSON thumbnail field lands here, and it is the only image passed on as the display icon.
     */
    @SerializedName("image_thumb")
    var image: String? = null

    @SerializedName("is_favorite")
    var isFavorite: Boolean = false

    /**
     * A null name or icon is passed through unchanged; the media ID is built from the given parent
     * ID and id.
     */
    override fun toMediaMetadata(parentId: String): MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaHelper.createMediaID(parentId,id.toString()))
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, name)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, image)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    override fun toMediaDescription(parentId: String) :  MediaDescriptionCompat = toMediaMetadata(parentId)
            .description
            .apply { extras?.putBoolean("isFavorite",isFavorite) }

    override fun toMediaItem(parentId: String): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
            toMediaDescription(parentId),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
}

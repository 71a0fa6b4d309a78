/*
 * Holds a genre parsed by Gson and converts it to media-session metadata, then a description, then
 * a browsable item, each built from the one before.
 */
package com.lannoro.android.data.api.pojoapi

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.annotations.SerializedName
import com.lannoro.android.mediaservice.MediaHelper

class Genre : MediaConverter{
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("image")
    var image: String? = null

    /**
     * The title becomes the display title and the image becomes the display icon; either may be
     * null.
     */
    override fun toMediaMetadata(parentId: String): MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaHelper.createMediaID(parentId, id.toString()))
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, image)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    /**
     * Unlike the album and artist versions, this adds no extras to the description.
     */
    override fun toMediaDescription(parentId: String) : MediaDescriptionCompat = toMediaMetadata(parentId).description

    override fun toMediaItem(parentId: String): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
            toMediaDescription(parentId),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
}

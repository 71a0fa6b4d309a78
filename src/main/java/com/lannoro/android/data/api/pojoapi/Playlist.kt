/*
 * Holds one playlist parsed from JSON by Gson and turns it into media-browser objects. Each
 * conversion chain builds metadata, takes its description and adds counts to the extras, then
 * wraps that in a browsable MediaItem. The overridden methods build the media ID from the caller's
 * parentId through MediaHelper.createMediaID, while the methods ending in 2 use the fixed mediaId
 * form; neither chain calls the other.
 */
package com.lannoro.android.data.api.pojoapi

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.annotations.SerializedName
import com.lannoro.android.mediaservice.MediaHelper

class Playlist: MediaConverter {

    /**
     * Gson writes these fields reflectively from the matching JSON keys, and a missing key keeps
     * the initializer value, such as 0 or null.
     */
    @SerializedName("id")
    val id:Long = 0
    @SerializedName("title")
    val title:String? = null
    @SerializedName("image")
    val imagePath: String? = null
    @SerializedName("track_count")
    val trackCount:Int = 0
    @SerializedName("followers")
    val followersNumber: Int = 0
    @SerializedName("is_public")
    val isPubic: Boolean = false
    @SerializedName("is_favorite")
    val isFavorite: Boolean = false
    @SerializedName("owner")
    val owner: Owner? = null

    /**
     * Has no SerializedName key and, unlike the fields above, can be reassigned after parsing; it
     * may also be null.
     */
    var isFollowing:Boolean? = false

    /**
     * Built again on each read from id, so id 42 gives playlist/42.
     */
    val mediaId:String
        get() = "playlist/$id"

    override fun toMediaMetadata(parentId: String): MediaMetadataCompat  =
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaHelper.createMediaID(parentId, "$id"))
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imagePath)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, owner?.name)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    fun toMediaMetadata2():MediaMetadataCompat  =
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imagePath)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, owner?.name)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    /**
     * Extras are added after the description is built, and the safe calls skip them when the
     * description has no extras bundle; readers must use these exact key spellings.
     */
    override fun toMediaDescription(parentId: String): MediaDescriptionCompat = toMediaMetadata(parentId).description.also {
        it.extras?.putBoolean("isFavorite", isFavorite)
        it.extras?.putInt("followersCount", followersNumber)
        it.extras?.putInt("tarackCount", trackCount)
    }

    fun toMediaDescription2(): MediaDescriptionCompat = toMediaMetadata2().description.also {
        it.extras?.putBoolean("isFavorite", isFavorite)
        it.extras?.putInt("followersCount", followersNumber)
        it.extras?.putInt("tarackCount", trackCount)
    }

    /**
     * FLAG_BROWSABLE presents the playlist as a node whose children can be listed.
     */
    override fun toMediaItem(parentId: String): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(toMediaDescription(parentId),
        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)

    fun toMediaItem2(): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(toMediaDescription2(),
        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
}

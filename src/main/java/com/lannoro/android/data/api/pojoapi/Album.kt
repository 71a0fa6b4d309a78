/*
 * Holds one album parsed by Gson from the server's JSON and turns it into the media-session types
 * used for browsing. There are two sets of converters. The methods ending in 2 take the media ID
 * from the mediaId property, which is built from the parentId field. The MediaConverter overrides
 * instead pass the parentId argument and id to MediaHelper.createMediaID. In each set, the item
 * method wraps the description method, which adds favourite and track-count extras to the
 * metadata's description, and every item is flagged browsable rather than playable.
 */
package com.lannoro.android.data.api.pojoapi

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.annotations.SerializedName
import com.lannoro.android.mediaservice.MediaHelper

class Album : MediaConverter {

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("year")
    var year:Long = 0

    @SerializedName("totalTrackCount")
    var trackCount:Int = 0

    @SerializedName("is_favorite")
    var isFavorite: Boolean = false

    @SerializedName("album_artist")
    var artist: Artist? = null

    @SerializedName("trackList")
    var trackList:List<Track>? = null

    /**
     * Not read from JSON; set it before using mediaId or the methods ending in 2 if the ID should
     * sit under a parent path.
     */
    var parentId:String? = null

    /**
     * Adds the parent prefix only when parentId holds non-whitespace text. With id 42, a null
     * parentId gives album/42 and parentId home gives home/album/42. A null id gives album/null.
     */
    val mediaId: String
        get() = (if (parentId.isNullOrBlank()) "" else "$parentId/") + "album/" + id

    /**
     * A null or missing title or image becomes an empty string, while a missing artist name is
     * passed on as null.
     */
    fun toMediaMetadata2(): MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist?.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title ?: "")
            .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, year)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    /**
     * Builds the same metadata as toMediaMetadata2 a second time, rather than calling it, before
     * taking its description.
     */
    fun toMediaDescription2(): MediaDescriptionCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist?.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title ?: "")
            .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, year)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()
            .description
            .apply {
                // The ?. call skips both extras when the description has no extras bundle; readers
                // must use these exact key strings, spelling included.
                extras?.putBoolean("isFavorite", isFavorite)

                extras?.putInt("tarackCount",trackCount)
            }

    fun toMediaItem2(): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
            toMediaDescription2(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)


    /**
     * The media ID here depends only on the argument and id, not on the parentId field, so this
     * and toMediaMetadata2 can give different IDs for the same album.
     */
    override fun toMediaMetadata(parentId: String): MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,  MediaHelper.createMediaID(parentId,id.toString()))
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist?.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title ?: "")
            .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, year)
            .putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            .build()

    override fun toMediaDescription(parentId: String): MediaDescriptionCompat  =
            toMediaMetadata(parentId)
                    .description
                    .apply {
                        extras?.putBoolean("isFavorite", isFavorite)
                        extras?.putInt("tarackCount",trackCount)
                    }

    override fun toMediaItem(parentId: String): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
            toMediaDescription(parentId),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
}

/*
 * Wraps a MediaBrowserCompat.MediaItem as an AppMediaItem by copying its description fields and
 * selected extras into immutable properties when the item is built. Instances come only from
 * fromMediaItem, because the constructor is private. Equality and hashing cover every copied
 * property, so two wrappers built from matching items compare equal.
 */
package com.lannoro.android.mediaclient

import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import com.lannoro.android.mediaservice.MediaHelper

/**
 * All values are read once here, so later changes to the source item are not reflected.
 */
class AppMediaItemImpl private constructor(item: MediaBrowserCompat.MediaItem) : AppMediaItem {

    /**
     * Throws NullPointerException if the source item has no media id, so every wrapper has a
     * non-null id.
     */
    override val mediaId: String = item.mediaId!!
    override val title: CharSequence? = item.description.title
    override val subTitle: CharSequence? = item.description.subtitle
    override val iconUri: Uri? = item.description.iconUri
    override val iconBitmap: Bitmap? = item.description.iconBitmap
    override val desc: CharSequence? = item.description.description
    override val mediaUri: Uri? = item.description.mediaUri
    override val isPlayable: Boolean? = item.isPlayable
    /**
     * Null when the description has no extras bundle. When the bundle exists but lacks the key,
     * the count is 0.
     */
    override val trackCount: Int? = item.description.extras?.getInt(MediaHelper.EXTRA_TRACK_COUNT, 0)
    override val followersCount: Int? = item.description.extras?.getInt(MediaHelper.EXTRA_FOLLOWERS_COUNT, 0)
    /**
     * Bundle.getInt without a default gives 0 for a missing key, so null here means only that the
     * extras bundle is absent.
     */
    override val menuGroupId: Int? = item.description.extras?.getInt(MediaHelper.EXTRA_MENU_GROUP_ID)
    override val ordinal: Int? = item.description.extras?.getInt(MediaHelper.EXTRA_ORDINAL)
    override val type: String? = item.description.extras?.getString(MediaHelper.EXTRA_TYPE)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance never equals a subclass or another
        // AppMediaItem implementation.
        if (javaClass != other?.javaClass) return false

        other as AppMediaItemImpl

        if (mediaId != other.mediaId) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (iconUri != other.iconUri) return false
        if (iconBitmap != other.iconBitmap) return false
        if (desc != other.desc) return false
        if (mediaUri != other.mediaUri) return false
        if (isPlayable != other.isPlayable) return false
        if (trackCount != other.trackCount) return false
        if (followersCount != other.followersCount) return false
        if (menuGroupId != other.menuGroupId) return false
        if (ordinal != other.ordinal) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Uses the same properties as equals, so objects that are equal get equal hashes. Each null
     * property adds 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (iconUri?.hashCode() ?: 0)
        result = 31 * result + (iconBitmap?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (mediaUri?.hashCode() ?: 0)
        result = 31 * result + (isPlayable?.hashCode() ?: 0)
        // Int fields feed their value straight into the hash. For example, trackCount 5 adds 5
        // after the multiply.
        result = 31 * result + (trackCount ?: 0)
        result = 31 * result + (followersCount ?: 0)
        result = 31 * result + (menuGroupId ?: 0)
        result = 31 * result + (ordinal ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    companion object {

        fun fromMediaItem(item: MediaBrowserCompat.MediaItem): AppMediaItem = AppMediaItemImpl(item)

    }
}

/*
 * Keeps media items in memory as a tree of directories under two fixed roots, SOURCE_API and
 * SOURCE_CACHE. Both get and put turn the media id into path parts and pass them to getMediaItems,
 * which finds or creates each directory and returns the leaf's own item list.
 */
package com.lannoro.android.mediaservice

import android.support.v4.media.MediaBrowserCompat

class TemporaryStorage : MediaStorage {

    private val rootDirs = mutableListOf(
        Directory(MediaHelper.SOURCE_API, mutableListOf(), mutableListOf()),
        Directory(MediaHelper.SOURCE_CACHE, mutableListOf(), mutableListOf()))

    data class Directory(
        val id: String,
        val subDirs: MutableList<Directory>,
        val mediaItems: MutableList<MediaBrowserCompat.MediaItem> )

    /**
     * Returns the stored list itself, so changes a caller makes alter the storage, and an unknown
     * id creates an empty directory instead of failing.
     */
    override fun get(mediaId: String): MutableList<MediaBrowserCompat.MediaItem> {
        val splittedId = mediaId.split(*charArrayOf())
        return getMediaItems(rootDirs, splittedId)
    }

    override fun put(mediaId: String, items: List<MediaBrowserCompat.MediaItem>) {
        val splittedId = mediaId.split(*charArrayOf())
        // Appends without checking for duplicates, so putting the same items twice stores them
        // twice.
        getMediaItems(rootDirs, splittedId).addAll(items)
    }

    // Walks the directory path given by the id parts, creating missing directories on the way.
    private fun getMediaItems(dirs: MutableList<Directory>, splittedId: List<String>): MutableList<MediaBrowserCompat.MediaItem>  {
        val id = splittedId.first()

        val dir = dirs.find { it.id == id }
                ?: Directory(id, mutableListOf(), mutableListOf()).also { dirs.add(it) }

        return if (splittedId.size == 1) {
            dir.mediaItems
        } else {
            // Recurses into the children with the first part dropped.
            getMediaItems(dir.subDirs, splittedId.takeLast(splittedId.size - 1))
        }
    }

}

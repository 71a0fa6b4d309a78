/*
 * MediaRepository serves media items for browse ids from a MediaStorage cache and fills that cache
 * page by page from MuzoneApi. handleCustomAction dispatches the two paging actions. Each loader
 * picks an API call from the type and subtype encoded in the media id, converts the results into
 * MediaItems under that id, stores them and returns the incoming extras unchanged. pagesByMediaId
 * is shared between the loaders: the first-page loader writes it and the next-page loader reads
 * it, so a next-page action works only after a first-page load that returned items.
 */
package com.lannoro.android.mediaservice

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.util.ArrayMap
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.MediaConverter
import io.reactivex.Single

class MediaRepository(
    private val muzoneApi: MuzoneApi,
    private val cache: MediaStorage
) {

    companion object {
        /**
         * Action names matched in handleCustomAction; any other action string yields Bundle.EMPTY.
         */
        const val ACTION_CUSTOM_FIRST_PAGE = "customFirstPage"
        const val ACTION_CUSTOM_NEXT_PAGE = "customNextPage"
    }

    /**
     * Last page number that returned items, per media id; empty responses leave it unchanged, so a
     * page with no results is never recorded.
     */
    private val pagesByMediaId: ArrayMap<String, Int> = ArrayMap()

    /**
     * Reads straight from the storage with no network call, so items appear only after a paging
     * action has stored them.
     */
    fun getMediaItems(id: String, bundle: Bundle?): List<MediaBrowserCompat.MediaItem> {
        return cache.get(id)
    }

    /**
     * Unrecognised actions complete with Bundle.EMPTY. The action is built on subscription, so
     * what the page loaders throw reaches the subscriber as an error.
     */
    fun handleCustomAction(action: String, bundle: Bundle): Single<Bundle> = Single.defer {
        when (action) {
            ACTION_CUSTOM_FIRST_PAGE -> loadFirstPage(bundle)
            ACTION_CUSTOM_NEXT_PAGE -> loadNextPage(bundle)
            else -> Single.just(Bundle.EMPTY)
        }
    }

    private fun loadFirstPage(extras: Bundle): Single<Bundle> {
        val firstPage: Int = extras.getInt(MediaHelper.EXTRA_FIRST_PAGE)
        val mediaId = extras.getString(MediaHelper.EXTRA_MEDIA_ID)
        val refresh = extras.getBoolean(MediaHelper.EXTRA_REFRESH, false)
        // Null when no page for this id has returned items yet, which always leads to a fetch.
        val currentPage = pagesByMediaId[mediaId]

        // A refresh empties the cached list and fetches even if the page was already loaded.
        // Otherwise, with page 2 recorded, a request for page 1 or 2 returns at once and only page
        // 3 or higher reaches the API.
        if (refresh) {
            cache.get(mediaId).clear()
        } else if (currentPage != null && firstPage <= currentPage) {
            // This page has already been loaded
            return Single.just(extras)
        }

        val type = MediaHelper.getType(mediaId)
        val subType = MediaHelper.getSubType(mediaId)
        // The home and non-home variants of genres and albums make the same API call; any other
        // type leaves this null.
        val observable: Single<List<MediaConverter>>? = when (type) {
            MediaHelper.TYPE_GENRES -> muzoneApi.getGenres(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ALBUMS_HOME -> muzoneApi.getAlbums(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_GENRES_HOME -> muzoneApi.getGenres(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ALBUMS -> muzoneApi.getAlbums(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_PLAYLISTS -> muzoneApi.getPlaylists(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ARTISTS -> muzoneApi.getArtists(
                subType,
                firstPage
            ).map<List<MediaConverter>> { it }
            else -> null
        }

        // The unknown-type exception is thrown here, when this method is called; handleCustomAction
        // turns it into the Single's error.
        return observable?.map { pojoList -> pojoList.map { it.toMediaItem(mediaId) } }
            ?.map {
                // The extras are returned whether or not items came back, so the caller cannot
                // tell an empty page from a filled one by the result.
                if (it.isNotEmpty()) {
                    cache.put(mediaId, it)
                    pagesByMediaId[mediaId] = firstPage
                }
                extras
            } ?: throw MediaException("Unknown type", Bundle.EMPTY)
    }

    private fun loadNextPage(extras: Bundle): Single<Bundle> {
        val mediaId = extras.getString(MediaHelper.EXTRA_MEDIA_ID)
        // Requires an earlier first-page load for this mediaId that returned items; otherwise no
        // page is recorded and the !! throws, which reaches the caller as the Single's error.
        val nextPage = pagesByMediaId[mediaId]!! + 1
        val type = MediaHelper.getType(mediaId)
        val subType = MediaHelper.getSubType(mediaId)
        val observable: Single<List<MediaConverter>>? = when (type) {
            MediaHelper.TYPE_GENRES -> muzoneApi.getGenres(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ALBUMS_HOME -> muzoneApi.getAlbums(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_GENRES_HOME -> muzoneApi.getGenres(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ALBUMS -> muzoneApi.getAlbums(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_PLAYLISTS -> muzoneApi.getPlaylists(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            MediaHelper.TYPE_ARTISTS -> muzoneApi.getArtists(
                subType,
                nextPage
            ).map<List<MediaConverter>> { it }
            else -> null
        }

        return observable?.map { pojoList -> pojoList.map { it.toMediaItem(mediaId) } }
            ?.map {
                // With page 3 recorded this fetches page 4; if page 4 is empty the record stays at
                // 3, so the next call asks for page 4 again.
                if (it.isNotEmpty()) {
                    cache.put(mediaId, it)
                    pagesByMediaId[mediaId] = nextPage
                }
                extras
            } ?: throw MediaException("Unknown type", Bundle.EMPTY)
    }
}

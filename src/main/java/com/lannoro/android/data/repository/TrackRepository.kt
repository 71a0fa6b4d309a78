/*
 * Keeps an in-memory list of tracks and keeps their download state in step with the cache
 * repository. setCacheStatus copies a cached record's state onto one track, while the init block
 * subscribes to the cache's download and delete publishers and updates every held track whose id
 * matches.
 */
package com.lannoro.android.data.repository

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.db.TrackDB

class TrackRepository(val api: MuzoneApi, val cache: TrackCacheRepository) {

    val tracks: MutableList<Track> = mutableListOf()

    fun setCacheStatus(track: Track) {
        // A null id is looked up as 0, and nothing changes when no cached record exists.
        cache.getCachedTrack(track.id ?: 0)?.let {
            // Any status other than "LOADED" or "LOADING" leaves both flags false.
            track.isSaved = it.cacheStatus == "LOADED"
            track.isSaving = it.cacheStatus == "LOADING"
            track.localSource = it.localSource
        }
    }

    // Adds the track only if none with the same mediaId is held yet
    fun inMemoryCache(track: Track) {
        var isNew = true
        // A linear scan, so each call costs time proportional to the list size.
        for(elem in tracks) {
            if(elem.mediaId == track.mediaId) {
                isNew = false
                break
            }
        }
        if(isNew)
            tracks.add(track)
    }

    init {
        cache.downloadPublisher.subscribe{dbTrack: TrackDB ->
            tracks.filter { it.id == dbTrack.id }.forEach {
                it.localSource = dbTrack.localSource
            }
        }
        cache.deletePublisher.subscribe{id ->
            tracks.filter { it.id == id }.forEach {
                // Deletion also zeroes progress, so the track reads as never downloaded.
                it.localSource = null
                it.isSaving = false
                it.isSaved = false
                it.saveProgress = 0f
            }
        }
    }

}

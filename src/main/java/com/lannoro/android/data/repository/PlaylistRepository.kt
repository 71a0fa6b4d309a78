/*
 * Fetches the tracks of a playlist from the API once per id and keeps them in memory, tagging each
 * track with its playlist group and registering it with the track repository.
 */
package com.lannoro.android.data.repository

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Track
import io.reactivex.Single

class PlaylistRepository(val api: MuzoneApi, val trackRepo: TrackRepository) {

    private val playlists = mutableMapOf<Long, List<Track>>()

    fun getPlaylistTracks(id: Long): Single<List<Track>> {
        return playlists[id]?.let {
            Single.just(it)
        } ?: api.getPlaylistTracks(id).map {
            // Null entries from the API are dropped before the list is cached.
            val tracks = it.filterNotNull()
            playlists[id] = tracks

            tracks.forEach {
                it.playingGroupId = "playlist/$id"
                trackRepo.setCacheStatus(it)
                trackRepo.inMemoryCache(it)
            }

            // the playlist stays cached in memory until clearInMemoryCache
            tracks
        }
    }

    /**
     * After this, the next getPlaylistTracks call for this id goes back to the API.
     */
    fun clearInMemoryCache(id: Long) {
        playlists.remove(id)
    }
}

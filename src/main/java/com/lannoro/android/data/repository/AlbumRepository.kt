/*
 * Loads album details from the API, tags each track with its album group and passes it through the
 * track repository's cache, and maps saved album rows to Album objects.
 */
package com.lannoro.android.data.repository

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.utils.toAlbum
import io.reactivex.Single

class AlbumRepository(val api: MuzoneApi, val trackRepo: TrackRepository, val albumDao: AlbumDao) {

    private val albums = mutableMapOf<Long, Album>()

    fun getAlbumDetails(id: Long): Single<Album> {
        // The albums map is checked first; a hit skips the API call.
        return albums[id]?.let {
            Single.just(it)
        } ?: api.getAlbumDetails(id)
                .map {
                    it.trackList?.filterNotNull()
                            ?.forEach {
                                it.playingGroupId = "album/$id"
                                trackRepo.setCacheStatus(it)
                                trackRepo.inMemoryCache(it)
                            }
                    it
                }
    }

    fun getSavedAlbums(): Single<List<Album>> {
        return albumDao.list().map {
            it.map {
                // Every saved album gets the parent id saved.
                it.toAlbum().apply { this.parentId = "saved"; }
            }
        }
    }
}

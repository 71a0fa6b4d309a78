/*
 * Loads pages of albums for one list kind, chosen by a media id string, and keeps every album
 * received so far in one growing list that goes to the view after each page. onCreate stores an
 * artist or genre id before the base class starts paging. loadPage picks the matching data source
 * call, runs it on the io scheduler and handles the result on the main thread.
 */
package com.lannoro.android.ui.album

import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AlbumsPresenter constructor(playerDispatcher: PlayerDispatcher,
                                  muzoneDataSource: MuzoneDataSource,
                                  cacheRepo: TrackCacheRepository)
    : BaseAlbumPresenter<AlbumsView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    /**
     * Read only by the by-genre and by-artist lists; it stays 0 for the others.
     */
    private var artistOrGenreId: Long = 0
    private val albums: MutableList<Album> = ArrayList()

    /**
     * The one artistId parameter is stored for both the artist and the genre lists, since loadPage
     * passes it to either call.
     */
    fun onCreate(mediaId: String, artistId: Long = 0L) {
        artistOrGenreId = artistId
        // first page: 2 for featured albums, 1 otherwise
        super.onCreate(mediaId, if (mediaId == "albums_featured") 2 else 1)
    }

    override fun loadPage(page: Int) {
        pageSubscription = muzoneDataSource.run {
            // An unrecognised media id yields an empty page, which takes the no-more-data path
            // below.
            when (mediaId) {
                "albums_latest" -> getLatestAlbums(page)
                "albums_favorite" -> getFavoriteAlbums(page)
                "albums_by_genre" -> getGenreAlbums(artistOrGenreId, page)
                "albums_by_artist" -> getArtistAlbums(artistOrGenreId, page)
                "albums_featured" -> getFeaturedAlbums(page)
                else -> Single.just(emptyList())
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onLoadComplete()
                    if (it.isEmpty()) onNoMoreData()

                    // An empty first result still hands the empty list to the view; an empty later
                    // page leaves the view unchanged.
                    if (it.isEmpty() && albums.isEmpty()) {
                        view?.setAlbums(albums)
                    } else if (it.isNotEmpty()){
                        albums.addAll(it)
                        // The page number advances only when albums arrived, so an empty page is
                        // not counted.
                        increasePage(page)
                        view?.setAlbums(albums)
                    }
                }) {
                    // On error nothing is added and the page does not advance.
                    onLoadComplete()
                }
    }


    /**
     * Empties the accumulated albums so the next delivered page starts a fresh list.
     */
    override fun clearCachedData() {
        albums.clear()
    }

}

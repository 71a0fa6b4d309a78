/*
 * Loads saved albums from the local AlbumDao on an IO thread, converts each one with toAlbum and
 * hands the growing list to the view on the main thread. Playback, queue and playlist actions come
 * from BaseAlbumPresenter. The albums list is a cache that clearCachedData empties and each
 * successful loadPage appends to.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.album.BaseAlbumPresenter
import com.lannoro.android.utils.toAlbum
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SavedAlbumsPresenter(
    playerDispatcher: PlayerDispatcher,
    muzoneDataSource: MuzoneDataSource,
    cacheRepo: TrackCacheRepository,
    private val albumDao: AlbumDao
) : BaseAlbumPresenter<SavedAlbumsView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    private val albums = mutableListOf<Album>()

    override fun clearCachedData() {
        albums.clear()
    }

    override fun loadPage(page: Int) {
        pageSubscription = albumDao.list()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    onLoadComplete()
                    // All saved albums come in a single load
                    onNoMoreData()
                    if (list.isEmpty()) {
                        onNoMoreData()
                        // When the result is empty and nothing is cached, the view still gets the
                        // empty list, so the grid is cleared.
                        if (albums.isEmpty()) {
                            view?.setAlbums(albums)
                        }
                    } else {
                        albums.addAll(list.map { it.toAlbum() })
                        // Records the page as loaded only when rows arrived.
                        increasePage(page)
                        view?.setAlbums(albums)
                    }
                },
                {
                    // On an error the loading state ends, but the view keeps whatever list it
                    // already had.
                    onLoadComplete()
                }
            )
    }

    fun onCreate(mediaId: String) {
        // For example, "albums_featured" passes 2 to the base presenter, and any other id, such as
        // a saved-albums id, passes 1.
        super.onCreate(mediaId, if (mediaId == "albums_featured") 2 else 1)
    }
}

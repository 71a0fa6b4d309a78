/*
 * Loads artist lists page by page for an ArtistsView and picks the source from mediaId: the local
 * database for saved artists, or one of three remote API calls. Each remote page is appended to an
 * in-memory list, and that whole list is pushed to the view. clearCachedData empties the list.
 * onCreate stores artistId before passing mediaId and the first page to the base presenter, so the
 * similar-artists request has its id.
 */
package com.lannoro.android.ui.artist

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.db.ArtistDB
import com.lannoro.android.data.db.ArtistDao
import com.lannoro.android.ui.base.presenter.BasePaginationPresenter
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.toArtist

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArtistsPresenter(private val api: MuzoneApi, private val dao: ArtistDao) : BasePaginationPresenter<ArtistsView>() {

    /**
     * Only used by the similar-artists request; it stays 0 when onCreate is called without it.
     */
    private var artistId: Long = 0
    private val artists = mutableListOf<Artist>()

    fun onCreate(mediaId: String, artistId: Long = 0) {
        this.artistId = artistId
        super.onCreate(mediaId, Const.DEFAULT_FIRST_PAGE)
    }

    override fun loadPage(page: Int) {
        if (mediaId == "artists_saved") {
            // Saved artists are read from the database in one go, so there is never a next page.
            pageSubscription = Single.create<List<ArtistDB>> { it.onSuccess(dao.list()) }
                .map { list -> list.map { it.toArtist() } }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    onLoadComplete()
                    onNoMoreData()
                    artists.addAll(list)
                    // Only the list just read is sent, not the accumulated artists.
                    view?.setData(list)
                }, { e ->
                    onLoadComplete()
                    e.printStackTrace()
                })
        } else {
            // An unknown mediaId yields an empty page, which ends paging and shows an empty list
            // if nothing was loaded yet.
            val listPage = when (mediaId) {
                "artists_all" -> api.getAllArtists(page)
                "artists_favorite" -> api.getFavoriteArtists(page)
                "artists_similar" -> api.getSimilarArtists(artistId, page)
                else -> Single.just(emptyList<Artist>())
            }

            pageSubscription = listPage
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    onLoadComplete()
                    // Similar artists are treated as a single page, even when the result is not
                    // empty.
                    if (list.isEmpty() || mediaId == "artists_similar") onNoMoreData()
                    if (list.isEmpty()) {
                        // An empty page reaches the view only when nothing has been loaded, so
                        // already shown rows are kept.
                        if (artists.isEmpty()) view?.setData(artists)
                    } else {
                        artists.addAll(list)
                        // The page counter moves only after a non-empty result, so an empty or
                        // failed page is requested again with the same number.
                        increasePage(page)
                        view?.setData(artists)
                    }
                }, {
                    // Remote errors only end the loading state; the view gets no message.
                    onLoadComplete()
                })
        }

    }

    override fun clearCachedData() {
        artists.clear()
    }
}

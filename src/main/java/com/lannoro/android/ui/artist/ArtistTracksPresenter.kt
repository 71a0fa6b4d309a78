/*
 * Loads an artist's tracks from the API one page at a time and appends each page to the shared
 * tracks list before pushing it to the view. isLoading blocks overlapping requests. noMoreData is
 * set by the first empty page. currentPage moves forward only after a non-empty page. onCreate
 * must run first so that artistId is set, and forceRefresh resets all of this state.
 */
package com.lannoro.android.ui.artist

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.BasePlayerPresenter
import com.lannoro.android.utils.Const
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ArtistTracksPresenter(
    val playerDispatcher: PlayerDispatcher,
    val trackRepo: TrackRepository,
    cacheRepo: TrackCacheRepository,
    muzoneDataSource: MuzoneDataSource,
    val api: MuzoneApi
) : BasePlayerPresenter<ArtistTracksView>(playerDispatcher, muzoneDataSource, cacheRepo) {
    private var artistId: Long = 0
    private var isLoading = false
    private var noMoreData = false

    private val firstPage = Const.DEFAULT_FIRST_PAGE
    private var currentPage = firstPage
    private var pageSubscription: Disposable? = null

    /**
     * Stores the artist id, which is used in every request and group tag, then loads from the
     * first page.
     */
    fun onCreate(artistId: Long) {
        super.onCreate()
        this.artistId = artistId
        currentPage = firstPage
        loadNextPage()
    }

    fun forceRefresh() {
        // The page in flight is dropped, so the refresh loads the first page at once.
        pageSubscription?.dispose()
        isLoading = false
        currentPage = firstPage
        noMoreData = false
        clearCachedData()
        loadNextPage()
    }

    /**
     * Once an empty page has been seen, this only hides any showing spinner and makes no request.
     */
    fun loadNextPage() {
        if (isLoading) return
        if (noMoreData) {
            view?.hideProgress()
            return
        }

        isLoading = true
        view?.showProgress()

        loadPage(currentPage)


    }

    private fun onLoadComplete() {
        view?.hideProgress()
        isLoading = false
    }

    private fun onNoMoreData() {
        noMoreData = true
    }

    private fun increasePage(page: Int) {
        this.currentPage = page + 1
    }

    /**
     * The map runs on the io thread and tags each track with a group, for example "artist/42" for
     * id 42, then records its cache status and keeps it in memory. The results are handled on the
     * main thread. An empty page sets noMoreData, leaves the page number unchanged and sends the
     * list to the view only if it is empty. A non-empty page is appended and advances the page
     * number, for example from 1 to 2. An error only clears the loading state, so the next request
     * retries the same page.
     */
    private fun loadPage(page: Int) {
        pageSubscription = api.getArtistTracks(artistId, page)
            .map {
                it.forEach { track ->
                    track.playingGroupId = "artist/$artistId"
                    trackRepo.setCacheStatus(track)
                    trackRepo.inMemoryCache(track)
                }
                it
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onLoadComplete()
                if (it.isEmpty())
                    onNoMoreData()
                if (it.isEmpty()) {
                    if (tracks.isEmpty())
                        view?.setTracks(tracks)
                    return@subscribe
                }
                tracks.addAll(it)
                increasePage(page)
                view?.setTracks(tracks)

                checkProgress()
            }, {
                onLoadComplete()
            })
    }

    /**
     * The shared list is emptied so that refreshed pages replace the old tracks instead of being
     * appended to them.
     */
    private fun clearCachedData() {
        tracks.clear()
    }
}

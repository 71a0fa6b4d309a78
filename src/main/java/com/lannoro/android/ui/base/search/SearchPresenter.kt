/*
 * Runs paged searches for one query at a time and shows the growing result in the view. search
 * resets all paging state when the query changes. It then loads the next page unless a load is
 * running or the last page came back empty. getNextPage repeats the last query. Pages of albums,
 * artists and tracks are appended to one shared result, which is delivered to the view on the main
 * thread.
 */
package com.lannoro.android.ui.base.search

import com.lapism.searchview.SearchHistoryTable
import com.lapism.searchview.SearchItem
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.SearchAllResult
import com.lannoro.android.R
import com.lannoro.android.utils.Const
import com.lannoro.mvp.Presenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SearchPresenter(
    private val searchHistory: SearchHistoryTable,
    private val api: MuzoneApi
) : Presenter<SearchMvpView>() {

    private var isLoading = false

    private var page = Const.DEFAULT_FIRST_PAGE

    private var hasNext = true

    private var lastQuery = ""

    /**
     * Changed in place and passed to the view after each typed page, so the view always gets this
     * same instance.
     */
    private var searchResult = SearchAllResult()

    private var pageSubscription: Disposable? = null

    fun addToHistory(query: String) {
        searchHistory.addItem(SearchItem(query))
    }

    fun getNextPage(searchType: String) {
        if (lastQuery.isBlank()) {
            return
        }
        search(lastQuery, searchType)
    }

    fun search(query: String, searchType: String) {
        if (lastQuery != query) {
            // The request for the old query is dropped with it.
            pageSubscription?.dispose()
            // isLoading must be reset here: the disposed request never runs its callbacks, so it
            // would otherwise block every later load.
            page = Const.DEFAULT_FIRST_PAGE
            hasNext = true
            isLoading = false
            lastQuery = query
            searchResult.albums.clear()
            searchResult.artists.clear()
            searchResult.tracks.clear()
            view?.setResult(searchResult)
        }
        if (!hasNext || isLoading) {
            return
        }
        // The progress indicator is shown only for the first page, not while more pages load.
        if (page == Const.DEFAULT_FIRST_PAGE) {
            view?.showProgress()
        }
        isLoading = true
        // "search_type_all" passes the API's own result through and leaves page, hasNext and the
        // shared lists unchanged. Any unknown type falls back to a track search.
        val source: Single<SearchAllResult> = when (searchType) {
            "search_type_album" -> api.searchAlbums(query, page).map {
                // Runs on the io thread before delivery. For example, if page 1 returns 20 albums,
                // page becomes 2 and hasNext stays true; an empty page 2 sets hasNext false and
                // stops further loads.
                page++
                hasNext = it.isNotEmpty()
                searchResult.albums.addAll(it)
                searchResult
            }
            "search_type_artist" -> api.searchArtists(query, page).map {
                page++
                hasNext = it.isNotEmpty()
                searchResult.artists.addAll(it)
                searchResult
            }
            "search_type_all" -> api.searchAll(query)
            else -> api.searchTracks(query, page).map {
                page++
                hasNext = it.isNotEmpty()
                searchResult.tracks.addAll(it)
                searchResult
            }
        }
        pageSubscription = source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    isLoading = false
                    view?.hideProgress()
                    view?.setResult(result)
                },
                {
                    // page only advances on success, so a retry after a failure asks for the same
                    // page again.
                    isLoading = false
                    view?.hideProgress()
                    view?.showFeedbackMessage(R.string.toast_request_failed)
                }
            )
    }
}

/*
 * Drives paged loading for a view: loadNextPage gates requests with a loading flag and a
 * no-more-data flag, then calls the subclass's loadPage with the current page. The subclass
 * reports back through increasePage, onNoMoreData and onLoadComplete, and until onLoadComplete
 * clears the flag, further loadNextPage calls do nothing.
 */
package com.lannoro.android.ui.base.presenter

import com.lannoro.android.ui.base.view.BasePaginationView
import com.lannoro.android.utils.Const
import com.lannoro.mvp.Presenter
import io.reactivex.disposables.Disposable

abstract class BasePaginationPresenter<V : BasePaginationView> : Presenter<V>() {

    private var isLoading = false;
    private var noMoreData = false
    protected var mediaId = ""
    private var currentPage = Const.DEFAULT_FIRST_PAGE
    private var firstPage = Const.DEFAULT_FIRST_PAGE
    /**
     * The page request in flight; subclasses keep it here so a refresh can drop it.
     */
    protected var pageSubscription: Disposable? = null

    fun onCreate(mediaId: String, firstPage: Int) {
        this.mediaId = mediaId
        this.firstPage = firstPage
        this.currentPage = firstPage
        loadNextPage()
    }

    /**
     * Disposes the request in flight before resetting, so a late reply for an old page cannot land
     * after the cache is cleared.
     */
    fun forceRefresh() {
        pageSubscription?.dispose()
        isLoading = false
        currentPage = firstPage
        noMoreData = false
        clearCachedData()
        loadNextPage()
    }

    fun loadNextPage() {
        if (isLoading)
            return
        if (noMoreData) {
            view?.hideProgress()
            return
        }

        isLoading = true
        view?.showProgress()
        loadPage(currentPage)
    }

    fun onLoadComplete() {
        view?.hideProgress()
        isLoading = false
    }

    fun onNoMoreData() {
        noMoreData = true
    }

    /**
     * Sets the next page from the one just loaded, so after page 1 currentPage becomes 2.
     */
    fun increasePage(page: Int) {
        currentPage = page + 1
    }

    abstract fun clearCachedData()
    abstract fun loadPage(page: Int)


}

/*
 * Keeps the media item list for one mediaId in step with the shared RootMediaBrowserVM. start()
 * subscribes to that id's item stream and may request the first page, and stop() unsubscribes.
 * Page requests go out as custom actions and only drive isLoading. The list itself is replaced
 * whenever the subscription emits. rootVm and mediaId must be assigned before start(), and any
 * other call that reads them.
 */
package com.lannoro.android.ui.fragment

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import com.lannoro.android.mediaclient.AppMediaItem
import com.lannoro.android.mediaclient.AppMediaItemImpl
import com.lannoro.android.ui.SingleLiveEvent
import com.lannoro.android.ui.activity.RootMediaBrowserVM
import com.lannoro.android.ui.base.BaseViewModel
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.loge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MediaBrowseFragmentVM(app: Application) : BaseViewModel(app), RootMediaBrowserVM.RootSubscribeListener {
    lateinit var rootVm: RootMediaBrowserVM
    lateinit var mediaId: String
    var firstPage = Const.DEFAULT_FIRST_PAGE

    val mediaItems = ObservableArrayList<AppMediaItem>()
    var itemClickHandler: ((View, AppMediaItem) -> Unit)? = null
    val isLoading = ObservableBoolean()

    val onClickMoreLiveData = SingleLiveEvent<Pair<View, AppMediaItem>>()

    override fun onRootSubscribeSuccess() {
        getFirstPage(false)
    }

    override fun onRootSubscribeError(exc: Throwable) {
        loge(exc.message.orEmpty(), exc)
    }

    fun start() {
        // The first page is requested here only when already connected and nothing is shown yet.
        // onRootSubscribeSuccess also requests it, so both paths can trigger a load.
        if (rootVm.isConnected() && mediaItems.size == 0) {
            getFirstPage(false)
        }
        subscribe()
    }

    fun stop() {
        rootVm.unsubscribe(mediaId)
    }

    private fun subscribe() {
        // Each emission is mapped to AppMediaItemImpl off the main thread. It then replaces the
        // whole list (clear, then add) on the main thread, so bound views always show the latest
        // full snapshot rather than appended pages.
        val disp = rootVm.subscribe(mediaId)
                .map { list -> list.map { AppMediaItemImpl.fromMediaItem(it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list -> mediaItems.clear(); mediaItems += list },
                        { it.printStackTrace() }
                )
        addDisp(disp)
    }

    private fun getFirstPage(refresh: Boolean) {
        // isLoading is reset by both the success and the error callback, so a failed request does
        // not leave it set.
        isLoading.set(true)
        // These keys are what the receiving side reads. refresh is true only when called through
        // refresh(), and false for the initial loads.
        val extras = Bundle().apply {
            putString("mediaId", mediaId)
            putInt("firstPage", firstPage)
            putBoolean("refresh", refresh)
        }
        // The action's result is ignored here; loaded items arrive through the subscription
        // created in subscribe().
        val disp = rootVm.sendCustomAction("customFirstPage", extras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { isLoading.set(false) },
                        { it.printStackTrace(); isLoading.set(false) }
                )
        addDisp(disp)
    }

    fun getNextPage() {
        isLoading.set(true)
        // Only mediaId is sent, so this view model tracks no page position; the next page is
        // decided by the receiver.
        val extras = Bundle().apply { putString("mediaId", mediaId) }
        val disp = rootVm.sendCustomAction("customNextPage", extras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { isLoading.set(false)  },
                        { it.printStackTrace(); isLoading.set(false) }
                )
        addDisp(disp)
    }

    fun refresh() {
        getFirstPage(true)
    }

    // --- handlers

    fun onItemClick(view: View, item: AppMediaItem) {
        itemClickHandler?.invoke(view, item)
    }

    fun onClickMore(view: View, item: AppMediaItem) {
        onClickMoreLiveData.value = view to item
    }
}

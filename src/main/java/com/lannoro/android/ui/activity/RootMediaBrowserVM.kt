/*
 * Wraps MediaBrowserRxAdapter for the UI: initRoot runs the root subscription on an IO thread and
 * reports its outcome on the main thread to registered listeners, while the other calls pass
 * straight to the adapter. Listeners added after an outcome is delivered do not receive it, and
 * onCleared drops all of them.
 */
package com.lannoro.android.ui.activity

import android.app.Application
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import com.lannoro.android.mediaclient.MediaBrowserRxAdapter
import com.lannoro.android.ui.base.BaseViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

class RootMediaBrowserVM(
        application: Application,
        private val mediaRxAdapter: MediaBrowserRxAdapter
)

    : BaseViewModel(application) {
    interface RootSubscribeListener {

        fun onRootSubscribeSuccess()

        fun onRootSubscribeError(exc: Throwable)
    }

    /**
     * A plain list with no duplicate check, so a listener added twice is notified twice.
     */
    private val rootSubscribeListeners = mutableListOf<RootSubscribeListener>()

    fun initRoot() {
        // The disposable goes to addDisp; on failure the stack trace is printed before each
        // listener gets the same Throwable.
        addDisp(mediaRxAdapter.rootSubscribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    rootSubscribeListeners.forEach { it.onRootSubscribeSuccess() }
                }, { exc ->
                    exc.printStackTrace()
                    rootSubscribeListeners.forEach { it.onRootSubscribeError(exc) }
                }))
    }

    fun subscribe(mediaId: String): Observable<List<MediaBrowserCompat.MediaItem>> {
        // Passes Bundle.EMPTY, so the request carries no options.
        return subscribe(mediaId, Bundle.EMPTY)
    }

    fun subscribe(mediaId: String, bundle: Bundle): Observable<List<MediaBrowserCompat.MediaItem>> {
        return mediaRxAdapter.subscribe(mediaId, bundle)
    }

    fun unsubscribe(mediaId: String) {
        mediaRxAdapter.unsubscribe(mediaId)
    }


    fun sendCustomAction(action: String, bundle: Bundle): Single<Pair<String, Bundle>> {
        return mediaRxAdapter.sendCustomAction(action, bundle)
    }

    fun addListenerRootSubscribe(listener: RootSubscribeListener) {
        rootSubscribeListeners.add(listener)
    }

    fun isConnected() = mediaRxAdapter.isConnected()

    override fun onCleared() {
        rootSubscribeListeners.clear()
        super.onCleared()
    }
}

/*
 * Exposes the media browser connection to the app's music service as RxJava streams. rootSubscribe
 * first connects through a Completable that the connection callbacks finish or fail, then streams
 * the root's children until the subscriber disposes, which unsubscribes the root and disconnects.
 * The subscribe and sendCustomAction calls use the same browser and assume the connection is
 * already up. connectionEmitter is the state shared between the connect step and the callbacks.
 */
package com.lannoro.android.mediaclient

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import com.lannoro.android.mediaservice.MediaException
import com.lannoro.android.mediaservice.MuzoneMusicService
import com.lannoro.android.utils.logi
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single

class MediaBrowserRxAdapter(context: Context) {

    /**
     * The connection callbacks read connectionEmitter, so connect must only start through
     * internalConnect, which sets the emitter first. Otherwise the lateinit read throws.
     */
    internal val mediaBrowser = MediaBrowserCompat(
            context, ComponentName(context, MuzoneMusicService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {

                override fun onConnected() {
                    logi("connected to media service")
                    connectionEmitter.onComplete()
                }

                override fun onConnectionFailed() {
                    logi("connection failed to media service")
                    connectionEmitter.onError(MediaException("connection failed", Bundle.EMPTY))
                }
            },
            null
    )

    /**
     * Reassigned on each connect attempt, so only the latest caller receives the result of the
     * connection.
     */
    private lateinit var connectionEmitter: CompletableEmitter

    private fun internalConnect(): Completable {
        return Completable.create {
            connectionEmitter = it
            logi("start connect to media service")
            mediaBrowser.connect()
        }
    }

    /**
     * andThen starts the root subscription only after the connection completes. A failed
     * connection ends the stream with a MediaException and never subscribes.
     */
    fun rootSubscribe(): Observable<List<MediaBrowserCompat.MediaItem>> {
        return internalConnect().andThen(internalRootSubscribe())
    }

    private fun internalRootSubscribe(): Observable<List<MediaBrowserCompat.MediaItem>> {
        return Observable.create {
            emitter ->

            emitter.setCancellable {
                logi("unsubscribe and disconnect root -" + mediaBrowser.root)
                emitter.onComplete()
                mediaBrowser.unsubscribe(mediaBrowser.root)
                mediaBrowser.disconnect()
            }

            logi("subscribe root - " + mediaBrowser.root)
            // Every later children update for the root emits a new list, so the stream does not
            // complete by itself.
            mediaBrowser.subscribe(mediaBrowser.root, Bundle.EMPTY, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>, options: Bundle) {
                    logi("subscribed root - $parentId with size ${children.size}")
                    emitter.onNext(children)
                }
            })
        }
    }

    /**
     * Emits the action name paired with the result bundle; the extras passed to onResult are not
     * included.
     */
    fun sendCustomAction(action: String, bundle: Bundle): Single<Pair<String, Bundle>> {
        return Single.create {
            logi("send custom action - $action with bundle - $bundle")
            mediaBrowser.sendCustomAction(action, bundle, object : MediaBrowserCompat.CustomActionCallback() {
                override fun onResult(action: String, extras: Bundle, resultData: Bundle) {
                    logi("result custom action - $action with $resultData")
                    it.onSuccess(action to resultData)
                }

                override fun onError(action: String, extras: Bundle, data: Bundle) {
                    logi("error custom action - $action")
                    // Skips the error once the subscriber has disposed, so the error is not
                    // delivered after disposal.
                    if(!it.isDisposed) {
                        it.onError(MediaException(action, extras))
                    }
                }

            })
        }
    }

    /**
     * Disposing this stream does not unsubscribe from the media id. That happens only through a
     * separate call to unsubscribe.
     */
    fun subscribe(mediaId: String, bundle: Bundle): Observable<List<MediaBrowserCompat.MediaItem>> {
        return Observable.create { emitter ->
            logi("subscribe on media - $mediaId")

            mediaBrowser.subscribe(mediaId, bundle, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>, options: Bundle) {
                    logi("children loaded for mediaId - $mediaId with size - ${children.size}")
                    emitter.onNext(children)
                }

                // Ends the stream with a MediaException built from the parent id and the options
                // bundle.
                override fun onError(parentId: String, options: Bundle) {
                    logi("children error for mediaId - $mediaId")
                    emitter.onError(MediaException(parentId, options))
                }
            })
        }
    }

    fun unsubscribe(mediaId: String) {
        logi("unsubscribe on media = $mediaId")
        mediaBrowser.unsubscribe(mediaId)
    }

    /**
     * Reflects the browser's current state; it is true only between a completed connect and a
     * disconnect.
     */
    fun isConnected(): Boolean = mediaBrowser.isConnected

}

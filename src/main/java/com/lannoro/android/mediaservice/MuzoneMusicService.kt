/*
 * The service gives clients a media session for playback control and a browse tree, and moves
 * itself into and out of the foreground as playback changes. onCreate builds the session, its
 * callback, the notification manager and the player adapter. The session callback keeps a queue
 * and a current index and drives the player adapter. The adapter reports state back through
 * MediaPlayerListener, which updates the session and lets ServiceManager start, refresh or end the
 * foreground state. Browse requests and custom actions are answered from the Koin-injected
 * repository; custom actions run on the io scheduler and deliver their results on the main thread.
 */
package com.lannoro.android.mediaservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat

import com.lannoro.android.media.BaseMusicService
import com.lannoro.android.media.service.PlaybackInfoListener
import com.lannoro.android.media.service.PlayerAdapter
import com.lannoro.android.media.service.contentcatalogs.MusicLibrary
import com.lannoro.android.media.service.notifications.MediaNotificationManager
import com.lannoro.android.media.service.notifications.NOTIFICATION_ID
import com.lannoro.android.media.service.players.MediaPlayerAdapter
import com.lannoro.android.utils.logd
import com.lannoro.android.utils.logi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

/**
 * Implementation of a [androidx.media.MediaBrowserServiceCompat] providing background audio
 * playback capabilities.
 */
class MuzoneMusicService : BaseMusicService() {

    /**
     * Created in onCreate, so callbacks and onDestroy rely on onCreate having run first.
     */
    private lateinit var mSession: MediaSessionCompat
    private val mediaRepository: MediaRepository by inject()

    private var mMediaNotificationManager: MediaNotificationManager? = null
    private var mCallback: MediaSessionCallback? = null
    private var mPlayback: PlayerAdapter? = null
    /**
     * True once startForegroundService has been called for the current playing run, so a repeated
     * playing report does not start the service again; reset when playback stops.
     */
    private var mServiceInStartedState: Boolean = false
    /**
     * Holds the custom action subscriptions so that onDestroy can dispose them, which drops any
     * result not yet delivered.
     */
    private val disp = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        val context: Context = this
        // Create a new MediaSession.
        mSession = MediaSessionCompat(context, javaClass.name)
        mCallback = MediaSessionCallback()
        mSession.setCallback(mCallback)
        // These flags route media buttons, transport controls and queue add/remove commands from
        // controllers to MediaSessionCallback.
        mSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
        )

        // Publishing the token lets browser clients connect to this session.
        sessionToken = mSession.sessionToken

        mMediaNotificationManager = MediaNotificationManager(this)

        // The listener passed here is how player state changes reach the session and the
        // foreground handling below.
        mPlayback = MediaPlayerAdapter(context, MediaPlayerListener())

        logd("onCreate: MuzoneMusicService creating MediaSession, and MediaNotificationManager")
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task asks the service to stop, even while audio is playing.
        stopSelf()
    }

    override fun onDestroy() {
        // Disposing first keeps a pending custom action from answering after the session is
        // released.
        disp.dispose()
        mMediaNotificationManager!!.onDestroy()
        mPlayback!!.stop()
        mSession.release()
        logd("onDestroy: MediaPlayerAdapter stopped, and MediaSession released")
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        logi("onGetRoot package  - $clientPackageName, client UID - $clientUid")

        // For example, the car package gets ROOT_AUTO, this app's own package gets ROOT_APP, and
        // every other caller gets ROOT_EMPTY.
        val rootItem = when (clientPackageName) {
            MediaHelper.CAR_PACKAGE_NAME -> MediaHelper.ROOT_AUTO
            packageName -> MediaHelper.ROOT_APP
            else -> MediaHelper.ROOT_EMPTY
        }

        return MediaBrowserServiceCompat.BrowserRoot(rootItem, rootHints)
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        logi("load children with mediaId - $parentId")
        // A subscription without options is answered like one with empty options.
        onLoadChildren(parentId, result, Bundle())
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>,
        options: Bundle
    ) {
        logi("load children with mediaId and param - $parentId")
        // The result is sent synchronously, before this method returns, on the calling thread.
        result.sendResult(mediaRepository.getMediaItems(parentId, options))
    }

    override fun onCustomAction(action: String, extras: Bundle, result: MediaBrowserServiceCompat.Result<Bundle>) {
        logi("on custom action - $action")
        // Detaching is required because the result is sent later from the subscription rather than
        // before this method returns.
        result.detach()

        val disposable = mediaRepository
            .handleCustomAction(action, extras)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bundle ->
                result.sendResult(bundle)
                // Paging actions change the children of the media id returned in the result.
                if (action == MediaHelper.CUSTOM_ACTION_NEXT_PAGE || action == MediaHelper.CUSTOM_ACTION_FIRST_PAGE) {
                    // Clients subscribed to that media id reload its children; a bundle without
                    // the id notifies nobody.
                    bundle.getString(MediaHelper.EXTRA_MEDIA_ID)?.also { notifyChildrenChanged(it) }
                }
            },
                { e ->
                    e.printStackTrace()
                    // Any error in the repository stream is answered with an error carrying an
                    // empty bundle.
                    result.sendError(Bundle()) }
            )
        disp.add(disposable)
    }

    /**
     * Implementation of a MediaSession Callback
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * Metadata for the current queue item; null means onPlay must prepare first, and skipping
         * clears it so the new index gets prepared.
         */
        private var mPreparedMedia: MediaMetadataCompat? = null
        private val mPlaylist = ArrayList<MediaSessionCompat.QueueItem>()
        /**
         * Index into mPlaylist, or -1 while the queue is empty.
         */
        private var mQueueIndex = -1

        // Playback is possible once the queue holds at least one item.
        private val isReadyToPlay: Boolean
            get() = !mPlaylist.isEmpty()

        override fun onAddQueueItem(description: MediaDescriptionCompat?) {
            // The queue id is the description's hash code. onRemoveQueueItem matches by media id,
            // since a description that comes through the controller is a new object.
            val itemId = description!!.hashCode().toLong()
            mPlaylist.add(MediaSessionCompat.QueueItem(description, itemId))
            // Only the first item added becomes current; later items are appended without moving
            // the index.
            if (mQueueIndex == -1) mQueueIndex = 0
        }

        override fun onRemoveQueueItem(description: MediaDescriptionCompat?) {
            // Every entry with a matching media id is removed, duplicates included. With three
            // items and index 2, removing the last leaves index 1.
            mPlaylist.removeAll { it.description.mediaId == description!!.mediaId }
            // Emptying the queue resets the index to -1. Otherwise the index is kept as it is,
            // even if the removed item came before it, unless it is now past the end.
            mQueueIndex = if (mPlaylist.isEmpty()) -1 else minOf(mQueueIndex, mPlaylist.size - 1)
        }

        override fun onPrepare() {

            if (mQueueIndex < 0 && mPlaylist.isEmpty()) {
                // Nothing to play.
                return
            }

            // The metadata is looked up in MusicLibrary by media id and published so controllers
            // and the notification can show it.
            val mediaId = mPlaylist[mQueueIndex].description.mediaId
            mPreparedMedia = MusicLibrary.getMetadata(this@MuzoneMusicService, mediaId)
            mSession.setMetadata(mPreparedMedia)

            // An active session is one that receives media buttons and appears to controllers.
            if (!mSession.isActive) {
                mSession.isActive = true
            }
        }

        override fun onPlay() {

            if (!isReadyToPlay) {
                // Nothing to play.
                return
            }

            // Once prepared, the same metadata is reused on later calls, for example after a
            // pause.
            if (mPreparedMedia == null) {
                onPrepare()
            }

            mPlayback!!.playFromMedia(mPreparedMedia)
            logd("onPlayFromMediaId: MediaSession active")
        }

        override fun onPause() {
            mPlayback!!.pause()
        }

        override fun onStop() {
            mPlayback!!.stop()
            // Deactivating the session stops it from receiving media buttons until onPrepare
            // activates it again.
            mSession.isActive = false
        }

        override fun onSkipToNext() {
            if (!isReadyToPlay) return
            // The prefix increment and modulo wrap forward: with three items, index 2 becomes 0.
            mQueueIndex = (++mQueueIndex % mPlaylist.size)
            mPreparedMedia = null
            onPlay()
        }

        override fun onSkipToPrevious() {
            // The index wraps backward: with three items, index 0 becomes 2. On an empty queue it
            // becomes -1, and onPlay then returns without playing.
            mQueueIndex = if (mQueueIndex > 0) mQueueIndex - 1 else mPlaylist.size - 1
            mPreparedMedia = null
            onPlay()
        }

        override fun onSeekTo(pos: Long) {
            mPlayback!!.seekTo(pos)
        }
    }

    /**
     * Forwards player state changes to the MediaSession and the service's started state.
     */
    inner class MediaPlayerListener : PlaybackInfoListener() {

        private val mServiceManager: ServiceManager

        init {
            mServiceManager = ServiceManager()
        }

        /**
         * The adapter calls this on each state change; states other than playing, paused and
         * stopped only update the session.
         */
        override fun onPlaybackStateChange(state: PlaybackStateCompat) {

            // Report the state to the MediaSession.
            mSession.setPlaybackState(state)

            // Manage the started state of this service.
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> mServiceManager.moveServiceToStartedState(
                    state
                )
                PlaybackStateCompat.STATE_PAUSED -> mServiceManager.updateNotificationForPause(
                    state
                )
                PlaybackStateCompat.STATE_STOPPED -> mServiceManager.moveServiceOutOfStartedState(
                    state
                )
            }
        }

        /**
         * Moves the service in and out of the foreground and keeps its notification up to date.
         */
        inner class ServiceManager {

            fun moveServiceToStartedState(state: PlaybackStateCompat) {
                // The notification is built first because startForeground below needs it.
                val notification = mMediaNotificationManager!!.getNotification(
                    mPlayback!!.currentMedia,
                    state,
                    sessionToken
                )

                if (!mServiceInStartedState) {
                    // Starting the service keeps it alive after clients unbind; startForeground
                    // follows at once, as required for a service started this way.
                    ContextCompat.startForegroundService(
                        this@MuzoneMusicService,
                        Intent(
                            this@MuzoneMusicService,
                            MuzoneMusicService::class.java
                        )
                    )
                    mServiceInStartedState = true
                }

                // This runs on every playing report, so it also refreshes the notification, for
                // example when the track changes.
                startForeground(
                    NOTIFICATION_ID,
                    notification
                )
            }

            fun updateNotificationForPause(state: PlaybackStateCompat) {
                // Passing false keeps the notification shown so the user can resume, while the
                // service leaves the foreground.
                stopForeground(false)
                val notification = mMediaNotificationManager!!.getNotification(
                    mPlayback!!.currentMedia,
                    state,
                    sessionToken
                )
                mMediaNotificationManager!!.notificationManager.notify(
                    NOTIFICATION_ID,
                    notification
                )
            }

            fun moveServiceOutOfStartedState(state: PlaybackStateCompat) {
                // The notification is removed and the started state ends; bound clients can still
                // keep the service alive until they unbind.
                stopForeground(true)
                stopSelf()
                // Cleared so the next playing state starts the service again.
                mServiceInStartedState = false
            }
        }
    }

}

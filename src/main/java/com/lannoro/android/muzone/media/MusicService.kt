/*
 * Sets up a media session in onCreate, publishes its token, and attaches ExoPlayer, the playback
 * preparer and a queue navigator through MediaSessionConnector. A controller on the same session
 * passes each state or metadata change to MediaControllerCallback. That callback rebuilds the
 * notification and decides the foreground status, the noisy-audio receiver, and whether the
 * service stops itself.
 */
package com.lannoro.android.muzone.media

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

import org.koin.android.ext.android.inject

/**
 * Owns the media session that ExoPlayer plays through; MediaSessionConnection follows it, media
 * clients browse MuzoneDataSource's tree here. While playing, the service is in the foreground
 * with NotificationBuilder's notification.
 */
class MusicService : MediaBrowserServiceCompat() {

    /**
     * These are injected lazily from Koin, so each is resolved on first use, in onCreate or later.
     */
    private val exoPlayer: ExoPlayer by inject()
    private val playbackPreparer: MuzonePlaybackPreparer by inject()
    private val muzoneDataSource: MuzoneDataSource by inject()

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaController: MediaControllerCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    /**
     * True after startForegroundService has been called, so the service is started only on the
     * first playing or buffering state.
     */
    private var isForegroundService = false

    override fun onCreate() {
        super.onCreate()

        // A tap on the notification opens the app.
        val sessionActivity = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, 0)
        }
        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivity)
            isActive = true
        }
        // MediaBrowserServiceCompat hands this token to connecting clients, so it must be set
        // before any client connects.
        sessionToken = mediaSession.sessionToken

        // This controller lives in the service itself and receives its own session's callbacks.
        mediaController = MediaControllerCompat(this, mediaSession).apply {
            registerCallback(MediaControllerCallback())
        }
        notificationBuilder = NotificationBuilder(this)
        becomingNoisyReceiver = BecomingNoisyReceiver(this, mediaSession.sessionToken)

        // Created once the session exists; from then on the connector maps the session's transport
        // controls onto ExoPlayer.
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            setPlayer(exoPlayer)
            setPlaybackPreparer(playbackPreparer)
            setQueueNavigator(MuzoneQueueNavigator(mediaSession))
        }
    }

    /**
     * The notification's play, pause and stop buttons arrive here through MediaButtonReceiver.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        becomingNoisyReceiver.unregister()
        // The player is detached before the session is released, so the connector stops driving
        // it.
        mediaSessionConnector.setPlayer(null)
        mediaSession.isActive = false
        mediaSession.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        BrowserRoot("/", null)

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        muzoneDataSource.onLoadChildren(parentId, result)
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A metadata change carries no state, so the controller's current state is reused;
            // nothing happens while there is none.
            mediaController.playbackState?.let { updateNotification(it.state) }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { updateNotification(it.state) }
        }

        private fun updateNotification(state: Int) {
            // Null while the session has no metadata.
            val notification = notificationBuilder.buildNotification(mediaSession.sessionToken, exoPlayer)

            // The receiver is registered before the null check, so it is active even when no
            // notification can be built yet.
            if (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING) {
                becomingNoisyReceiver.register()
                notification ?: return
                if (!isForegroundService) {
                    // Started, the service outlives its clients' connections while playing.
                    ContextCompat.startForegroundService(
                        applicationContext,
                        Intent(applicationContext, MusicService::class.java)
                    )
                    isForegroundService = true
                }
                // Called on every playing or buffering change, which also replaces the shown
                // notification with the new one.
                startForeground(NOW_PLAYING_NOTIFICATION, notification)
            } else {
                becomingNoisyReceiver.unregister()
                if (isForegroundService) {
                    // The notification stays while paused, without keeping the service alive.
                    stopForeground(false)
                    isForegroundService = false
                }
                // STATE_NONE or missing metadata removes the notification and stops the service.
                // Other states, such as paused, keep it posted.
                if (state == PlaybackStateCompat.STATE_NONE || notification == null) {
                    NotificationManagerCompat.from(this@MusicService).cancel(NOW_PLAYING_NOTIFICATION)
                    stopSelf()
                } else {
                    NotificationManagerCompat.from(this@MusicService).notify(NOW_PLAYING_NOTIFICATION, notification)
                }
            }
        }
    }
}

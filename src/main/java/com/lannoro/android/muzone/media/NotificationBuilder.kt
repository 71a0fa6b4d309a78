/*
 * Builds the now-playing media notification from the current MediaSession state. Each call reads
 * metadata and playback state through a new MediaControllerCompat, then adds previous, play or
 * pause, and next actions depending on ExoPlayer's position and the session's actions. Previous
 * and next go out as broadcasts to MuzoneMediaButtonReceiver, while play, pause and stop use
 * androidx MediaButtonReceiver intents. When the metadata has no bitmap, artwork is fetched
 * synchronously through Glide. On Android O and above, the notification channel is created the
 * first time it is missing.
 */
package com.lannoro.android.muzone.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayer
import com.lannoro.android.muzone.R
import com.lannoro.android.ui.GlideApp

const val NOW_PLAYING_NOTIFICATION = 45881

const val NOW_PLAYING_CHANNEL = "com.lannoro.android.muzone.media.NOW_PLAYING"

class NotificationBuilder(private val context: Context) {

    /**
     * The fallback drawable is used when the load model (iconUri) is null.
     */
    private val glideOptions = RequestOptions()
        .fallback(R.drawable.default_art)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    private val platformNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Actions and intents are built once per builder and reused for every notification.
     */
    private val skipToPreviousAction = NotificationCompat.Action(
        R.drawable.exo_controls_previous,
        context.getString(R.string.notification_skip_to_previous),
        MuzoneMediaButtonReceiver.buildPreviousPendingIntent(context)
    )

    private val playAction = NotificationCompat.Action(
        R.drawable.exo_controls_play,
        context.getString(R.string.notification_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.exo_controls_pause,
        context.getString(R.string.notification_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val skipToNextAction = NotificationCompat.Action(
        R.drawable.exo_controls_next,
        context.getString(R.string.notification_skip_to_next),
        MuzoneMediaButtonReceiver.buildNextPendingIntent(context)
    )

    private val stopPendingIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    /**
     * Returns null when the session has no metadata description yet, so no notification can be
     * shown.
     */
    fun buildNotification(
        sessionToken: MediaSessionCompat.Token,
        exoPlayer: ExoPlayer
    ): Notification? {


        // Create the (mandatory) notification channel when running on Android Oreo.
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel()
        }

        val controller = MediaControllerCompat(context, sessionToken)
        val description = controller.metadata?.description ?: return null
        val playbackState = controller.playbackState

        val builder = NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL).apply {
            // This tracks the position of the play/pause action in the action list for the compact
            // view. It is 0 without a previous action and 1 with one; for example, [previous,
            // pause, next] gives 1.
            var playPauseIndex = 0
            if (exoPlayer.hasPrevious()) {
                addAction(skipToPreviousAction)
                ++playPauseIndex
            }

            // Buffering counts as playing, so pause is offered while the player is loading.
            if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING
                || playbackState.state == PlaybackStateCompat.STATE_PLAYING
            ) {
                addAction(pauseAction)
            } else if (playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L
                || (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L
                        && playbackState.state == PlaybackStateCompat.STATE_PAUSED)
            ) {
                // Play is offered when the session supports ACTION_PLAY, or when it supports
                // ACTION_PLAY_PAUSE and is paused.
                addAction(playAction)
            }

            if (exoPlayer.hasNext()) {
                addAction(skipToNextAction)
            }

            // The compact view shows only the action at playPauseIndex. Both the cancel button and
            // dismissing the notification send the stop intent.
            setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setCancelButtonIntent(stopPendingIntent)
                    .setMediaSession(sessionToken)
                    .setShowActionsInCompactView(playPauseIndex)
                    .setShowCancelButton(true)
            )
        }

        with(builder) {
            setContentIntent(controller.sessionActivity)
            setContentText(description.subtitle)
            setContentTitle(description.title)
            setDeleteIntent(stopPendingIntent)
            // This may be null here. In that case the Glide block below tries to fill it in.
            setLargeIcon(description.iconBitmap)
            setOnlyAlertOnce(true)
            setSmallIcon(R.drawable.ic_notification)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        // Glide's get() blocks the calling thread until the 144x144 bitmap is decoded or the load
        // fails.
        if (description.iconBitmap == null) {
            try {
                val art = GlideApp.with(context)
                    .applyDefaultRequestOptions(glideOptions)
                    .asBitmap()
                    .load(description.iconUri)
                    .submit(144, 144)
                    .get()

                // Any load failure is swallowed, and the notification is built without a large
                // icon.
                builder.setLargeIcon(art)
            } catch (e: Exception) {
            }
        }

        return builder.build()
    }

    /**
     * Channels exist only from API 26, and the existence check avoids recreating the channel on
     * every build.
     */
    private fun shouldCreateNowPlayingChannel() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists()

    @RequiresApi(Build.VERSION_CODES.O)
    private fun nowPlayingChannelExists() =
        platformNotificationManager.getNotificationChannel(NOW_PLAYING_CHANNEL) != null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNowPlayingChannel() {
        // IMPORTANCE_LOW keeps the channel silent, so track updates do not make a sound.
        val notificationChannel = NotificationChannel(
            NOW_PLAYING_CHANNEL,
            context.getString(R.string.notification_channel),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getString(R.string.notification_channel_description)
        }

        platformNotificationManager.createNotificationChannel(notificationChannel)
    }
}

/*
 * Creates the media-style notification for a session and cancels it. getNotification makes sure
 * the low-importance playback channel exists on Android O and later, then fills the title, text
 * and large icon from the metadata's description. onDestroy cancels what was posted under
 * NOTIFICATION_ID.
 */
package com.lannoro.android.media.service.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat

import com.lannoro.android.R

/**
 * The same id is used to look up the channel and to create it, so creation happens only when the
 * lookup finds none.
 */
private const val CHANNEL_ID = "com.lannoro.android.media.service.PLAYBACK"

/**
 * The id MuzoneMusicService posts the notification under.
 */
const val NOTIFICATION_ID = 412

/**
 * Builds the notification of a service's media session: the title and subtitle of what plays.
 */
class MediaNotificationManager(private val context: Context) {

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun onDestroy() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    fun getNotification(
        metadata: MediaMetadataCompat?,
        state: PlaybackStateCompat,
        token: MediaSessionCompat.Token?
    ): Notification {
        // Channels exist only from API 26, and the lookup on each call limits creation to the
        // first notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            notificationManager.getNotificationChannel(CHANNEL_ID) == null
        ) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        // Null metadata gives a notification with only the small icon, and no title or text.
        val description = metadata?.description
        // MediaStyle with the token shows the session's controls. The notification is ongoing, and
        // so cannot be dismissed, only while the state is STATE_PLAYING.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(token))
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setLargeIcon(description?.iconBitmap)
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(state.state == PlaybackStateCompat.STATE_PLAYING)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }
}

/*
 * Turns "previous" and "next" broadcasts into skip calls on the shared ExoPlayer that Koin
 * supplies. The companion builds the PendingIntents for those broadcasts, and each one names this
 * receiver explicitly. onReceive runs only for ACTION and reads KEY_EVENT to choose the skip
 * direction.
 */
package com.lannoro.android.muzone.media

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

import com.google.android.exoplayer2.ExoPlayer

import org.koin.android.ext.android.inject

/**
 * ComponentCallbacks is implemented because Koin's Android inject extension is defined on
 * ComponentCallbacks. The two empty overrides exist only to satisfy that interface.
 */
class MuzoneMediaButtonReceiver : BroadcastReceiver(), ComponentCallbacks {

    private val exoPlayer by inject<ExoPlayer>()

    override fun onReceive(context: Context?, intent: Intent?) {
        val intent = intent ?: return
        // Any other action is ignored.
        if (intent.action != ACTION) return

        // A missing or unrecognised extra does nothing.
        when (intent.getStringExtra(KEY_EVENT)) {
            PREVIOUS -> exoPlayer.previous()
            NEXT -> exoPlayer.next()
        }
    }

    override fun onLowMemory() {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    companion object {
        const val ACTION = "com.lannoro.android.media.muzone.MEDIA_BUTTON"
        const val KEY_EVENT = "key_event"
        const val PREVIOUS = "previous"
        const val NEXT = "next"

        fun buildPreviousPendingIntent(context: Context): PendingIntent {

            // The request codes differ (101 here, 102 for next) because extras are not part of
            // PendingIntent identity. With a shared code, the two intents would resolve to one
            // PendingIntent.
            return PendingIntent.getBroadcast(
                context,
                101,
                Intent(ACTION).apply {
                    component = ComponentName(context, MuzoneMediaButtonReceiver::class.java)
                    putExtra(KEY_EVENT, PREVIOUS)
                },
                0
            )
        }

        fun buildNextPendingIntent(context: Context): PendingIntent {
            return PendingIntent.getBroadcast(
                context,
                102,
                Intent(ACTION).apply {
                    component = ComponentName(context, MuzoneMediaButtonReceiver::class.java)
                    putExtra(KEY_EVENT, NEXT)
                },
                0
            )
        }
    }
}

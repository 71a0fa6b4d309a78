/*
 * Listens for system broadcasts and hands finished downloads to DownloadCompleteService as queued
 * background work, passing the original intent along so the service can read the download id.
 */
package com.lannoro.android.data

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent makes the receiver return without doing anything.
        if (context == null || intent == null) {
            return
        }

        when (intent.action) {
            // Any action other than download-complete is ignored.
            DownloadManager.ACTION_DOWNLOAD_COMPLETE ->
                JobIntentService.enqueueWork(
                    context, DownloadCompleteService::class.java, 42, intent
                )
        }
    }
}

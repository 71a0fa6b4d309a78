/*
 * Moves download-completion handling off the broadcast thread by looking up the injected track
 * cache and reporting the finished download's id to it.
 */
package com.lannoro.android.data

import android.app.DownloadManager
import android.content.Intent
import androidx.core.app.JobIntentService
import com.lannoro.android.data.repository.TrackCacheRepository
import org.koin.android.ext.android.inject

class DownloadCompleteService : JobIntentService() {
    private val cache: TrackCacheRepository by inject()

    override fun onHandleWork(intent: Intent) {
        // If the intent has no download id extra, 0 is reported.
        cache.downloadCompleted(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0))
    }
}

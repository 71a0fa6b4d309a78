/*
 * Downloads the login videos listed by the cache that are missing on disk and stores each one in
 * its cache file. The service reads the list of key and file-name pairs from LoginVideoCache,
 * fetches each missing file through TasixApi and streams the response body into the file. Work
 * runs inside onHandleIntent, which IntentService calls on its worker thread, so the blocking
 * network call does not stall the main thread. The companion launch method is the entry point that
 * starts it.
 */
package com.lannoro.android.data

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

import com.lannoro.android.data.api.TasixApi

import java.io.BufferedInputStream
import java.io.IOException

import okhttp3.ResponseBody

import org.koin.android.ext.android.inject

class LoginVideoService : IntentService(LoginVideoService::class.simpleName) {
    private val TAG = "LoginVideoService"
    private val tasixApi by inject<TasixApi>()
    private val cache by inject<LoginVideoCache>()


    override fun onHandleIntent(intent: Intent?) {
        if (!cache.existsCacheDir()) {
            Log.e(TAG, "Error when creating cache directory, video not caching")
            return
        }

        // Each entry is handled in turn, and a video whose file already exists is skipped.
        cache.getPairVideoFileName().forEach { (videoKey, videoFileName) ->
            val videoFile = cache.getVideoFile(videoKey, videoFileName)
            if (!videoFile.exists()) {
                cache.removeFileByKey(videoKey)
                val responseBody: ResponseBody
                try {
                    // blockingGet waits for the response, and RxJava reports a failed request here
                    // as a RuntimeException. A failed download ends the whole pass, so later
                    // videos in the list are not tried.
                    responseBody = tasixApi.downloadVideoFile(videoFileName).blockingGet()
                } catch (e: RuntimeException) {
                    Log.e(TAG, e.message)
                    return
                }

                val input = BufferedInputStream(responseBody.byteStream())
                val output = try {
                    cache.getVideoFile(videoKey, videoFileName).outputStream()
                } catch (e: IOException) {
                    e.printStackTrace()
                    try {
                        input.close()
                    } catch (e: IOException) {
                    }
                    // skip this video and go on with the next one
                    return@forEach
                }

                try {
                    input.use { inputStream ->
                        output.use { outputStream ->
                            val buffer = ByteArray(4 * 1024)
                            while (true) {
                                // read returns -1 at end of stream and may fill less than the
                                // buffer, so only bytesRead bytes are written. For example, 10,000
                                // bytes arrive as writes of 4096, 4096 and 1808.
                                val bytesRead = inputStream.read(buffer)
                                if (bytesRead == -1) break
                                outputStream.write(buffer, 0, bytesRead)
                            }

                            outputStream.flush()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A partial file would count as downloaded on the next pass.
                    videoFile.delete()
                } finally {
                    try {
                        input.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }
    }

    companion object {
        /**
         * IntentService queues intents and handles them one at a time, so repeated launches run
         * passes in sequence, and a later pass fetches only the files still missing.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LoginVideoService::class.java)
            context.startService(intent)
        }
    }
}

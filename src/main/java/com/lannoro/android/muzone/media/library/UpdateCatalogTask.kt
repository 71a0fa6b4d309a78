/*
 * Downloads one or more JSON catalogs on a background thread and turns each song into a
 * MediaMetadataCompat carrying a fetched album-art bitmap. The combined list is handed to the
 * listener on the main thread. doInBackground parses each Uri into a JsonCatalog with Gson and
 * resolves relative media paths. It then loads the art synchronously through Glide and builds the
 * metadata, and onPostExecute passes the result on.
 */
package com.lannoro.android.muzone.media.library

import android.net.Uri
import android.os.AsyncTask
import android.support.v4.media.MediaMetadataCompat
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

internal class UpdateCatalogTask(
        val glide: RequestManager,
        val listener: (List<MediaMetadataCompat>) -> Unit
) : AsyncTask<Uri, Any, List<MediaMetadataCompat>>() {

    override fun doInBackground(vararg params: Uri?): List<MediaMetadataCompat> {
        val gson = Gson()
        return mutableListOf<MediaMetadataCompat>().apply {
            params.forEach { url ->
                val catalog = BufferedReader(InputStreamReader(URL(url.toString()).openStream())).use { gson.fromJson<JsonCatalog>(it, JsonCatalog::class.java) }
                val baseUrl = url.toString().removeSuffix(url!!.lastPathSegment)

                addAll(catalog.music.map { song ->
                    song.apply {
                        if (!song.source.startsWith(url.scheme!!))
                            song.source = baseUrl + song.source
                        if (!song.image.startsWith(url.scheme!!))
                            song.image = baseUrl + song.image
                    }
                    // get() blocks this worker thread until the 144x144 bitmap is ready, and a
                    // failed load throws out of the whole task.
                    val albumArt = glide.applyDefaultRequestOptions(glideOptions)
                            .asBitmap()
                            .load(song.image)
                            .submit(144, 144)
                            .get()

                    MediaMetadataCompat.Builder()
                            .from(song)
                            .apply {
                                putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                            }.build()
                }.toList())
            }
        }
    }

    override fun onPostExecute(mediaItems: List<MediaMetadataCompat>) {
        super.onPostExecute(mediaItems)
        // AsyncTask runs onPostExecute on the main thread, so the listener can touch UI state
        // directly.
        listener(mediaItems)
    }
}

/*
 * Links five remote-config video keys to the file names in their URLs, and manages cached copies
 * of those videos in a private folder under filesDir. getVideoFile builds a key_name path,
 * getVideoFiles lists the folder, and removeFileByKey deletes a file whose name contains a key.
 * Only existsCacheDir creates the folder, so writes to getVideoFile paths depend on it having run
 * first.
 */
package com.lannoro.android.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lannoro.android.utils.RemoteConfig
import java.io.File
import java.util.Locale

class LoginVideoCache(val context: Context) {

    private val TAG = "LoginVideoCache"
    private val VIDEO_CACHE_DIR = "videoCache"
    private val TEMPLATE_FULL_FILENAME = "%s_%s"
    private val pairs = HashMap<String, String>()

    /**
     * File names are worked out once here, so pairs does not follow later URL changes.
     */
    init {
        pairs[RemoteConfig.KEY_VIDEO_URL_1] = parseFileName(RemoteConfig.KEY_VIDEO_URL_1)
        pairs[RemoteConfig.KEY_VIDEO_URL_2] = parseFileName(RemoteConfig.KEY_VIDEO_URL_2)
        pairs[RemoteConfig.KEY_VIDEO_URL_3] = parseFileName(RemoteConfig.KEY_VIDEO_URL_3)
        pairs[RemoteConfig.KEY_VIDEO_URL_4] = parseFileName(RemoteConfig.KEY_VIDEO_URL_4)
        pairs[RemoteConfig.KEY_VIDEO_URL_5] = parseFileName(RemoteConfig.KEY_VIDEO_URL_5)
    }

    fun getPairVideoFileName(): Map<String, String> = pairs

    private fun parseFileName(key: String): String {
        val uri = Uri.parse(RemoteConfig.getVideoUrl(key))
        // A URL ending in /videos/intro.mp4 gives intro.mp4.
        return uri.lastPathSegment
    }

    /**
     * Returns false only when the folder is missing and mkdirs fails.
     */
    fun existsCacheDir() = getVideoCacheDir().let { it.exists() || it.mkdirs() }

    private fun getVideoCacheDir() = File(context.filesDir, VIDEO_CACHE_DIR)

    /**
     * Key k1 with name intro.mp4 gives videoCache/k1_intro.mp4; the file itself is not created
     * here.
     */
    fun getVideoFile(key: String, name: String) = File(
        getVideoCacheDir(),
        TEMPLATE_FULL_FILENAME.format(Locale.ENGLISH, key, name),
    )

    /**
     *
     * @return true, если файл удален
     */
    fun removeFileByKey(key: String): Boolean {
        val videos = getVideoFiles()

        var result = false
        if (videos.isNotEmpty()) {

            for (file in videos) {
                val name = file.name
                // Matches on a substring, and only the first match in listing order is deleted.
                if (name.contains(key)) {
                    Log.i(TAG, "file exist for key = $key")
                    result = file.delete()
                    Log.i(
                        TAG,
                        if (result) "remove file key = $key" else "don't remove file key = $key"
                    )

                    return result
                }
            }
            Log.i(TAG, "file not exist for key = $key")
        }

        // Gives false when the folder is empty or missing, or when no name contains the key.
        return result
    }

    fun getVideoFiles(): List<File> {
        val videos = mutableListOf<File>()

        val videoFolder = getVideoCacheDir()
        // A missing folder gives an empty list.
        if (videoFolder.exists()) {
            videos.addAll(videoFolder.listFiles().toList())
        }
        return videos
    }
}

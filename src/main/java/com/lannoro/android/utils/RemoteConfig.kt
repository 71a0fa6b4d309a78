/*
 * Reads Firebase Remote Config, mainly to fetch video address strings by one of five fixed keys.
 */
package com.lannoro.android.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lannoro.android.R

object RemoteConfig {
    const val KEY_VIDEO_URL_1 = "VideoURL1"
    const val KEY_VIDEO_URL_2 = "VideoURL2"
    const val KEY_VIDEO_URL_3 = "VideoURL3"
    const val KEY_VIDEO_URL_4 = "VideoURL4"
    const val KEY_VIDEO_URL_5 = "VideoURL5"

    /**
     * Each read reapplies settings and XML defaults to the shared singleton.
     */
    val config: FirebaseRemoteConfig get() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()
        remoteConfig.setConfigSettings(configSettings)

        remoteConfig.setDefaults(R.xml.default_remote_config)

        return remoteConfig
    }

    /**
     * Does not apply the defaults itself, so XML defaults back it only after config has been read
     * once.
     */
    fun getVideoUrl(key: String): String = FirebaseRemoteConfig.getInstance().getString(key) ?: ""
}

// Stand-in for Firebase Remote Config (not usable here: no Firebase server). The values are the
// defaults read from the XML resource; a fetch succeeds and brings no new values.
package com.google.firebase.remoteconfig

import android.content.Context
import org.xmlpull.v1.XmlPullParser
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor(private val context: Context) {

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }

    val info = FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings.Builder().build())

    private val defaults = HashMap<String, String>()

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        info.configSettings = settings
    }

    /**
     * Reads the key/value pairs of a `<defaultsMap><entry><key/><value/></entry></defaultsMap>` XML
     * resource.
     */
    fun setDefaults(xmlResId: Int) {
        val parser = context.resources.getXml(xmlResId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text.trim()
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            if (key != null) defaults[key] = value ?: ""
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
    }

    /**
     * The default value of the key, or null when there is none.
     */
    fun getString(key: String): String? = defaults[key]

    /**
     * There is no server to fetch from: the task succeeds with nothing new.
     */
    fun fetch(cacheExpirationSeconds: Long): Task<Void?> = Task(true, null)

    /**
     * Nothing was fetched, so nothing is activated.
     */
    fun activateFetched(): Boolean = false
}

/*
 * Keeps the shuffle flag and the repeat mode in the given SharedPreferences, reading each value on
 * every get and writing it on every set.
 */
package com.lannoro.android.data

import android.content.SharedPreferences

class LocalStorage(private val preferences: SharedPreferences) {
    private val SHUFFLE_ENABLED = "shuffleEnabled"
    private val REPEAT_MODE = "repeatMode"

    var shuffleEnabled: Boolean
        get() = preferences.getBoolean(SHUFFLE_ENABLED, false)
        set(value) = preferences.edit()
            .putBoolean(SHUFFLE_ENABLED, value)
            .apply()

    /**
     * Reads 0 until a value is set; apply() updates the in-memory preferences at once and writes
     * them to disk later.
     */
    var repeateMode: Int
        get() = preferences.getInt(REPEAT_MODE, 0)
        set(value) = preferences.edit()
            .putInt(REPEAT_MODE, value)
            .apply()
}

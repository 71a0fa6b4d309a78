/*
 * Formats durations as zero-padded clock strings, from either colon-separated text or a count of
 * seconds.
 */
package com.lannoro.android.utils

import kotlin.math.roundToInt

object Utils {
    /**
     * For example, "1:05:59.6" gives 60 seconds, which carries to "01:06:00"; "3:7" gives "03:07";
     * null, blank or one-part text gives "00:00".
     */
    fun formatDuration(duration: String?): String {
        var hours = 0
        var minutes = 0
        var seconds = 0

        if (!duration.isNullOrBlank()) {
            val splittedDur = duration.split(":")
            if (splittedDur.size == 3) {
                hours = splittedDur[0].toIntOrNull() ?: 0
                minutes = splittedDur[1].toIntOrNull() ?: 0
                // Seconds may carry a fraction and are rounded; unparsable parts count as zero.
                seconds = splittedDur[2].toFloatOrNull()?.roundToInt() ?: 0
            } else if (splittedDur.size == 2) {
                minutes = splittedDur[0].toIntOrNull() ?: 0
                seconds = splittedDur[1].toFloatOrNull()?.roundToInt() ?: 0
            }
            // 59.5 s and more round up to the next minute.
            if (seconds == 60) {
                seconds = 0
                minutes++
            }
        }

        return if (hours > 0) {
            "${twoDigitsFormat(hours)}:${twoDigitsFormat(minutes)}:${twoDigitsFormat(seconds)}"
        } else {
            "${twoDigitsFormat(minutes)}:${twoDigitsFormat(seconds)}"
        }
    }

    /**
     * For example, 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "01:02:05"; 125 gives
     * "02:05".
     */
    fun formatMinSec(value: Int): String {
        val hours = value / 60 / 60
        val minutes = value / 60 % 60
        val seconds = value % 60
        return if (hours > 0) {
            "${twoDigitsFormat(hours)}:${twoDigitsFormat(minutes)}:${twoDigitsFormat(seconds)}"
        } else {
            "${twoDigitsFormat(minutes)}:${twoDigitsFormat(seconds)}"
        }
    }

    private fun twoDigitsFormat(value: Int): String {
        // Pads only single digits, so 125 stays "125".
        return if (value < 10) {
            "0$value"
        } else {
            "$value"
        }
    }
}

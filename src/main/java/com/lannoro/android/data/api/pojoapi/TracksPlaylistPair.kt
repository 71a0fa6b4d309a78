/*
 * Pairs a list of track IDs with one playlist ID under the trackIds and playlistId JSON keys.
 */
package com.lannoro.android.data.api.pojoapi

import com.google.gson.annotations.SerializedName

data class TracksPlaylistPair(
    @SerializedName("trackIds")
    val trackIds: List<Long>,
    @SerializedName("playlistId")
    val playlistId: Long
) {
}

/*
 * Pairs a track ID with an optional album ID under the track_id and album_id JSON keys.
 */
package com.lannoro.android.data.api.pojoapi

import com.google.gson.annotations.SerializedName

data class TrackAlbumPair(
    @SerializedName("track_id")
    val trackId: Long,
    @SerializedName("album_id")
    val albumId: Long?
){
}

/*
 * Request body that sends a list of track and album ID pairs under ids.
 */
package com.lannoro.android.data.api.pojoapi

data class SendTracksBody(
    val ids: List<TrackAlbumPair>
)

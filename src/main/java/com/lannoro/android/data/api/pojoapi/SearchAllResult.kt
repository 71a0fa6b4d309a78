package com.lannoro.android.data.api.pojoapi

/**
 * Empty-list defaults cover a category absent from the response.
 */
data class SearchAllResult (
    var artists: List<Artist> = mutableListOf(),
    var albums: List<Album> = mutableListOf(),
    var tracks: List<Track> = mutableListOf()
)

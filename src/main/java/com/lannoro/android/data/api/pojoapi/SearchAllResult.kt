/*
 * Groups search hits into artist, album and track lists, each empty until filled or replaced.
 */
package com.lannoro.android.data.api.pojoapi

data class SearchAllResult (
    var artists: MutableList<Artist> = mutableListOf(),
    var albums: MutableList<Album> = mutableListOf(),
    var tracks: MutableList<Track> = mutableListOf()
)

/*
 * Callbacks that the album details presenter uses to show the cover URL, title, artist and year,
 * added to the player and progress views.
 */
package com.lannoro.android.ui.albumdetails

import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.ui.base.BasePlayerView
import com.lannoro.android.ui.base.BaseProgressView

interface AlbumDetailsView : BasePlayerView, BaseProgressView {
    fun setAlbumUrl(url: String?)
    fun setAlbumTitle(title: String?)
    fun setArtist(artist: Artist)
    fun setAlbumYear(year: Long)
}

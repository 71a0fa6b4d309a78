/*
 * Callbacks that album presenters use to show the album list, offer a playlist choice, or open
 * playlists.
 */
package com.lannoro.android.ui.album

import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.base.view.BasePaginationView

interface AlbumsView : BasePaginationView {

    fun setAlbums(albums: List<Album>)

    fun showPlaylistsDialog(album: Album, playlists: List<Playlist>)

    fun openPlaylists()
}

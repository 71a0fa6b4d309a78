package com.lannoro.android.ui.playlist.group

import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.base.view.BasePaginationView

/**
 * Represents view state of PlaylistGroup
 */
interface PlaylistGroupView : BasePaginationView {
    /**
     * Passes new data to view
     */
    fun setData(playlists: List<Playlist>)

    /**
     * Hides the empty state
     */
    fun hideEmptyState()

    /**
     * Shows that user don't have any of his own playlists
     */
    fun showMyPlaylistEmptyState()

    /**
     * Shows FloatingActionButton for creating playlist
     */
    fun showCreatePlaylistFab()

}

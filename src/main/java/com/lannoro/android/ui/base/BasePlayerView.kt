/*
 * Lists the calls a player presenter makes on its screen: playback state and play-all visibility,
 * track list contents and refresh, and the playlist picker or playlists screen when adding tracks.
 */
package com.lannoro.android.ui.base

import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.mvp.MvpView

interface BasePlayerView : MvpView {
    fun updatePlaybackState(playbackInfo: PlaybackInfo)
    fun showPlayAll()
    fun hidePlayAll()

    fun setTracksCount(tracksCount: Int)
    fun setTracks(tracks: List<Track>)

    /**
     * The presenter calls this after each progress emission and after each successful removal.
     */
    fun updateListState()

    fun showPlaylistsDialog(tracks: List<Track>, playlists: List<Playlist>)
    fun openPlaylists()
}

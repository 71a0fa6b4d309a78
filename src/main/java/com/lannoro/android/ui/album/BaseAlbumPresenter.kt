/*
 * Shared album actions for the album list presenters: play, queue, cache or add a whole album to a
 * playlist. Each action first fetches the album's details on the io scheduler. It drops null
 * entries from the track list and hands the rest to the player dispatcher, the cache repository or
 * the playlist API on the main thread. Confirmation toasts appear as soon as a request starts.
 * Failures are reported only when adding tracks to a playlist.
 */
package com.lannoro.android.ui.album

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.api.pojoapi.TracksPlaylistPair
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.presenter.BasePaginationPresenter
import com.lannoro.android.utils.Const

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseAlbumPresenter<V: AlbumsView>(val playerDispatcher: PlayerDispatcher,
                                                 val muzoneDataSource: MuzoneDataSource,
                                                 val cacheRepo: TrackCacheRepository)
    : BasePaginationPresenter<V>() {

    /**
     * A missing track list becomes an empty list, so playAll may receive no tracks; lookup errors
     * are ignored.
     */
    fun playAll(album: Album) {
        muzoneDataSource.getAlbumDetails(album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerDispatcher.playAll(it.trackList?.filterNotNull() ?: emptyList())
                }, {})
    }

    /**
     * Fetches the first page of the "playlist_group_my" group. If it has entries the view shows
     * them for this album; otherwise the view opens playlists. Errors are ignored.
     */
    fun addToPlaylist(album: Album) {
        muzoneDataSource.getPlaylistGroup("playlist_group_my", Const.DEFAULT_FIRST_PAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) view?.showPlaylistsDialog(album, it)
                    else view?.openPlaylists()
                }, {})
    }

    /**
     * Fetches the album's tracks, then posts all their ids to the given playlist in a second
     * request.
     */
    fun addToPlaylist(album: Album, playlist: Playlist) {
        muzoneDataSource.getAlbumDetails(album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addToPlaylist(it.trackList?.filterNotNull() ?: emptyList(), playlist)
                }, { view?.showFeedbackMessage(R.string.toast_request_failed) })
        // Shown right after the request starts, not once tracks are added; a failure is reported
        // when it ends.
        view?.showFeedbackMessage(R.string.toast_all_added_to_playlist)
    }

    /**
     * Sends every track id in a single TracksPlaylistPair request; success needs no further
     * action.
     */
    private fun addToPlaylist(tracks: List<Track>?, playlist: Playlist) {
        val ids = tracks!!.map { it.id!! }
        val request = TracksPlaylistPair(ids, playlist.id)
        muzoneDataSource.api.addManyToPlaylist(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { view?.showFeedbackMessage(R.string.toast_request_failed) })
    }

    fun addToQueue(album: Album) {
        muzoneDataSource.getAlbumDetails(album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerDispatcher.addToQueue(it.trackList?.filterNotNull() ?: emptyList())
                }, {})
        // Shown as soon as the details request starts; errors in fetching are ignored.
        view?.showFeedbackMessage(R.string.toast_all_added_to_queue)
    }

    fun addToCache(album: Album) {
        muzoneDataSource.getAlbumDetails(album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nested subscription: the cache write starts only after the details arrive,
                    // and its errors, like those of the lookup, are ignored.
                    cacheRepo.addToCache(it.trackList?.filterNotNull() ?: emptyList())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, {})
                }, {})
        // Shown before the details lookup or the cache write has finished.
        view?.showFeedbackMessage(R.string.toast_downloading_all)
    }
}

/*
 * Loads one playlist's tracks and removes tracks from it, pushing the results to
 * PlaylistDetailsView. onCreate records the playlist id, fills the header from the passed values
 * and starts load. removeFromPlaylist reuses that id and reloads on success. Requests run on the
 * io scheduler, and results arrive on the main thread.
 */
package com.lannoro.android.ui.playlist.details

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.BasePlayerPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlaylistDetailsPresenter(
        playerDispatcher: PlayerDispatcher,
        muzoneDataSource: MuzoneDataSource,
        cacheRepo: TrackCacheRepository)
    : BasePlayerPresenter<PlaylistDetailsView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    /**
     * Stays 0 until onCreate runs, and removeFromPlaylist sends whatever is stored here.
     */
    private var playlistId: Long = 0

    fun onCreate(id: Long, title: String?, image: String?, tracksCount: Int, ownerName: String?, ownerImage: String?) {
        playlistId = id
        super.onCreate()
        view?.let { view ->
            view.setTitle(title)
            view.setPlaylistImage(image)
            view.setOwnerName(ownerName)
            view.setOwnerImage(ownerImage)
            view.setTracksCount(tracksCount)
        }
        load(id)
    }

    fun removeFromPlaylist(track: Track) {
        // A track with no id is sent as 0.
        muzoneDataSource.api.removeTrackFromPlaylist(mapOf("trackId" to (track.id ?: 0L),
                "playlistId" to playlistId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Clears this playlist's stored tracks before reloading, so the shown list
                    // reflects the removal.
                    muzoneDataSource.clearPlaylistTracksCache(playlistId)
                    load(playlistId)
                }, {
                    it.printStackTrace()
                    view?.showFeedbackMessage(R.string.toast_request_failed)
                })
    }

    private fun load(id: Long) {
        muzoneDataSource.getPlaylistTracks(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tracks ->
                    this.tracks = tracks.toMutableList()
                    // view may be null once detached; the loaded tracks are still kept in the
                    // presenter.
                    view?.setTracks(this.tracks)
                    checkProgress()
                }, { view?.showFeedbackMessage(R.string.toast_request_failed) })
    }

}

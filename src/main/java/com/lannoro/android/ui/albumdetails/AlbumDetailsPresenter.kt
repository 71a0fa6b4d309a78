/*
 * Loads one album's details and tracks for the view, first from a track cache and then from the
 * remote data source, and lets the user add the album to favorites. onCreate shows the title and
 * image it is given, stores the id, starts both loads and then calls the base onCreate. Each
 * request runs on the io scheduler and delivers on the main thread. Both loads write the `tracks`
 * list that the base presenter declares; the cache result only fills it while it is still empty.
 */
package com.lannoro.android.ui.albumdetails

import com.lannoro.android.R
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.BasePlayerPresenter
import com.lannoro.android.utils.toTrack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AlbumDetailsPresenter(playerDispatcher: PlayerDispatcher,
                            muzoneDataSource: MuzoneDataSource,
                            cacheRepo: TrackCacheRepository) : BasePlayerPresenter<AlbumDetailsView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    /**
     * The album id used by addToFavorite; it stays 0 until onCreate runs.
     */
    private var id: Long = 0

    fun onCreate(id: Long, title: String?, image: String?) {
        view?.setAlbumTitle(title)
        view?.setAlbumUrl(image)
        this.id = id
        load(id)
        super.onCreate()
    }

    private fun load(id: Long) {
        view?.showProgress()

        // The cache and remote requests run at the same time; the cached tracks show until the
        // remote list arrives, which replaces them.
        cacheRepo.getAlbumTracksRx(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // A non-empty list means the remote result came first, so the cached
                            // tracks are dropped and never replace it.
                            if (tracks.isNotEmpty()) return@subscribe
                            // Cached rows are turned into tracks tagged with "albumCache/$id"; for
                            // example, album 42 gives "albumCache/42".
                            tracks = it.map { t -> t.toTrack("albumCache/$id") }.toMutableList()
                            // An empty cache leaves the progress shown, so the spinner waits for
                            // the remote result.
                            if (tracks.isNotEmpty()) view?.hideProgress()

                            view?.setTracks(tracks)
                        },
                        { it.printStackTrace() }
                )

        muzoneDataSource.getAlbumDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view?.hideProgress()
                            view?.setAlbumTitle(it.title)
                            it.artist?.let { a -> view?.setArtist(a) }
                            view?.setAlbumYear(it.year)
                            // A null track list or null entries are dropped, so an album without a
                            // list shows no tracks instead of failing.
                            tracks = it.trackList.orEmpty().filterNotNull().toMutableList()
                            view?.setTracks(tracks)
                            view?.setTracksCount(it.trackCount)
                            checkProgress()
                        },
                        {
                            // On a failed request, any cached tracks already shown stay on screen.
                            view?.hideProgress()
                            it.printStackTrace()
                        }
                )
    }

    fun addToFavorite() {
        // The album id is sent as a string under the "id" key; success needs no action.
        muzoneDataSource.api
                .addFavoriteAlbum(mapOf("id" to id.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                        },
                        {
                            view?.showFeedbackMessage(R.string.toast_request_failed)
                        }
                )
        // Shown right after subscribing; a failure is reported once the request ends.
        view?.showFeedbackMessage(R.string.toast_album_added_to_favorites)
    }
}

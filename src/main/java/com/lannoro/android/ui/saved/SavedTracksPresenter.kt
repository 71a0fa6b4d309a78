/*
 * Loads the saved tracks from the cache repository, converts them to Track, keeps them in the
 * inherited tracks field and sends them to the view. onCreate loads once, then reloads on each
 * download or tracks-updated event and after a successful removal; onDestroy drops the event
 * subscriptions.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.BasePlayerPresenter
import com.lannoro.android.utils.toTrack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SavedTracksPresenter(
        playerDispatcher: PlayerDispatcher,
        muzoneDataSource: MuzoneDataSource,
        cacheRepo: TrackCacheRepository
) : BasePlayerPresenter<SavedTracksView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    private val cacheSubscriptions = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        load()

        // Every emission reloads and replaces the whole list, until onDestroy.
        cacheSubscriptions.add(cacheRepo.downloadPublisher.subscribe { load() })
        cacheSubscriptions.add(cacheRepo.tracksUpdatedPublisher.subscribe { load() })

        // Runs after the subscriptions are in place, so any event it publishes triggers a reload.
        cacheRepo.fixWrongDownloadedTracks()
    }

    /**
     * The query runs on the io scheduler, while the Track conversion and the view update run on
     * the main thread; on error the stack trace is printed and the current list stays.
     */
    private fun load() {
        cacheRepo.getSavedTracksRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { tracks -> tracks.map { it.toTrack() } }
                .subscribe({ tracks ->
                    this.tracks = tracks.toMutableList()
                    // With no attached view the field is still updated, but nothing is drawn.
                    view?.setTracks(tracks)
                }, { error ->
                    error.printStackTrace()
                })
    }

    override fun onRemoveFromCacheSuccess() {
        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear leaves the container usable, so a later onCreate can add new subscriptions.
        cacheSubscriptions.clear()
    }
}

/*
 * Starts a data sync, then loads the tracks being saved from the cache repository and maps each
 * one to a Track for the view. The new list is stored in the inherited tracks field before
 * checkProgress runs, so progress is checked against fresh data.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.R
import com.lannoro.android.data.SyncManager
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.BasePlayerPresenter
import com.lannoro.android.utils.toTrack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SyncPresenter(
    private val syncManager: SyncManager,
    playerDispatcher: PlayerDispatcher,
    muzoneDataSource: MuzoneDataSource,
    cacheRepo: TrackCacheRepository
) : BasePlayerPresenter<SyncView>(playerDispatcher, muzoneDataSource, cacheRepo) {

    override fun onCreate() {
        super.onCreate()
        // The sync is only started here; loading from the cache does not wait for it to finish.
        syncManager.syncData()
        load()
    }

    private fun load() {
        // Repository work runs on the io scheduler, and results come back on the main thread
        // because the callback touches the view.
        cacheRepo.getSavingTracks().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.map { track -> track.toTrack() }
            }
            .subscribe({
                // A detached view skips only this update; the tracks are still stored, and any
                // error shows the request-failed message instead.
                view?.setTracks(it)
                tracks = it.toMutableList()
                checkProgress()
            }, { view?.showFeedbackMessage(R.string.toast_request_failed) })
    }
}

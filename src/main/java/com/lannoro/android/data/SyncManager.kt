/*
 * Synchronises the local track table with the server in three steps run one after another. Tracks
 * marked "create" are sent in batches and then marked "synchronized". Tracks marked "delete" are
 * sent for removal and then deleted from the database. Finally the server's cached tracks are
 * fetched and passed to TrackCacheRepository. syncData starts the chain, and isSyncRunning keeps a
 * second call from starting a run while one is still going.
 */
package com.lannoro.android.data

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.SendTracksBody
import com.lannoro.android.data.api.pojoapi.TrackAlbumPair
import com.lannoro.android.data.db.TrackDB
import com.lannoro.android.data.db.TrackDao
import com.lannoro.android.data.repository.TrackCacheRepository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SyncManager(val api: MuzoneApi, val trackDao: TrackDao, val cacheRepo: TrackCacheRepository) {
    private var isSyncRunning = false

    private fun createSendRequest(): Observable<List<TrackDB>> {
        return Single.create<List<TrackDB>> { source ->
            val tracks = trackDao.getTracksWithSyncStatus("create")
            // If the query returns null, the !! throws inside Single.create, which reaches the
            // subscriber as an error and ends the whole sync.
            source.onSuccess(tracks!!)
        }.toObservable()
                // send the tracks in batches of 5
                .flatMap { list ->
                    Observable.fromIterable(list).buffer(5)
                }.flatMap { trackList ->
                    val body = SendTracksBody(trackList.map { dbTrack -> TrackAlbumPair(dbTrack.id, dbTrack.albumId) })
                    // A failed request turns its batch into an empty list, so no row in that batch
                    // is updated and those tracks keep "create" for the next sync. For example, 12
                    // tracks go out as batches of 5, 5 and 2, and if only the last fails, 10 are
                    // marked.
                    api.sendAlbumTracks(body).toSingleDefault(trackList).onErrorReturnItem(emptyList()).toObservable()
                }.map { list ->
                    list.forEach { dbTrack ->
                        dbTrack.run { syncStatus = "synchronized" }
                        // A row is updated only after the server has accepted its batch.
                        trackDao.update(dbTrack)
                    }
                    list
                }
    }

    private fun createDeleteRequest(): Observable<List<TrackDB>> {
        return Single.create<List<TrackDB>> { source ->
            val tracks = trackDao.getTracksWithSyncStatus("delete")
            source.onSuccess(tracks!!)
        }.toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap { list ->
                    Observable.fromIterable(list).buffer(5)
                }.flatMap { trackList ->
                    val body = SendTracksBody(trackList.map { dbTrack -> TrackAlbumPair(dbTrack.id, dbTrack.albumId) })
                    // As with sending, a failed batch becomes empty, so its rows stay marked
                    // "delete" and are tried again later.
                    api.deleteAlbumTracks(body).toSingleDefault(trackList).onErrorReturnItem(emptyList()).toObservable()
                }.map { list ->
                    list.forEach { dbTrack ->
                        trackDao.delete(dbTrack)
                    }
                    list
                }
    }

    /**
     * getCachedTracks supplies the tracks that addToCache stores, and the step emits nothing of
     * its own.
     */
    private fun loadTracks(): Observable<Any> {
        return api.getCachedTracks().toObservable().flatMap { tracks ->
            cacheRepo.addToCache(tracks).toObservable<Any>()
        }
    }

    fun syncData() {
        // A call made while a run is in progress returns without doing anything.
        if (isSyncRunning)
            return
        isSyncRunning = true

        // concat subscribes to each source only after the previous one completes, so deletions
        // start after every send batch finishes. An error in any step stops the remaining steps.
        Observable.concat(createSendRequest(), createDeleteRequest(), loadTracks())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({}, {
                    // The flag is cleared on both error and completion, so a failed run does not
                    // block later syncs.
                    isSyncRunning = false
                }, {
                    isSyncRunning = false
                })
    }
}

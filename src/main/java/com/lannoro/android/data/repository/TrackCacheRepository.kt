/*
 * Keeps local copies of tracks by driving the system DownloadManager and the track, album and
 * artist DAOs. addToCache queues downloads and stores tracks as LOADING. downloadCompleted copies
 * a finished file into app storage and marks the track LOADED. removeFromCache deletes the file
 * and resets the row to NONE. checkProgress polls the database and DownloadManager every second to
 * refresh the in-memory Track models. The four PublishSubjects announce starts, completions,
 * deletions and bulk resets; like any PublishSubject, each subscriber gets only events emitted
 * after it subscribes.
 */
package com.lannoro.android.data.repository

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.data.db.ArtistDao
import com.lannoro.android.data.db.TrackDB
import com.lannoro.android.data.db.TrackDao
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.getIntValue
import com.lannoro.android.utils.getLongValue
import com.lannoro.android.utils.getStringValue
import com.lannoro.android.utils.toDb
import com.lannoro.android.utils.toTrack
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

class TrackCacheRepository(
    private val trackDao: TrackDao,
    private val albumDao: AlbumDao,
    private val artistDao: ArtistDao,
    private val downloadManager: DownloadManager,
    private val context: Context
) {

    /**
     * Emits a track id, or 0 when the id is null, each time removeFromCache runs.
     */
    val deletePublisher: PublishSubject<Long> = PublishSubject.create()
    /**
     * Emits a row after downloadCompleted has copied its file and saved it as LOADED.
     */
    val downloadPublisher: PublishSubject<TrackDB> = PublishSubject.create()
    /**
     * Emits each row that addToCache has just queued as LOADING.
     */
    val startedDownloadPublisher: PublishSubject<TrackDB> = PublishSubject.create()
    /**
     * Emits the rows that fixWrongDownloadedTracks reset to NONE before they are downloaded again.
     */
    val tracksUpdatedPublisher: PublishSubject<List<TrackDB>> = PublishSubject.create()

    /**
     * Synchronously get track by id from local cache db.
     */
    fun getCachedTrack(id: Long) = trackDao.getById(id)

    /**
     * The DAO is read only when the Single is subscribed. If the DAO returns null, the !! throws
     * inside create, and RxJava delivers that as onError.
     */
    fun getSavingTracks() = Single.create<List<TrackDB>> { it.onSuccess(trackDao.getSavingTracks()!!) }

    fun getSavedTracks() = trackDao.getSavedTracks()

    fun getSavedTracksRx() = trackDao.getSavedTracksRx()

    fun getAlbumTracksRx(albumId: Long) = trackDao.getAlbumTracksRx(albumId)

    fun getAlbumTracks(albumId: Long) = trackDao.getAlbumTracks(albumId)

    /**
     * Updates local album and artist covers from the given albums.
     */
    fun updateImages(albums: List<Album>) {
        albums.forEach { responseAlbum ->
            val album = albumDao.get(responseAlbum.id ?: 0)
            // Writes only when the new image is non-null and differs from the stored one, so
            // unchanged covers cause no database updates.
            if (album != null
                    && responseAlbum.image != null
                    && album.image != responseAlbum.image) {
                album.image = responseAlbum.image
                albumDao.update(album)
            }
            val artist = artistDao.get(responseAlbum.artist?.id ?: 0)
            if (artist != null
                    && responseAlbum.artist?.image != null
                    && responseAlbum.artist?.image != artist.image) {
                artist.image = responseAlbum.artist?.image
                artistDao.update(artist)
            }
        }
    }

    fun downloadCompleted(downloadId: Long) {
        var track = trackDao.getByDownloadId(downloadId)
        // Stops when no row has this download id or the track is already LOADED, so a second
        // completion event for the same download does not copy the file again.
        if (track == null || track.cacheStatus == "LOADED") return

        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        // Closes the cursor and returns Unit in a single expression; the status check below does
        // the same.
        if (!cursor.moveToFirst()) return cursor.close()

        val status = cursor.getIntValue(DownloadManager.COLUMN_STATUS)
        if (DownloadManager.STATUS_SUCCESSFUL != status) return cursor.close()

        try {
            // The local URI is the last value read from the cursor, so also closes the cursor
            // right after reading it.
            val uri = Uri.parse(cursor.getStringValue(DownloadManager.COLUMN_LOCAL_URI).also { cursor.close() })
            val srcFile = File(uri.path!!)
            val srcChannel = FileInputStream(srcFile).channel
            // creating copy of file with better name (we store id for every track and can find it easily)
            val dstFile = File(context.filesDir, "audio_" + track.id)
            val dstChannel = FileOutputStream(dstFile).channel
            try {
                // Copies the whole file from position 0 into the app-private filesDir. The
                // external file is deleted only after that copy call.
                srcChannel?.transferTo(0, srcChannel.size(), dstChannel)
                // removing original file
                srcFile.delete()
            } finally {
                srcChannel?.close()
                dstChannel.close()
            }
            // The row now points at the private copy. Any exception above skips these lines and is
            // only printed, so the track stays LOADING.
            track.localSource = dstFile.path
            track.cacheStatus = "LOADED"
            trackDao.update(track)
            downloadPublisher.onNext(track)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    fun addToCache(tracks: List<Track>): Completable {
        return Completable.create {
            for (i in tracks.indices) {
                val source = tracks[i]?.source ?: ""
                // Tracks with a null or blank source are skipped entirely, including their album
                // and artist inserts.
                if (source.isBlank()) continue

                // A null id makes the !! throw. Inside Completable.create this ends the
                // Completable with an error, and the remaining tracks are not processed.
                val track = getCachedTrack(tracks[i]?.id!!)
                // A download is queued only for unknown rows or rows with null or NONE status.
                // LOADING and LOADED tracks are not downloaded again, but their album and artist
                // are still inserted below.
                if (track == null || track.cacheStatus == null || track.cacheStatus == "NONE") {
                    val uri = Uri.parse(tracks[i]?.source ?: "")
                    val request = DownloadManager.Request(uri)
                            .setDestinationInExternalFilesDir(context, null, "audio_" + tracks[i]?.id)
                            .setAllowedOverRoaming(false)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                            .setVisibleInDownloadsUi(false)
                    val downloadId = downloadManager.enqueue(request)
                    val dbTrack = tracks[i].toDb()
                    // Storing the download id lets downloadCompleted find this row through
                    // getByDownloadId.
                    dbTrack.downloadId = downloadId
                    dbTrack.cacheStatus = "LOADING"
                    trackDao.insert(dbTrack)
                    startedDownloadPublisher.onNext(dbTrack)
                }
                if (tracks[i]?.album != null) albumDao.insert(tracks[i]?.album!!.toDb())
                if (tracks[i]?.artist != null) artistDao.insert(tracks[i]?.artist!!.toDb())
            }
            it.onComplete()
        }
    }

    fun removeFromCache(track: Track): Completable {
        return Completable.create { emitter ->
            val cachedTrack = getCachedTrack(track.id ?: 0)
            if (cachedTrack != null) {
                // deleting file
                cachedTrack.localSource?.let {
                    try {
                        File(it).delete()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // clearing cache info
                downloadManager.remove(cachedTrack.downloadId ?: 0)
                // The row is kept and flagged as deleted instead of being removed; NONE lets a
                // later addToCache download it again.
                cachedTrack.syncStatus = "delete"
                // cacheStatus NONE is the state that addToCache treats as downloadable.
                cachedTrack.cacheStatus = "NONE"
                cachedTrack.isDeleted = true
                trackDao.update(cachedTrack)
                // Album cache state is invalidated only when the removed track belonged to an
                // album.
                cachedTrack.albumId?.let { albumDao.invalidateAlbumCacheState() }
            }
            // clearing track model
            track.isSaved = false
            track.isSaving = false
            track.localSource = null
            deletePublisher.onNext(track.id ?: 0)
            emitter.onComplete()
        }
    }

    fun checkProgress(tracks: List<Track>): Observable<List<Track>> {
        // interval emits at once and then every second, on RxJava's computation scheduler by
        // default. Each tick re-reads the rows for the given ids, with null ids mapped to -1. The
        // stream never completes, so the caller must dispose it.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .switchMap { Observable.just(tracks) }
                .map { trackDao.listById(it.map { it.id ?: -1 }) }
                .map { cachedTracks ->
                    // update download track to saved
                    cachedTracks.filter { it.cacheStatus == "LOADED" }.forEach {
                        // Tracks whose download finished are marked saved on the caller's
                        // instances and take the row's local path.
                        tracks.firstOrNull { track -> track.id == it.id }?.apply {
                            isSaved = true
                            isSaving = false
                            localSource = it.localSource
                        }
                    }
                    // update progress
                    val downloadIds = cachedTracks.filter { it.cacheStatus == "LOADING" }.map { it.downloadId ?: -1 }
                    if (downloadIds.isNotEmpty()) {
                        // A single query covers every pending download id.
                        val cursorProgress = downloadManager.query(DownloadManager.Query().setFilterById(*downloadIds.toLongArray()))
                        while (cursorProgress != null && cursorProgress.moveToNext()) {
                            // checking system DownloadManager
                            val downloadId = cursorProgress.getLongValue(DownloadManager.COLUMN_ID)
                            val total = cursorProgress.getLongValue(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                            val loaded = cursorProgress.getLongValue(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                            // DownloadManager rows that match no cached download id are skipped.
                            val cachedTrack = cachedTracks.firstOrNull { it.downloadId == downloadId } ?: continue
                            tracks.firstOrNull { track -> track.id == cachedTrack.id }?.let {
                                // updating current download progress
                                if (cachedTrack.cacheStatus == "LOADED") {
                                    it.isSaving = false
                                    it.isSaved = true
                                    it.localSource = cachedTrack.localSource
                                } else {
                                    it.isSaving = true
                                    it.isSaved = false
                                    // For example, 2,500,000 of 5,000,000 bytes gives 50f. A total
                                    // of 0 or less, as when the size is not yet known, shows 0
                                    // progress.
                                    if (total > 0) {
                                        it.saveProgress = loaded * 100f / total
                                    } else it.saveProgress = 0f
                                }
                            }
                        }
                        cursorProgress?.close()
                    }
                    // Returns only the tracks still saving, with a null isSaving counted as false;
                    // an empty list means no tracked download is pending.
                    return@map tracks.filter { it.isSaving.falseOnNull() }
                }
    }

    fun fixWrongDownloadedTracks() {
        // Rows the DAO reports as wrongly saved lose their path and download id and go back to
        // NONE. That state lets the addToCache call below queue fresh downloads for them.
        trackDao.getWrongSavedTracks()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe({
                    println(it)
                    it!!.forEach { cachedTrack ->
                        cachedTrack.localSource = null
                        cachedTrack.cacheStatus = "NONE"
                        cachedTrack.downloadId = null
                        trackDao.update(cachedTrack)
                    }
                    // Publishing and re-downloading happen only when at least one row was reset.
                    if (it.isNotEmpty()) {
                        tracksUpdatedPublisher.onNext(it)
                        val tracks = it.map { it.toTrack() }
                        addToCache(tracks).subscribeOn(Schedulers.computation()).subscribe({}, { it.printStackTrace() })
                    }
                }, { it.printStackTrace() })
    }

}

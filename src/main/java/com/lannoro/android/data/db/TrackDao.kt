/*
 * Room data-access interface for the tracks table, with lookups by id, download id, album and sync
 * status, and by the saved and saving flags that describe offline copies.
 */
package com.lannoro.android.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single

@Dao
interface TrackDao {

    /**
     * REPLACE means a row with the same primary key is deleted and the new one is inserted in its
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(track: TrackDB)

    @Update
    fun update(track: TrackDB)

    @Delete
    fun delete(track: TrackDB)

    /**
     * Removes every row carrying that download id; if none match, nothing happens.
     */
    @Query("DELETE FROM tracks WHERE downloadId = :downloadId")
    fun deleteByDownloadId(downloadId: Long)

    @Query("SELECT * FROM tracks WHERE downloadId = :downloadId")
    fun getByDownloadId(downloadId: Long): TrackDB?

    @Query("SELECT * FROM tracks WHERE syncStatus = :syncStatus")
    fun getTracksWithSyncStatus(syncStatus: String): List<TrackDB>?

    @Query("SELECT * FROM tracks WHERE id = :id")
    fun getById(id: Long): TrackDB?

    @Query("SELECT * FROM tracks WHERE id IN (:idList)")
    fun listById(idList: List<Long>): List<TrackDB>?

    @Query("SELECT * FROM tracks WHERE isSaved = 1 AND downloadId IS NOT NULL")
    fun getSavedTracksRx(): Single<List<TrackDB>?>

    /**
     * Rows flagged as saving whose download has no id or no file size yet.
     */
    @Query("SELECT * FROM tracks WHERE isSavingNow = 1 AND (downloadId IS NULL OR fileSize IS NULL)")
    fun getSavingTracks(): List<TrackDB>?

    @Query("SELECT * FROM tracks WHERE isSaved = 0 AND downloadId IS NOT NULL AND fileSize IS NOT NULL")
    fun getWrongSavedTracks(): Single<List<TrackDB>?>

    /**
     * Same query as getSavedTracksRx, but it runs at once on the calling thread instead of when
     * the Single is subscribed.
     */
    @Query("SELECT * FROM tracks WHERE isSaved = 1 AND downloadId IS NOT NULL")
    fun getSavedTracks(): List<TrackDB>?

    @Query("SELECT * FROM tracks WHERE albumId = :albumId")
    fun getAlbumTracksRx(albumId: Long): Single<List<TrackDB>>

    @Query("SELECT * FROM tracks WHERE albumId = :albumId")
    fun getAlbumTracks(albumId: Long): List<TrackDB>?

}

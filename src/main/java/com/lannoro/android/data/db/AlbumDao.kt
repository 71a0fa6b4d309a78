/*
 * Room data-access interface for the albums table: a Single for listing every album, synchronous
 * lookups and key-based writes, and a bulk reset of the saved and saving flags.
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
interface AlbumDao {

    @Query("SELECT * FROM albums")
    fun list(): Single<List<AlbumDB>>

    @Query("SELECT * FROM albums WHERE id = :id")
    fun get(id: Long): AlbumDB?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(album: AlbumDB)

    @Update
    fun update(album: AlbumDB)

    @Delete
    fun delete(album: AlbumDB)

    /**
     * Resets both cache flags on every album row at once, since the query has no WHERE clause.
     */
    @Query("UPDATE albums SET isSaved = 0, isSavingNow = 0")
    fun invalidateAlbumCacheState()

}

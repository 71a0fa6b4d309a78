/*
 * Room data-access interface for the artists table; every call is synchronous and blocks its
 * caller until the query ends.
 */
package com.lannoro.android.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ArtistDao {

    @Query("SELECT * FROM artists")
    fun list(): List<ArtistDB>

    @Query("SELECT * FROM artists WHERE id = :id")
    fun get(id: Long): ArtistDB?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(artist: ArtistDB)

    @Update
    fun update(artist: ArtistDB)

    @Delete
    fun delete(artist: ArtistDB)

    /**
     * Removes a row by id alone, so no entity needs to be loaded first; an unknown id deletes
     * nothing.
     */
    @Query("DELETE FROM artists WHERE id = :id")
    fun delete(id: Long)
}

/*
 * Room database holding the track, artist and album tables and handing out one DAO for each.
 */
package com.lannoro.android.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(TrackDB::class, ArtistDB::class, AlbumDB::class), version = 7)
abstract class MuzoneDatabase : RoomDatabase() {

    abstract fun trackDao(): TrackDao

    abstract fun artistDao(): ArtistDao

    abstract fun albumDao(): AlbumDao

}

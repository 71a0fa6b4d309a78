/*
 * Writes a database file at schema version 2 with one track row, using the app's own MIGRATION_1_2
 * to make the table. It then opens the file with Room and the app's migrations, and checks that it
 * reaches version 7 with the row spread over tracks, albums and artists.
 */
package com.lannoro.android.data

import android.app.Application
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.lannoro.android.data.db.MuzoneDatabase
import com.lannoro.android.di.DataModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A plain Application keeps the app's own Application class and its startup out of this test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MuzoneDatabaseMigrationTest {

    @Test
    fun versionTwoDatabaseOpensAtVersionSevenWithItsRows() {
        val context = RuntimeEnvironment.getApplication()
        // a version-2 file: the Tracks table of MIGRATION_1_2 with one saved track
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name("Muzone.db")
            .callback(object : SupportSQLiteOpenHelper.Callback(2) {
                // The file is new, so only onCreate runs, and the Tracks table is whatever
                // MIGRATION_1_2 creates.
                override fun onCreate(db: SupportSQLiteDatabase) = DataModule.MIGRATION_1_2.migrate(db)
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        FrameworkSQLiteOpenHelperFactory().create(configuration).writableDatabase.apply {
            execSQL("INSERT INTO Tracks (track_id, title, cache_status, download_id, album_id, album_title, artist_id, artist_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>("15", "Song", 2, 42, "7", "Album", "3", "Artist"))
            // The database is closed so Room opens the file itself and migrates it from version 2.
            close()
        }

        // Room chains these as 2→3→4→5→7; a missing step makes opening the database fail.
        val db = Room.databaseBuilder(context, MuzoneDatabase::class.java, "Muzone.db")
            .addMigrations(DataModule.MIGRATION_1_2, DataModule.MIGRATION_2_3, DataModule.MIGRATION_3_4,
                DataModule.MIGRATION_4_5, DataModule.MIGRATION_5_7)
            .allowMainThreadQueries()
            .build()

        assertEquals(7, db.openHelper.readableDatabase.version)
        val track = db.trackDao().getSavedTracks()!!.single()
        assertEquals(listOf(15L, 42L, 7L), listOf(track.id, track.downloadId, track.albumId))
        // cache_status 2 must read as LOADED, and a row with no sync status comes out as create.
        assertEquals(listOf("Song", "LOADED", "create"), listOf(track.title, track.cacheStatus, track.syncStatus))
        assertEquals("Album", db.albumDao().get(7)?.title)
        assertEquals("Artist", db.artistDao().get(3)?.name)
        db.close()
    }
}

/*
 * Carries a Room database schema from version 1 up to version 7 through Migration objects, each of
 * which runs SQL on the SupportSQLiteDatabase it is given. Room runs the matching migrations in
 * version order when it opens an older database, so each step relies on the tables the previous
 * step left. 1→2 creates Tracks, 2→3 copies it into track, 3→4 builds album and artist from track,
 * 4→5 adds columns, and 5→7 renames all three tables. The object also supplies the Koin module
 * through get.
 */
package com.lannoro.android.di

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lannoro.android.data.db.TrackDB
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.getIntValue
import com.lannoro.android.utils.getLongValue
import com.lannoro.android.utils.getStringValue
import org.koin.dsl.module.applicationContext

object DataModule {

    /**
     * Drops and recreates Tracks, so rows present at version 1 are not carried over; the UNIQUE
     * track_id keeps two rows from sharing one track id.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF EXISTS lets this step succeed even when no Tracks table exists yet.
            database.execSQL(
                "DROP TABLE IF EXISTS Tracks"
                )

                database.execSQL(
                    """CREATE TABLE Tracks (
    _id                 INTEGER PRIMARY KEY AUTOINCREMENT,
    track_id            TEXT UNIQUE,
    local_source_uri    TEXT,
    image               TEXT,
    title               TEXT,
    text_song           TEXT,
    remote_source       TEXT,
    album_id            TEXT,
    album_title         TEXT,
    artist_name         TEXT,
    artist_id           TEXT,
    genre_title         TEXT,
    download_id         INTEGER,
    cache_status        INTEGER,
    duration            INTEGER,
    number              INTEGER,
    album_year          INTEGER,
    album_total_track   INTEGER
);"""
                )
        }
    }

    // Copies the rows of the old Tracks table into the new track table
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The new table must exist before the copy loop below inserts into it, and its
            // camelCase column names are the keys the ContentValues use.
            database.execSQL(
            """CREATE TABLE track (
    id                  INTEGER PRIMARY KEY NOT NULL,
    duration            TEXT,
    cacheStatus         TEXT,
    localSource         TEXT,
    remoteSource        TEXT,
    downloadId          INTEGER,
    image               TEXT,
    title               TEXT,
    lyrics              TEXT,
    albumId             INTEGER,
    albumTitle          TEXT,
    albumYear           INTEGER,
    albumTracksCount    INTEGER,
    artistId            INTEGER,
    artistName          TEXT,
    genreTitle          TEXT
);"""
            )
            // The cursor reads the old Tracks table, which is dropped only after every row has
            // been copied.
            val cursor = database.query("SELECT * FROM Tracks")
            database.beginTransaction()
            // The loop is entered only through this check, so each do pass starts on a valid row
            // and moveToNext ends it after the last row.
            if (cursor?.moveToFirst().falseOnNull())
            {
                do
                {
                    // TrackDB only holds the converted values here; they reach the table through
                    // the ContentValues built below.
                    val track = TrackDB()
                    // The old text id becomes the numeric primary key, so "123" gives 123, while a
                    // value that does not parse, such as "abc", falls back to 0.
                    track.id = cursor.getStringValue("track_id").toLongOrNull() ?: 0L

                    track.duration = cursor.getStringValue("duration")
                    // The old integer status becomes text: 1 gives "LOADING", 2 gives "LOADED",
                    // and any other value, 0 included, gives "NONE".
                    track.cacheStatus = when (cursor.getIntValue("cache_status")) {
                        1 -> "LOADING"
                        2 -> "LOADED"
                        else -> "NONE"
                    }
                    track.localSource = cursor.getStringValue("local_source_uri")
                    track.remoteSource = cursor.getStringValue("remote_source")
                    track.downloadId = cursor.getLongValue("download_id")
                    track.image = cursor.getStringValue("image")
                    track.title = cursor.getStringValue("title")
                    track.lyrics = cursor.getStringValue("text_song")

                    track.albumId = cursor.getLongValue("album_id")
                    track.albumTitle = cursor.getStringValue("album_title")
                    track.albumYear = cursor.getIntValue("album_year")
                    track.albumTracksCount = cursor.getIntValue("album_total_track")

                    track.artistId = cursor.getLongValue("artist_id")
                    track.artistName = cursor.getStringValue("artist_name")
                    track.genreTitle = cursor.getStringValue("genre_title")
                    // Each key must match a column created above, or the insert has no column to
                    // put it in.
                    val values = ContentValues()
                    values.put("id", track.id)
                    values.put("duration", track.duration)
                    values.put("cacheStatus", track.cacheStatus)
                    values.put("localSource", track.localSource)
                    values.put("remoteSource", track.remoteSource)
                    values.put("downloadId", track.downloadId)
                    values.put("image", track.image)
                    values.put("title", track.title)
                    values.put("lyrics", track.lyrics)
                    values.put("albumId", track.albumId)
                    values.put("albumTitle", track.albumTitle)
                    values.put("albumYear", track.albumYear)
                    values.put("albumTracksCount", track.albumTracksCount)
                    values.put("artistId", track.artistId)
                    values.put("artistName", track.artistName)
                    values.put("genreTitle", track.genreTitle)
                    // With id as primary key, CONFLICT_REPLACE keeps only the last copied row for
                    // an id, so several ids that all fell back to 0 leave one row.
                    database.insert("track", SQLiteDatabase.CONFLICT_REPLACE, values)
                }
                while (cursor.moveToNext())
            }
            // Marking the transaction successful before ending it commits all the inserts; without
            // it endTransaction rolls them back.
            database.setTransactionSuccessful()
            database.endTransaction()
            cursor?.close()
            // The old table is dropped only after the copy has been committed and the cursor
            // closed.
            database.execSQL("DROP TABLE IF EXISTS Tracks")
        }
    }

    // Fills the new album and artist tables from the track table
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // artistImage, image and isFavorite are not filled by the copy below and stay NULL on
            // migrated rows.
            database.execSQL(
            """CREATE TABLE album (
    id                  INTEGER PRIMARY KEY NOT NULL,
    title               TEXT,
    artistId            INTEGER,
    artistName          TEXT,
    artistImage         TEXT,
    image               TEXT,
    year                INTEGER,
    tracksCount         INTEGER,
    isFavorite          INTEGER
);"""
            )

            database.execSQL(
            """CREATE TABLE artist (
    id              INTEGER PRIMARY KEY NOT NULL,
    name            TEXT,
    image           TEXT,
    isFavorite      INTEGER
);"""
            )

            // Reads the track table that the 2→3 step filled.
            val cursor = database.query("SELECT * FROM track")
            database.beginTransaction()
            if (cursor?.moveToFirst().falseOnNull())
            {
                do
                {
                    val albumValues = ContentValues()
                    albumValues.put("id", cursor.getLongValue("albumId"))
                    albumValues.put("title", cursor.getStringValue("albumTitle"))
                    albumValues.put("year", cursor.getIntValue("albumYear"))
                    albumValues.put("tracksCount", cursor.getIntValue("albumTracksCount"))
                    albumValues.put("artistId", cursor.getLongValue("artistId"))
                    albumValues.put("artistName", cursor.getStringValue("artistName"))
                    // With CONFLICT_IGNORE the first track row for an albumId wins: if two tracks
                    // have albumId 7, the album row takes its title, year and tracksCount from the
                    // first one and the second insert is skipped.
                    database.insert("album", SQLiteDatabase.CONFLICT_IGNORE, albumValues)

                    val artistValues = ContentValues()
                    artistValues.put("id", cursor.getLongValue("artistId"))
                    artistValues.put("name", cursor.getStringValue("artistName"))
                    // Artists follow the same rule, one row per artistId, taken from the first
                    // track that names it.
                    database.insert("artist", SQLiteDatabase.CONFLICT_IGNORE, artistValues)
                }
                while (cursor.moveToNext())
            }
            database.setTransactionSuccessful()
            database.endTransaction()
            cursor?.close()
        }
    }

    /**
     * Adding a NOT NULL column requires a default in SQLite; every existing track gets syncStatus
     * 'create' and isDeleted 0.
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
            """ALTER TABLE track ADD COLUMN syncStatus TEXT NOT NULL DEFAULT 'create';"""
            )
            database.execSQL(
            """ALTER TABLE track ADD COLUMN isDeleted INTEGER NOT NULL DEFAULT 0;"""
            )
        }
    }

    // The track, album and artist tables become the tracks, albums and artists of the entities,
    // with the save flags the DAO queries read, set from the cache status of the saved tracks.
    val MIGRATION_5_7 = object : Migration(5, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Renaming keeps every row and column; the new columns added next are NULL on existing
            // rows until the UPDATE below.
            database.execSQL("ALTER TABLE track RENAME TO tracks")
            database.execSQL("ALTER TABLE tracks ADD COLUMN fileSize INTEGER")
            database.execSQL("ALTER TABLE tracks ADD COLUMN isSaved INTEGER")
            database.execSQL("ALTER TABLE tracks ADD COLUMN isSavingNow INTEGER")
            // Each comparison stores 1 or 0, so a row with cacheStatus "LOADED" gets isSaved 1 and
            // isSavingNow 0, and "NONE" gets 0 for both.
            database.execSQL("UPDATE tracks SET isSaved = (cacheStatus = ?), isSavingNow = (cacheStatus = ?)",
                arrayOf<Any?>("LOADED", "LOADING"))
            database.execSQL("ALTER TABLE album RENAME TO albums")
            // Existing albums get NULL in both new columns, since no UPDATE sets them; artists are
            // renamed without new columns.
            database.execSQL("ALTER TABLE albums ADD COLUMN isSaved INTEGER")
            database.execSQL("ALTER TABLE albums ADD COLUMN isSavingNow INTEGER")
            database.execSQL("ALTER TABLE artist RENAME TO artists")
        }
    }

    // The database (MuzoneDatabaseProvider, with the migrations above), the DAOs and the
    // repositories are the definitions of DataModuleBeans.
    fun get() = applicationContext {
        DataModuleBeans(this)
    }
}

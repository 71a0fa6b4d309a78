/*
 * Room entity for one row of the albums table, keyed by id; every other column is nullable, so
 * unset values are stored as NULL.
 */
package com.lannoro.android.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "albums")
class AlbumDB {
    @PrimaryKey
    var id: Long = 0
    var title: String? = null
    var artistId: Long? = null
    var artistName: String? = null
    var artistImage: String? = null
    var image: String? = null
    var year: Long? = null
    var tracksCount: Int? = null
    var isFavorite: Boolean? = null
    var isSaved: Boolean? = null
    var isSavingNow: Boolean? = null
}

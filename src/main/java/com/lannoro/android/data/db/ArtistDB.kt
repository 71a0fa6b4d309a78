/*
 * Room entity for the artists table, one row per artist keyed by id.
 */
package com.lannoro.android.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "artists")
class ArtistDB {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var image: String? = null
    var isFavorite: Boolean? = null
}

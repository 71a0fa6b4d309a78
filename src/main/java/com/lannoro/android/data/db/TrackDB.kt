package com.lannoro.android.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A track of the local cache. syncStatus tells the server sync what is still to be sent
 * ("create", "delete") or done ("synchronized").
 */
@Entity(tableName = "tracks")
class TrackDB {
    @PrimaryKey
    var id: Long = 0
    var duration: String? = null
    /**
     * "NONE", "LOADING" or "LOADED"; the DAO queries read it through isSavingNow and isSaved.
     */
    var cacheStatus: String? = null
        set(value) {
            field = value
            isSaved = value == "LOADED"
            isSavingNow = value == "LOADING"
        }
    var localSource: String? = null
    var remoteSource: String? = null
    var downloadId: Long? = null
    var fileSize: Long? = null
    var image: String? = null
    var title: String? = null
    var lyrics: String? = null
    var albumId: Long? = null
    var albumTitle: String? = null
    var albumYear: Int? = null
    var albumTracksCount: Int? = null
    var artistId: Long? = null
    var artistName: String? = null
    var genreTitle: String? = null
    var isSaved: Boolean? = false
    var isSavingNow: Boolean? = false
    var syncStatus: String = "create"
    var isDeleted: Boolean = false
}

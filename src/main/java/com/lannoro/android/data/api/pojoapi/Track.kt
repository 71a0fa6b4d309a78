/*
 * Holds one track parsed from JSON by Gson, plus fields with no SerializedName key for playback,
 * saving and deletion state. Also offers listOfField, which pulls one property out of every item
 * of a list.
 */
package com.lannoro.android.data.api.pojoapi

import com.google.gson.annotations.SerializedName
import kotlin.reflect.KMutableProperty1

class Track(){
    @SerializedName("id")
    var id:Long? = null
    @SerializedName("title")
    var title: String? = null

    @SerializedName("album")
    var album: Album? = null
    @SerializedName("artist")
    var artist: Artist? = null
    @SerializedName("lyrics")
    var textSong:String? = null
    @SerializedName("duration")
    var duration:String? = null
    @SerializedName("year")
    var year:Int = 0
    @SerializedName("genre")
    var genre: Genre? = null
    @SerializedName("trackNumber")
    var trackNumber:Int = 0
    @SerializedName("file_name")
    var source:String? = null

    var localSource: String? = null
    @SerializedName("image")
    var image:String? = null
    @SerializedName("is_favorite")
    var isFavorite: Boolean? = false

    var isSaved:Boolean? = false
    var isSaving:Boolean? = false
    var saveProgress:Float? = 0F

    var playbackState: Int = 0
    var playingGroupId = ""
    var deletionConfirm: Boolean? = false

    /**
     * With playingGroupId album/7 and id 5 this gives album/7/track/5; with the defaults it gives
     * /track/0.
     */
    val mediaId: String
        get() = "$playingGroupId/track/${id ?: 0L}"

}

/**
 * Reads the property from each element in list order into a new list, so an empty list gives an
 * empty list.
 */
public fun <T, Y> List<T>.listOfField(property: KMutableProperty1<T, Y>): List<Y> = mutableListOf<Y>().also { values ->
    this.forEach {
        values.add(property.get(it))
    }
}

/*
 * Owner profile parsed by Gson from the server's JSON; every field except mId has a private
 * setter.
 */
package com.lannoro.android.data.api.pojoapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Owner : Serializable {

    @SerializedName("Id")
    var mId: String? = null

    @SerializedName("firstName")
    var firstName: String? = null
        private set

    @SerializedName("lastName")
    var lastName: String? = null
        private set

    @SerializedName("username")
    var username: String? = null
        private set

    @SerializedName("profilePicUrl")
    var profilePicUrl: String? = null
        private set

    /**
     * Adds a single space after the first name. First name X with a null last name gives "X ", and
     * when both are null the result is an empty string.
     */
    val name: String
        get() = (firstName?.let { "$it " } ?: "") + (lastName ?: "")
}

/*
 * Carries the server's reply to a Facebook login, holding the token fields and the user profile.
 * Gson fills them by reflection, and the private setters leave app code read-only access.
 */
package com.lannoro.android.data.api.pojoapi

import com.google.gson.annotations.SerializedName

class AuthenticateResponse {
    @SerializedName("token_type")
    var tokenType:String? = null
        private set

    @SerializedName("access_token")
    var token:String? = null
        private set

    @SerializedName("expires_in")
    var expires:Long = 0
        private set

    @SerializedName("user")
    var user:User? = null
        private set

    /**
     * Profile of the signed-in account, read from the user key.
     */
    class User{
        @SerializedName("id")
        var id:String? = null
            private set

        @SerializedName("firstName")
        var firstName:String? = null
            private set

        @SerializedName("lastName")
        var lastName:String? = null
            private set

        @SerializedName("username")
        var username:String? = null
            private set

        @SerializedName("fbLongToken")
        var facebookLongToken:String? = null
            private set

        @SerializedName("fbid")
        var facebookId:String? = null
            private set

        @SerializedName("profilePicUrl")
        var avatar:String? = null
            private set

        @SerializedName("accountType")
        var accountType:Int = 0
            private set

        @SerializedName("email")
        var email:String? = null
            private set

        /**
         * True only when the reply contained a user id; without one the user counts as not logged
         * in.
         */
        val isLogged:Boolean
            get() = id !=null
    }
}

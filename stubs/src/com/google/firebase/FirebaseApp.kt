// Stand-in for Firebase's app object (Firebase is not used here): holds the application context
// that the remote config stand-in reads its defaults with. The Application hands it over.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            val app = FirebaseApp(context.applicationContext)
            instance = app
            return app
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("FirebaseApp.initializeApp(context) was not called")
    }
}

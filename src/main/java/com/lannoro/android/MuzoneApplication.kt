package com.lannoro.android

import android.app.Application
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.lannoro.android.di.AppModule
import com.lannoro.android.di.DataModule
import com.lannoro.android.di.NetworkModule
import com.lannoro.android.di.PlayerModule
import com.lannoro.android.di.PresenterModule
import org.koin.android.ext.android.startKoin

open class MuzoneApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Remote config reads its defaults through the app's resources
        FirebaseApp.initializeApp(this)
        startKoin(this, listOf(
            AppModule.get(this),
            DataModule.get(),
            NetworkModule.get(),
            PresenterModule.get(),
            PlayerModule.get()
        ))
        // LoginManager needs the SDK initialised before the login screen uses it
        FacebookSdk.sdkInitialize(this)
    }
}

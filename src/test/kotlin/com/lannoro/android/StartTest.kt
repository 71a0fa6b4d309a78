package com.lannoro.android

import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun host() = AppHost.start()

    @Test
    fun firstStartGoesFromSplashToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.waitUntil { splash.isFinishing }
        assertEquals(LoginActivity::class.java, AppHost.startNext(splash).javaClass)
    }
}

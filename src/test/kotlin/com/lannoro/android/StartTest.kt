/*
 * Follows a first start: the splash screen fills filesDir/videoCache with the five login videos
 * and finishes into LoginActivity. LoginActivity's video view plays the cached files one after
 * another, and Skip there leads to BrowseActivity.
 */
package com.lannoro.android

import android.media.MediaPlayer
import android.view.View
import com.lannoro.android.ui.browse.BrowseActivity
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.splash.SplashActivity
import com.yqritc.scalablevideoview.ScalableVideoView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource.toDataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun host() = AppHost.start()

    @Test
    fun firstStartCachesLoginVideosGoesToLoginAndSkipsToBrowse() {
        val cache = File(RuntimeEnvironment.getApplication().filesDir, "videoCache").apply { mkdirs() }
        // A file already under an expected name must be kept as it is, and one under any other
        // name must be removed.
        File(cache, "VideoURL1_login1.mp4").writeText("kept")
        File(cache, "VideoURL3_old.mp4").writeText("stale")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.runStartedServices()
        val videos = (1..5).map { File(cache, "VideoURL${it}_login$it.mp4") }
        AppHost.waitUntil { cache.listFiles()!!.sorted() == videos && videos.all { it.length() > 0 } }
        assertEquals("kept", videos[0].readText())

        AppHost.waitUntil { splash.isFinishing }
        val login = AppHost.startNext(splash)
        assertEquals(LoginActivity::class.java, login.javaClass)
        // ScalableVideoView keeps its MediaPlayer in a private field, read here by reflection to
        // see which file it was given.
        val player = ScalableVideoView::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            .get(login.findViewById(R.id.videoView)) as MediaPlayer
        assertEquals(toDataSource(videos[0].path), shadowOf(player).dataSource)
        // After the first video, the player must move on to the second cached file.
        AppHost.waitUntil { shadowOf(player).dataSource == toDataSource(videos[1].path) }

        AppHost.serveMediaBrowsers()
        // Skip is found by its shown text, as a user would find it.
        ArrayList<View>().apply { login.window.decorView.findViewsWithText(this, "Skip", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        AppHost.waitUntil { login.isFinishing }
        assertEquals(BrowseActivity::class.java, AppHost.startNext(login).javaClass)
    }
}

package com.lannoro.android

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import com.facebook.FacebookSdk
import com.lannoro.android.mediaservice.MuzoneMusicService
import com.lannoro.android.muzone.media.MusicService
import com.lannoro.android.stubserver.MuzoneServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.Executor

/**
 * The app as Robolectric runs it: the Facebook SDK kept off the network (a sign-in host this machine
 * lacks), and the Android system's part that Robolectric leaves out.
 */
class TestMuzoneApplication : MuzoneApplication() {
    override fun onCreate() {
        FacebookSdk.setExecutor(Executor { })
        super.onCreate()
    }
}

/** The host around the app in tests and in the start runner: the stand-in server and the system's part. */
object AppHost {

    val server: MuzoneServer by lazy { MuzoneServer(0).start() }

    /**
     * Points the app's base-URL settings at the stand-in server (call before the app's first request),
     * and lets the device's media player take any source, one second long.
     */
    fun start() {
        System.setProperty("muzone.api.url", server.baseUrl)
        System.setProperty("muzone.video.url", server.baseUrl)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** What Android does when a media client binds the app's browser services: create them and hand on their binders. */
    fun serveMediaBrowsers() {
        val app = RuntimeEnvironment.getApplication()
        listOf(MusicService::class.java, MuzoneMusicService::class.java).forEach { serveBinding(it) }
    }

    fun <T : Service> serveBinding(service: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, service))
        val controller = Robolectric.buildService(service, intent).create()
        // per intent: the one default binding would hand every client the last service; and the service is
        // held as Android holds a bound service (the media browser's binder keeps it only weakly)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service), controller.get().onBind(intent))
        return controller.get().also { running += it }
    }

    private val running = mutableListOf<Service>()

    /** Runs the main looper (and the time it waits for) until the condition holds, while background work goes on. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The activity that the app started last, created and shown as Android would. */
    fun startNext(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started from ${from.javaClass.simpleName}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

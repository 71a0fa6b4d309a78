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
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), controller.get().onBind(intent))
        return controller.get()
    }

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

    /**
     * The AccountManager of a signed-in device: an account of the app's type whose Muzone token its
     * authenticator got for the stored Facebook token.
     */
    fun signIn(fbToken: String = "fb-token"): android.accounts.Account {
        val app = RuntimeEnvironment.getApplication()
        val accounts = android.accounts.AccountManager.get(app)
        val account = android.accounts.Account("Test User", "com.lannoro.android.muzone.ACCOUNT")
        shadowOf(accounts).addAccount(account)
        accounts.setUserData(account, "authMethod", "authByFacebookToken")
        accounts.setUserData(account, "facebookToken", fbToken)
        val api = (org.koin.standalone.StandAloneContext.koinContext as org.koin.KoinContext).get<com.lannoro.android.data.api.MuzoneApi>()
        val result = com.lannoro.android.account.MuzoneAuthenticator(app, api).getAuthToken(null, account, "Bearer", null)!!
        accounts.setAuthToken(account, "Bearer", result.getString(android.accounts.AccountManager.KEY_AUTHTOKEN))
        return account
    }
}

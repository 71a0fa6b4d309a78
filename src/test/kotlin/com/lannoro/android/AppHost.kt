package com.lannoro.android

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Process
import androidx.media.MediaBrowserServiceCompat
import com.facebook.FacebookSdk
import com.lannoro.android.mediaservice.MuzoneMusicService
import com.lannoro.android.muzone.media.MusicService
import com.lannoro.android.stubserver.MuzoneServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.function.Consumer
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

    /** The texts a user reads in a view, in screen order. */
    fun texts(v: android.view.View): List<String> =
        if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? android.widget.TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

    /** What Android does with the services the app started: creates each of its own and hands it its start intent. */
    fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }.filter { it.component != null }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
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

    /**
     * The system's DownloadManager finishing a recorded download: the bytes at the request's URI are
     * written to its destination, the download turns successful, ACTION_DOWNLOAD_COMPLETE goes to the app,
     * and the job its receiver enqueued runs as JobScheduler would (onHandleWork on a worker thread).
     */
    fun completeDownload(id: Long, successful: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        val request = shadowOf(shadowOf(app.getSystemService(android.app.DownloadManager::class.java)).getRequest(id))
        if (successful) java.net.URL(request.uri.toString()).openStream().use { input ->
            java.io.File(request.destination.path!!).apply { parentFile!!.mkdirs() }.outputStream().use { input.copyTo(it) }
        }
        request.status = if (successful) android.app.DownloadManager.STATUS_SUCCESSFUL else android.app.DownloadManager.STATUS_FAILED
        val intent = Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id)
        // a new process (each test's app) has no work enqueuer of an earlier one, so JobIntentService's cache starts empty
        androidx.core.app.JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val jobs = app.getSystemService(android.app.job.JobScheduler::class.java)
        val job = jobs.allPendingJobs.single()
        jobs.cancel(job.id)
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<Service>).create().get()
        val work = androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        kotlin.concurrent.thread { work.invoke(service, intent) }.join()
    }
}

/**
 * The system's DownloadManager as the app queries it: Robolectric's recorded downloads, read through a
 * cursor that takes every call a cursor takes (Robolectric's own has no isNull).
 */
@org.robolectric.annotation.Implements(android.app.DownloadManager::class)
class HostDownloadManager : org.robolectric.shadows.ShadowDownloadManager() {
    @org.robolectric.annotation.Implementation
    public override fun query(query: android.app.DownloadManager.Query): android.database.Cursor {
        val columns = arrayOf(android.app.DownloadManager.COLUMN_ID, android.app.DownloadManager.COLUMN_STATUS,
            android.app.DownloadManager.COLUMN_LOCAL_URI, android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
            android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
        val recorded = super.query(query)
        return android.database.MatrixCursor(columns).apply {
            while (recorded.moveToNext()) addRow(columns.map { c -> recorded.getColumnIndex(c).let {
                when (c) { android.app.DownloadManager.COLUMN_STATUS -> recorded.getInt(it); android.app.DownloadManager.COLUMN_LOCAL_URI -> recorded.getString(it); else -> recorded.getLong(it) }
            } })
            recorded.close()
        }
    }
}

/**
 * Plays the system's media session service, which Robolectric leaves out (a framework MediaSession talks to a
 * proxy that drops every call, a MediaController only records): what a controller's transport controls send
 * reaches the callback of its token's session, as the system relays it, and the metadata, playback state and
 * queue a session sets are what its controllers read and are told. [link] installs it before any session is
 * made; tests that play media run with `@Config(shadows = [LinkedMediaController::class])`.
 */
@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    class Session(val controllers: MutableList<LinkedMediaController> = mutableListOf()) {
        var metadata: MediaMetadata? = null
        var state: PlaybackState? = null
        var queue: List<MediaSession.QueueItem>? = null
        var flags = 0L
        fun tell(what: (MediaController.Callback) -> Unit) = controllers.forEach { c ->
            c.callbacks.forEach { Handler(Looper.getMainLooper()).post { what(it) } }
        }
    }

    @RealObject private lateinit var controller: MediaController
    private val session get() = sessions[ReflectionHelpers.callInstanceMethod<IInterface>(controller.sessionToken, "getBinder").asBinder()]

    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        session?.controllers?.add(this)
    }

    @Implementation override fun getMetadata() = session?.metadata
    @Implementation override fun getPlaybackState() = session?.state
    @Implementation fun getQueue() = session?.queue

    companion object {
        private val sessions = mutableMapOf<IBinder, Session>()

        fun link() {
            sessions.clear()
            val callbackType = Class.forName("android.media.session.ISessionCallback")
            val manager = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager::class.java)
            ReflectionHelpers.setField(manager, "mService", relay("ISessionManager") { m, a ->
                if (m.name != "createSession") return@relay null
                val session = Session()
                // The controller's call "play(package, args)" reaches the session as "onPlay(package, pid, uid, args)".
                val controller = relay("ISessionController") { cm, ca ->
                    if (cm.name == "getFlags") return@relay session.flags
                    val name = "on" + cm.name.removePrefix("send").replaceFirstChar(Char::uppercaseChar).replace("SkipToQueueItem", "SkipToTrack")
                    callbackType.methods.firstOrNull { it.name == name && it.parameterCount == ca.size + 2 }
                        ?.invoke(a[1], ca[0], Process.myPid(), Process.myUid(), *ca.copyOfRange(1, ca.size))
                }
                sessions[controller.asBinder()] = session
                relay("ISession") { sm, sa ->
                    when (sm.name) {
                        "getController" -> controller
                        "getBinderForSetQueue" -> Class.forName("android.media.session.ParcelableListBinder").getConstructor(Class::class.java, Consumer::class.java)
                            .newInstance(MediaSession.QueueItem::class.java, Consumer<List<MediaSession.QueueItem>> { session.queue = it })
                        "setFlags" -> { session.flags = (sa[0] as Int).toLong(); Unit }
                        "resetQueue" -> { session.queue = null; Unit }
                        "setMetadata" -> (sa[0] as MediaMetadata?).let { m -> session.metadata = m; session.tell { it.onMetadataChanged(m) } }
                        "setPlaybackState" -> (sa[0] as PlaybackState?).let { s -> session.state = s; session.tell { it.onPlaybackStateChanged(s) } }
                        else -> null
                    }
                }
            })
        }

        @Suppress("UNCHECKED_CAST")
        private fun type(name: String) = Class.forName("android.media.session.$name") as Class<IInterface>

        /** A binder interface answered by [answer], else as Robolectric's deep proxy answers it. */
        private fun relay(name: String, answer: (Method, Array<Any?>) -> Any?): IInterface {
            val type = type(name)
            val fallback = ReflectionHelpers.createDeepProxy(type)
            val binder = Binder()
            return (Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
                val a = args ?: emptyArray()
                when (m.name) {
                    "asBinder" -> binder
                    "hashCode" -> System.identityHashCode(self)
                    "equals" -> self === a[0]
                    "toString" -> name
                    else -> answer(m, a) ?: m.invoke(fallback, *a)
                }
            } as IInterface).also { binder.attachInterface(it, type.name) }
        }
    }
}

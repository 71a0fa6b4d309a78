/*
 * Exercises two media browser services from the client side: MusicService's browse tree and album
 * loading, and MuzoneMusicService's custom paging actions, queue and playback. The helpers wrap
 * the callback APIs as lambdas that return the latest result, so a test can start several requests
 * and poll them with AppHost.waitUntil. Each service's binding is served through
 * AppHost.serveBinding before a browser connects to it. The LinkedMediaController shadow is linked
 * before each test.
 */
package com.lannoro.android

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.mediaservice.MuzoneMusicService
import com.lannoro.android.muzone.media.MusicService
import com.lannoro.android.muzone.media.MuzoneDataSource
import org.junit.Assert.assertEquals
import io.reactivex.schedulers.Schedulers
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedMediaController::class])
class MediaServicesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        AppHost.start()
        LinkedMediaController.link()
    }

    /** A media client's browser, connected to the service. */
    private fun browse(service: Class<*>) = MediaBrowserCompat(app, ComponentName(app, service), MediaBrowserCompat.ConnectionCallback(), null)
        .apply { connect(); AppHost.waitUntil { isConnected } }

    /**
     * Subscribes to parentId and returns a reader for the last loaded children, which is null
     * until they arrive. Passing options as null uses the plain subscribe overload; both callback
     * overrides record items, so either overload works. With wait false the caller polls the
     * reader itself.
     */
    private fun MediaBrowserCompat.children(parentId: String, options: Bundle? = Bundle(), wait: Boolean = true): () -> List<MediaItem>? {
        var children: List<MediaItem>? = null
        val callback = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaItem>) { children = items }
            override fun onChildrenLoaded(parentId: String, items: List<MediaItem>, options: Bundle) { children = items }
        }
        if (options == null) subscribe(parentId, callback) else subscribe(parentId, options, callback)
        if (wait) AppHost.waitUntil { children != null }
        return { children }
    }

    private fun MediaBrowserCompat.action(action: String, mediaId: String, page: Int = 1): () -> Boolean? {
        // Sends a custom action for mediaId with firstPage set to page. The returned reader stays
        // null until the service answers, then gives true on a result and false on an error.
        var succeeded: Boolean? = null
        sendCustomAction(action, Bundle().apply { putString("mediaId", mediaId); putInt("firstPage", page) },
            object : MediaBrowserCompat.CustomActionCallback() {
                override fun onResult(action: String, extras: Bundle, resultData: Bundle) { succeeded = true }
                override fun onError(action: String, extras: Bundle, data: Bundle) { succeeded = false }
            })
        return { succeeded }
    }

    @Test
    fun clientsBrowseBothServicesAndTheMuzoneServicePlaysAQueuedItem() {
        AppHost.serveBinding(MusicService::class.java)
        val music = browse(MusicService::class.java)
        // The root lists these five children in this order.
        assertEquals(listOf("/featured", "/latest", "/all-playlists", "/my-playlists", "/saved-albums"),
            music.children(music.root)()!!.map { it.mediaId })
        // The album is fetched straight from the data source to get the expected track titles. The
        // blocking get runs on the io scheduler.
        val album = app.get<MuzoneDataSource>().getAlbumDetails(1).subscribeOn(Schedulers.io()).blockingGet()
        // a second client asks for the album while the first one's load runs
        val first = browse(MusicService::class.java).children("album/1", wait = false)
        assertEquals(album.trackList!!.map { it!!.title }, music.children("album/1")()!!.map { it.description.title })
        assertEquals(album.trackList!!.map { it!!.title }, first()!!.map { it.description.title })

        val service = AppHost.serveBinding(MuzoneMusicService::class.java)
        val muzone = browse(MuzoneMusicService::class.java)
        val genres = MediaHelper.mediaIdGenresAllApi
        // paging that cannot run is answered with an error
        val early = muzone.action("customNextPage", genres)
        // The id for all tracks is built from the API source, the tracks type and the all subtype.
        val tracks = muzone.action("customFirstPage", MediaHelper.createMediaID(MediaHelper.SOURCE_API, MediaHelper.TYPE_TRACKS, MediaHelper.SUB_TYPE_ALL))
        AppHost.waitUntil { early() == false && tracks() == false }
        val loaded = muzone.action("customFirstPage", genres)
        AppHost.waitUntil { loaded() == true }
        // The subscription without options must return at least two genres, because destructuring
        // takes the first two and throws otherwise.
        val (genre, other) = muzone.children(genres, options = null)()!!

        val controller = MediaControllerCompat(app, muzone.sessionToken)
        // skipToNext is sent before anything is queued; the playback below must still start.
        controller.transportControls.skipToNext()
        controller.addQueueItem(genre.description)
        controller.transportControls.play()
        AppHost.waitUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // The foreground notification the service posted carries the playing item's title.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(genre.description.title, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))

        // the item played last is taken off the queue; preparing goes back to the one left
        controller.addQueueItem(other.description)
        controller.transportControls.skipToNext()
        AppHost.waitUntil { controller.metadata?.description?.title == other.description.title }
        // other is removed while it is current, so prepare has only genre left to make current.
        controller.removeQueueItem(other.description)
        controller.transportControls.prepare()
        AppHost.waitUntil { controller.metadata?.description?.title == genre.description.title }
    }
}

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

    private fun MediaBrowserCompat.children(parentId: String, options: Bundle = Bundle()): List<MediaItem> {
        var children: List<MediaItem>? = null
        subscribe(parentId, options, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaItem>, options: Bundle) { children = items }
        })
        AppHost.waitUntil { children != null }
        return children!!
    }

    @Test
    fun clientsBrowseBothServicesAndTheMuzoneServicePlaysAQueuedItem() {
        AppHost.serveBinding(MusicService::class.java)
        val music = browse(MusicService::class.java)
        assertEquals(listOf("/featured", "/latest", "/all-playlists", "/my-playlists", "/saved-albums"),
            music.children(music.root).map { it.mediaId })
        val album = app.get<MuzoneDataSource>().getAlbumDetails(1).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(album.trackList!!.map { it!!.title }, music.children("album/1").map { it.description.title })

        val service = AppHost.serveBinding(MuzoneMusicService::class.java)
        val muzone = browse(MuzoneMusicService::class.java)
        val genres = MediaHelper.mediaIdGenresAllApi
        var loaded = false
        muzone.sendCustomAction("customFirstPage", Bundle().apply { putString("mediaId", genres); putInt("firstPage", 1) },
            object : MediaBrowserCompat.CustomActionCallback() {
                override fun onResult(action: String, extras: Bundle, resultData: Bundle) { loaded = true }
            })
        AppHost.waitUntil { loaded }
        val genre = muzone.children(genres).first()

        val controller = MediaControllerCompat(app, muzone.sessionToken)
        controller.addQueueItem(genre.description)
        controller.transportControls.play()
        AppHost.waitUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(genre.description.title, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))
    }
}

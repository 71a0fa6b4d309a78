package com.lannoro.android

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.ui.albumdetails.AlbumDetailsActivity
import com.lannoro.android.utils.IntentUtils
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AlbumDetailsTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    @Test
    fun albumShowsItsTracksAndSavesFavoritesSharesQueuesAndAddsThemToAPlaylist() {
        val koin = StandAloneContext.koinContext as KoinContext
        val api = koin.get<MuzoneApi>()
        val cache = koin.get<TrackCacheRepository>()
        val album = api.getAlbumDetails(1).blockingGet()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        IntentUtils.openAlbum(from, album)
        val screen = AppHost.startNext(from) as AlbumDetailsActivity
        val list = screen.findViewById<RecyclerView>(R.id.tracksRecyclerView)
        AppHost.waitUntil { list.adapter!!.itemCount == 3 }

        shadowOf(screen).clickMenuItem(R.id.save)
        AppHost.waitUntil { cache.getAlbumTracksRx(album.id!!).subscribeOn(Schedulers.io()).blockingGet().count { it.cacheStatus == "LOADING" } == 3 }
        val downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)
        assertEquals(3, shadowOf(downloads).requestCount)

        shadowOf(screen).clickMenuItem(R.id.addToFavorites)
        AppHost.waitUntil { api.getAlbumDetails(album.id!!).blockingGet().isFavorite }

        shadowOf(screen).clickMenuItem(R.id.share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)

        shadowOf(screen).clickMenuItem(R.id.addToQueue)
        // the screen's tracks, as the app keeps them for the player
        val shown = koin.get<TrackRepository>().tracks.first { it.id == album.trackList!!.first().id }
        val queue = koin.get<MuzoneDataSource>().findOrCreateQueue(shown.mediaId).blockingGet()
        assertEquals(album.trackList!!.map { it.id }, queue.map { it.id })

        screen.onPopupAction(list, R.id.remove, shown)
        AppHost.waitUntil { cache.getAlbumTracksRx(album.id!!).subscribeOn(Schedulers.io()).blockingGet().single { it.id == shown.id }.isDeleted == true }

        AppHost.signIn()
        val playlist = api.createPlaylist(mapOf("title" to "Mix", "is_public" to "false")).blockingGet()
        shadowOf(screen).clickMenuItem(R.id.addToPlaylist)
        AppHost.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { api.getPlaylistTracks(playlist.id).blockingGet().size == 3 }
    }
}

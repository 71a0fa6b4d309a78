/*
 * Runs the saved-music screens and the cache sync of the whole app under Robolectric, with AppHost
 * starting it before each test and the HostDownloadManager shadow installed. Tracks are fetched
 * through MuzoneDataSource and put in the local cache through TrackCacheRepository, whose records
 * carry each track's downloadId, cacheStatus and syncStatus. The tests then finish, fail or
 * inspect those downloads, open SavedActivity and read its lists, or compare the id batches that
 * AppHost.server received. Repository and network calls go through io, off the test thread, while
 * views are driven on the test thread and AppHost.waitUntil waits for results that arrive later.
 */
package com.lannoro.android

import android.app.DownloadManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannoro.android.data.SyncManager
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.SendTracksBody
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.api.pojoapi.TrackAlbumPair
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.ui.artist.ArtistsFragment
import com.lannoro.android.ui.saved.SavedActivity
import com.lannoro.android.ui.saved.SavedAlbumsFragment
import com.lannoro.android.ui.saved.SyncFragment
import com.lannoro.android.view.CircularProgressView
import com.lannoro.android.ui.saved.SavedTracksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostDownloadManager::class])
class SavedTest {

    /**
     * These are getters, so each use reads the Koin context current at that moment instead of one
     * captured when the test instance was made.
     */
    private val koin get() = StandAloneContext.koinContext as KoinContext
    private val cache get() = koin.get<TrackCacheRepository>()

    @Before
    fun host() = AppHost.start()

    /** Database and network work runs off the main thread, as the app runs it. */
    private fun <T> io(work: () -> T): T {
        // runCatching keeps any exception from the worker thread and getOrThrow rethrows it here,
        // so a failing call fails the test; join also makes the write to result visible before it
        // is read.
        var result: Result<T>? = null
        thread { result = runCatching(work) }.join()
        return result!!.getOrThrow()
    }

    private fun albumTracks(id: Long): List<Track> =
        io { koin.get<MuzoneDataSource>().getAlbumDetails(id).blockingGet().trackList!!.filterNotNull() }

    @Test
    fun downloadedAlbumTracksAreListedAsSaved() {
        val tracks = albumTracks(1)
        io { cache.addToCache(tracks).blockingAwait() }
        // Completing every track's download is what should make them appear as saved.
        io { tracks.map { cache.getCachedTrack(it.id!!)!!.downloadId!! } }.forEach { AppHost.completeDownload(it) }

        AppHost.serveMediaBrowsers()
        val screen = Robolectric.buildActivity(SavedActivity::class.java).setup()
        val saved = screen.get()
        AppHost.waitUntil { saved.supportFragmentManager.fragments.any { it is SavedTracksFragment } }
        val list = saved.supportFragmentManager.fragments.filterIsInstance<SavedTracksFragment>().single()
            .view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows are bound later, so the count is awaited before titles are read; the titles must
        // match the album's order.
        AppHost.waitUntil { list.childCount == tracks.size }
        assertEquals(tracks.map { it.title }, (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.trackTitle).text.toString()
        })
        // the album and its artist on the next two tabs
        val (albums, artists) = listOf(SavedAlbumsFragment::class.java, ArtistsFragment::class.java).map { tab ->
            saved.supportFragmentManager.fragments.single { tab.isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        }
        // All tracks come from album 1, so each tab must show exactly one entry.
        AppHost.waitUntil { albums.adapter!!.itemCount == 1 && artists.adapter!!.itemCount == 1 }
        // a closed screen no longer reloads on cache changes
        screen.destroy()
        // A subscription left after destroy would keep an observer on the publisher and fail here.
        assertFalse(cache.tracksUpdatedPublisher.hasObservers())
    }

    @Test
    fun syncTabShowsTheProgressAndCancelRemovesTheDownload() {
        val track = albumTracks(4).first()
        io { cache.addToCache(listOf(track)).blockingAwait() }
        val id = io { cache.getCachedTrack(track.id!!)!!.downloadId!! }
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        // 250 of 1000 bytes, so the row should show 250 / 1000 × 100 = 25 percent.
        shadowOf(downloads.getRequest(id)).apply { totalSize = 1000; bytesSoFar = 250 }

        AppHost.serveMediaBrowsers()
        val saved = Robolectric.buildActivity(SavedActivity::class.java).setup().get()
        saved.findViewById<ViewPager>(R.id.pager).currentItem = 3
        AppHost.waitUntil { saved.supportFragmentManager.fragments.any { it is SyncFragment } }
        val list = saved.supportFragmentManager.fragments.single { it is SyncFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The row is looked up afresh on each call because rows are rebound or removed; it is null
        // once the track has left the list.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.trackTitle)?.text == track.title }
        AppHost.waitUntil { row()?.findViewById<CircularProgressView>(R.id.savingProgressBar)?.progress == 25f }

        row()!!.findViewById<CircularProgressView>(R.id.savingProgressBar).performClick()
        AppHost.waitUntil { row() == null }
        // Cancelling keeps the cache record, marked deleted with sync status delete, rather than
        // removing it.
        assertEquals(listOf(true, "delete"), io { cache.getCachedTrack(track.id!!)!!.let { listOf(it.isDeleted, it.syncStatus) } })
        // saved again, it downloads again
        io { cache.addToCache(listOf(track)).blockingAwait() }
        // Adding the track again must start a new download, so the id differs.
        assertNotEquals(id, io { cache.getCachedTrack(track.id!!)!!.downloadId })
    }

    @Test
    fun syncTabSendsCachedTracksInBatchesOfFiveAndLoadsTheServerCache() {
        AppHost.signIn()
        val elsewhere = albumTracks(8).first()
        // Puts a track into the server's cache only, so the sync must bring it down; its arrival
        // below marks the sync as done.
        io { koin.get<MuzoneApi>().sendAlbumTracks(SendTracksBody(listOf(TrackAlbumPair(elsewhere.id!!, 8)))).blockingAwait() }
        val tracks = listOf(1L, 2L, 3L).flatMap { albumTracks(it) }
        // These three albums give 8 tracks; removing tracks[0] after adding leaves 7 to send up
        // and 1 to delete.
        io { cache.addToCache(tracks).andThen(cache.removeFromCache(tracks[0])).blockingAwait() }
        val before = AppHost.server.cacheBatches.size

        AppHost.serveMediaBrowsers()
        val saved = Robolectric.buildActivity(SavedActivity::class.java).setup().get()
        saved.findViewById<ViewPager>(R.id.pager).currentItem = 3
        AppHost.waitUntil { io { cache.getCachedTrack(elsewhere.id!!) } != null }

        // The 7 additions go up in list order as 5 then 2, and the deletion follows as a batch of
        // its own.
        assertEquals(listOf(tracks.subList(1, 6), tracks.subList(6, 8), tracks.subList(0, 1)).map { it.map { t -> t.id } },
            AppHost.server.cacheBatches.drop(before))
        assertNull(io { cache.getCachedTrack(tracks[0].id!!) })
        assertEquals("synchronized", io { cache.getCachedTrack(tracks[1].id!!)!!.syncStatus })
    }

    @Test
    fun aSyncWithNothingToSendLeavesTheNextSyncFree() {
        AppHost.signIn()
        // The first two tracks of album 8: one placed on the server, one saved locally later.
        val (elsewhere, track) = albumTracks(8)
        io { koin.get<MuzoneApi>().sendAlbumTracks(SendTracksBody(listOf(TrackAlbumPair(elsewhere.id!!, 8)))).blockingAwait() }
        val sync = koin.get<SyncManager>()
        sync.syncData()
        AppHost.waitUntil { io { cache.getCachedTrack(elsewhere.id!!) } != null }

        io { cache.addToCache(listOf(track)).blockingAwait() }
        // syncData is called again on every check, so this passes once any later sync sends the
        // track; it fails if the first sync, having nothing to send, never lets another run.
        AppHost.waitUntil { sync.syncData(); io { cache.getCachedTrack(track.id!!)!!.syncStatus } == "synchronized" }
    }

    @Test
    fun aCompletedDownloadIsMovedAndLoadedWhileAFailedOneStaysLoading() {
        val (done, failed) = albumTracks(2)
        io { cache.addToCache(listOf(done, failed)).blockingAwait() }
        val ids = io { listOf(done, failed).map { cache.getCachedTrack(it.id!!)!!.downloadId!! } }
        AppHost.completeDownload(ids[0])
        AppHost.completeDownload(ids[1], successful = false)

        val (loaded, loading) = io { listOf(done, failed).map { cache.getCachedTrack(it.id!!)!! } }
        assertEquals(listOf("LOADED", true, false), listOf(loaded.cacheStatus, loaded.isSaved, loaded.isSavingNow))
        assertEquals(listOf("LOADING", false, true), listOf(loading.cacheStatus, loading.isSaved, loading.isSavingNow))
        val app = RuntimeEnvironment.getApplication()
        // The finished file must end up in filesDir as audio_<id>, with nothing left under that
        // name in the external files dir.
        assertEquals(File(app.filesDir, "audio_${done.id}").path, loaded.localSource)
        assertTrue(File(loaded.localSource!!).length() > 0)
        assertFalse(File(app.getExternalFilesDir(null), "audio_${done.id}").exists())
    }
}

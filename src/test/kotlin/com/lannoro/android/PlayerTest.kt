/*
 * Follows a track from the album screen through the player bar, the full player screen, the
 * notification and the shared ExoPlayer. It also checks how the data source builds play queues.
 * The first test clicks a track, then drives the player screen's buttons, a noisy-audio broadcast
 * and PlayerDispatcher.playAll, reading each result from the injected player itself. The second
 * test calls MuzoneDataSource.findOrCreateQueue and addToQueue directly to show which queue a
 * media id gets.
 */
package com.lannoro.android

import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.muzone.media.MusicService
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.ui.albumdetails.AlbumDetailsActivity
import com.lannoro.android.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import io.reactivex.schedulers.Schedulers
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.lannoro.android.muzone.media.PlayerDispatcher
import org.koin.android.ext.android.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedMediaController::class])
class PlayerTest {

    @Before
    fun host() {
        AppHost.start()
        LinkedMediaController.link()
        // a new app process holds no connection to the player's service yet
        ReflectionHelpers.setStaticField(MediaSessionConnection::class.java, "instance", null)
    }

    @Test
    fun albumTrackPlaysInTheBarThePlayerScreenAndTheNotification() {
        // MusicService is served before the album screen opens. The returned service is kept so
        // its foreground notification can be read.
        val service = AppHost.serveBinding(MusicService::class.java)
        val app = RuntimeEnvironment.getApplication()
        val player = app.get<ExoPlayer>()
        val album = app.get<MuzoneDataSource>().getAlbumDetails(1).subscribeOn(Schedulers.io()).blockingGet()
        val tracks = album.trackList!!.filterNotNull()
        val albumScreen = Robolectric.buildActivity(AlbumDetailsActivity::class.java,
            Intent(app, AlbumDetailsActivity::class.java).putExtra("album_obj", album).putExtra("id", album.id)).setup().get()
        val list = albumScreen.findViewById<RecyclerView>(R.id.tracksRecyclerView)
        // Rows appear only after the album loads; this wait allows 30 seconds, while the other
        // waits use AppHost's default.
        AppHost.waitUntil(30_000) { list.findViewHolderForAdapterPosition(1) != null }

        // the second track: the queue is the album, prepared at that track
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // All three conditions must hold together: every album track is queued, index 1 is
        // current, and playback is requested.
        AppHost.waitUntil { player.mediaItemCount == tracks.size && player.currentMediaItemIndex == 1 && player.playWhenReady }
        val bar = albumScreen.findViewById<View>(R.id.playerContainer)
        AppHost.waitUntil { bar.findViewById<TextView>(R.id.trackTitle).text == tracks[1].title }
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // Clicking the bar launches the player screen, which startNext then creates.
        bar.performClick()
        val screen = AppHost.startNext(albumScreen)
        assertEquals(PlayerActivity::class.java, screen.javaClass)
        // Looks the view up on every call, so each wait reads the screen's current state.
        val view = { id: Int -> screen.findViewById<View>(id) }
        AppHost.waitUntil { (view(R.id.trackNameView) as TextView).text == tracks[1].title }
        assertEquals(View.VISIBLE, view(R.id.buttonPause).visibility)

        view(R.id.buttonNext).performClick()
        AppHost.waitUntil { (view(R.id.trackNameView) as TextView).text == tracks[2].title }
        view(R.id.buttonPrev).performClick()
        AppHost.waitUntil { player.currentMediaItemIndex == 1 }
        view(R.id.buttonPause).performClick()
        AppHost.waitUntil { !player.playWhenReady && view(R.id.buttonPlay).visibility == View.VISIBLE }
        view(R.id.buttonPlay).performClick()
        AppHost.waitUntil { player.playWhenReady && view(R.id.buttonPause).visibility == View.VISIBLE }
        view(R.id.buttonShuffle).performClick()
        view(R.id.buttonRepeat).performClick()
        // One tap each must turn shuffle on and set repeat to all; both are checked as a single
        // pair.
        assertEquals(true to Player.REPEAT_MODE_ALL, player.shuffleModeEnabled to player.repeatMode)

        // headphones unplugged
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // playWhenReady turning false shows the broadcast paused playback.
        AppHost.waitUntil { !player.playWhenReady }

        // play all from the track in place: the player holds the new list
        app.get<PlayerDispatcher>().playAll(tracks.drop(1))
        // playAll replaces the queue; without the first track the player holds one item fewer.
        AppHost.waitUntil { player.mediaItemCount == tracks.size - 1 }
    }

    @Test
    fun theQueueIsTheGroupOfTheTrackPlayedUnlessItHoldsThatTrack() {
        val source = RuntimeEnvironment.getApplication().get<MuzoneDataSource>()
        // Media ids of each album's tracks, in album order.
        val (first, second) = listOf(1L, 2L).map { id ->
            source.getAlbumDetails(id).subscribeOn(Schedulers.io()).blockingGet().trackList!!.filterNotNull().map { it.mediaId }
        }
        val queue = { mediaId: String -> source.findOrCreateQueue(mediaId).blockingGet().map { it.mediaId } }
        // A track's media id names its group, so the third track of album 1 belongs to album/1.
        assertEquals("album/1", MediaHelper.getPlayingGroupId(first[2]))
        assertEquals(first, queue(first[2]))
        // a queue that holds the track is kept, whatever its groups
        source.addToQueue(source.findOrCreateQueue(second[0]).blockingGet().toList())
        // findOrCreateQueue for second[0] already made album 2 the queue, and addToQueue appended
        // it again. The queue therefore holds album 2 twice, and because it contains second[1] it
        // is returned unchanged.
        assertEquals(second + second, queue(second[1]))
        // first[0] is not in that queue, so album 1's group is built again.
        assertEquals(first, queue(first[0]))
        // An id inside an album that the data does not hold yields an empty queue, not an error.
        assertEquals(emptyList<String>(), queue("album/99/track/1"))
    }
}

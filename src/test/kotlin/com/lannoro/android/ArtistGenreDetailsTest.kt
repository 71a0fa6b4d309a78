/*
 * Drives the artist and genre detail screens under Robolectric. Each test fetches a real artist
 * and genre through the injected API and opens them with the app's intent helpers. It then waits
 * until the tabs of each screen report the expected row counts.
 */
package com.lannoro.android

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.ui.artist.ArtistDetailsActivity
import com.lannoro.android.ui.genre.details.GenreDetailsActivity
import com.lannoro.android.utils.IntentUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArtistGenreDetailsTest {

    /**
     * Runs before each test: starts the app host and serves the media browsers that the screens
     * connect to.
     */
    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    /** The rows each tab of the screen shows, in tab order. */
    private fun tabRows(screen: AppCompatActivity) = screen.supportFragmentManager.fragments
        .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount }

    @Test
    fun artistShowsAlbumsTracksAndSimilarArtistsAndGenreItsAlbums() {
        // The API comes from the running Koin context, so the test fetches the same data that the
        // screens will show.
        val api = (StandAloneContext.koinContext as KoinContext).get<MuzoneApi>()
        // A plain activity serves only as the context the intent helpers start from;
        // AppHost.startNext then creates the screen it launched.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        IntentUtils.openArtist(from, api.getArtistDetails(1).blockingGet())
        val artist = AppHost.startNext(from) as ArtistDetailsActivity
        // two albums, the first page of five tracks, two similar artists
        AppHost.waitUntil { tabRows(artist) == listOf(2, 5, 2) }

        IntentUtils.openGenre(from, api.getFeaturesGenres(1).blockingGet().first(), View(from))
        val genre = AppHost.startNext(from) as GenreDetailsActivity
        // The genre screen has one tab, so the list holds one count: three albums.
        AppHost.waitUntil { tabRows(genre) == listOf(3) }
    }
}

/*
 * Checks that the favorites screen lists a signed-in user's albums and artists. The test signs in
 * and adds album 3 to favorites through the injected API before the screen exists. It then builds
 * the screen and waits until its album and artist fragments both show rows.
 */
package com.lannoro.android

import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.ui.album.AlbumsFragment
import com.lannoro.android.ui.artist.ArtistsFragment
import com.lannoro.android.ui.favorites.FavoritesActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    @Test
    fun favoritesShowTheUsersAlbumsAndArtists() {
        // a signed-in user (the account holds the server's token) who added an album to favorites
        AppHost.signIn("fb-ada")
        val api = (StandAloneContext.koinContext as KoinContext).get<MuzoneApi>()
        // blockingAwait finishes the add on the server before the screen's first load, so that
        // load already includes the favorite.
        api.addFavoriteAlbum(mapOf("id" to "3")).blockingAwait()

        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        val fragments = favorites.supportFragmentManager.fragments
        val albums = fragments.first { it is AlbumsFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val artists = fragments.first { it is ArtistsFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // childCount counts laid-out row views, so this waits for the lists to be drawn, not only
        // filled.
        AppHost.waitUntil { albums.childCount > 0 && artists.childCount > 0 }
        assertEquals(listOf("Rust and Bloom", "Iron Meadow"), AppHost.texts(albums).take(2))
        // For artists only membership is checked; on failure the message prints every text the
        // list shows.
        assert("Iron Meadow" in AppHost.texts(artists)) { AppHost.texts(artists).toString() }
    }
}

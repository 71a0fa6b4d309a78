/*
 * Checks the browse screen: its six tab titles in order, the home tab's featured albums and
 * genres, and paging in the genres tab. Paging is driven by scrolling the genres list and waiting
 * on the adapter's item count, which grows by pages of five. The clicked genre is checked through
 * the intent Robolectric records, without starting the next screen.
 */
package com.lannoro.android

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.ui.browse.BrowseActivity
import com.lannoro.android.ui.browse.GenresFragment
import com.lannoro.android.ui.genre.details.GenreDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    @Test
    fun browseShowsItsTabsAndHomeFeaturedAlbums() {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val tabs = browse.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("HOME", "FEATURED ALBUMS", "LATEST ALBUMS", "ARTISTS", "GENRES", "PLAYLISTS"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val albums = browse.findViewById<RecyclerView>(R.id.albumsRecyclerView)
        val genres = browse.findViewById<RecyclerView>(R.id.genresRecyclerView)
        // Both lists fill asynchronously, so the assertions below wait until each adapter holds
        // rows.
        AppHost.waitUntil { albums.adapter!!.itemCount > 0 && genres.adapter!!.itemCount > 0 }
        // the first featured album's title and artist; featured genres (Rock, Jazz) are image tiles
        assertEquals(listOf("Night Lights", "The Lanterns"), AppHost.texts(albums).take(2))
        assertEquals(2, genres.adapter!!.itemCount)
    }

    @Test
    fun genresTabPagesThroughTheMediaBrowserAndOpensAGenre() {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        // Index 4 is GENRES in the tab order asserted above. Its fragment's view exists only after
        // the tab is selected, hence the wait for a non-null view.
        browse.findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.select()
        AppHost.waitUntil { browse.supportFragmentManager.fragments.any { it is GenresFragment && it.view != null } }
        val rv = browse.supportFragmentManager.fragments.first { it is GenresFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        AppHost.waitUntil { rv.adapter!!.itemCount == 5 }
        assertEquals(listOf("Rock", "Jazz"), AppHost.texts(rv).take(2))

        rv.scrollBy(0, 1000)
        AppHost.waitUntil { rv.adapter!!.itemCount == 10 }
        // the last page (2 genres), then an empty page past the end adds nothing
        rv.scrollBy(0, 1000)
        AppHost.waitUntil { rv.adapter!!.itemCount == 12 }
        rv.scrollBy(0, 1000)
        // An empty page gives no count change to wait on, so the test lets 1.5 seconds pass and
        // then checks that the count stayed at 12.
        val settled = System.currentTimeMillis() + 1500
        AppHost.waitUntil { System.currentTimeMillis() > settled }
        assertEquals(12, rv.adapter!!.itemCount)

        // Scrolling back to the top puts position 1, the second genre, back into a view holder so
        // that it can be clicked.
        rv.scrollBy(0, -2000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val details = shadowOf(browse).nextStartedActivity
        assertEquals(GenreDetailsActivity::class.java.name, details.component!!.className)
        // The genre id travels as a long extra named id. The default 0 is what this read returns
        // if the extra is missing.
        assertEquals(2L, details.getLongExtra("id", 0))
    }
}

/*
 * Root browse screen that hosts six media tabs, a search bar and an "open player" shortcut carried
 * in its intents. onCreate routes volume keys to music, makes the tabs scrollable and checks the
 * launching intent; onPostCreate then wires the search delegate to the SearchView and sends full
 * searches to SearchActivity. onNewIntent repeats the player check for intents delivered to an
 * existing instance. getAdapter maps each tab position to a fragment that is given its own media
 * id.
 */
package com.lannoro.android.ui.browse

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lapism.searchview.SearchView
import com.lannoro.android.R
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.ui.RootDrawerActivity
import com.lannoro.android.ui.activity.MediaBrowserActivity
import com.lannoro.android.ui.album.AlbumsFragment
import com.lannoro.android.ui.artist.ArtistsFragment
import com.lannoro.android.ui.base.EmptyFragment
import com.lannoro.android.ui.base.search.SearchActivity
import com.lannoro.android.ui.base.search.SearchDelegate
import com.lannoro.android.ui.home.HomeFragment
import com.lannoro.android.ui.player.PlayerActivity
import com.lannoro.android.ui.playlist.group.PlaylistGroupFragment
import com.lannoro.android.utils.withMediaId

/**
 * Browse activity (root one)
 */
class BrowseActivity : MediaBrowserActivity(), RootDrawerActivity {

    /**
     * Set up in onPostCreate, given its full-search handler there, and released in onDestroy.
     */
    private val searchDelegate = SearchDelegate(false, "search_type_all")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware volume keys adjust the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_SCROLLABLE
        checkOpenPlayer(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs in onPostCreate, after the drawer base class has inflated the layouts in onCreate,
        // so R.id.searchView exists by now.
        searchDelegate.setup(findViewById<SearchView>(R.id.searchView))
        // A full search starts SearchActivity with the query and type as the "search_query" and
        // "search_type" extras.
        searchDelegate.openFullSearchHandler = {
                query, searchType -> Intent(this, SearchActivity::class.java).apply {
                                        putExtra("search_query", query)
                                        putExtra("search_type", searchType)
                                    }.also {
                                        startActivity(it)
                                    }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored.
        intent?.apply { checkOpenPlayer(this) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val itemId = item?.itemId
        when (itemId) {
            // Only actionSearch is handled here; every item still goes on to super, and its result
            // is returned.
            R.id.actionSearch -> searchDelegate.openSearchBar()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Drawer entry for this screen; DrawerActivity uses it for the toolbar title and the checked
     * drawer item, and a tap on it only closes the drawer.
     */
    override val menuId: Int = R.id.menu_browse

    override fun getAdapter(): BrowserTabAdapter {
        // Tab titles as string resource ids; their order must match the positions in getItem
        // below, so index 0 is home and index 5 is playlists.
        val items = listOf(
                R.string.home,
                R.string.featured_album,
                R.string.latest_album,
                R.string.artists,
                R.string.genres,
                R.string.playlists
        )

        return object : BrowserTabAdapter(this, supportFragmentManager) {

            override fun getItems() = items

            override fun getItem(position: Int) : Fragment {
                return when (position) {
                    // Any position outside 0..5 falls through to an EmptyFragment.
                    0    ->    HomeFragment()
                    1    ->    AlbumsFragment().withMediaId("albums_featured")
                    2    ->    AlbumsFragment().withMediaId("albums_latest")
                    3    ->    ArtistsFragment().withMediaId("artists_all")
                    4    ->    GenresFragment.newInstance(MediaHelper.mediaIdGenresAllApi)
                    5    ->    PlaylistGroupFragment().withMediaId("playlist_group_all")
                    else ->    EmptyFragment.newInstance()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The search delegate is released after super.onDestroy has run.
        searchDelegate.onDestroy()
    }

    /**
     * Starts PlayerActivity on top only when the boolean extra "open_player" is true; a missing
     * extra counts as false.
     */
    private fun checkOpenPlayer(intent : Intent) {
        if(intent.getBooleanExtra("open_player", false)) {
            startActivity(Intent(this, PlayerActivity::class.java))
        }
    }

    companion object {
        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes any
         * activities above an existing BrowseActivity in the task.
         */
        fun launchIntent(context: Context) : Intent {
            return Intent(context, BrowseActivity::class.java)
                   .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                   )
        }
    }
}

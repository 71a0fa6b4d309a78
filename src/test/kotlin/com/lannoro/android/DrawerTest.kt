/*
 * Checks that each drawer menu item starts its screen from the browse activity. The local tap
 * helper opens the drawer without animation, fires the item and closes the drawer again. Each
 * launch is then read from the browse activity's recorded started activities, in map order. The
 * test also opens the terms screen to check the URL its web view loads, and taps database export
 * with storage permission granted, which must start no activity.
 */
package com.lannoro.android

import android.Manifest
import android.webkit.WebView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.lannoro.android.ui.browse.BrowseActivity
import com.lannoro.android.ui.drawer.PrivacyActivity
import com.lannoro.android.ui.drawer.TermsActivity
import com.lannoro.android.ui.favorites.FavoritesActivity
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.ui.saved.SavedActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    @Test
    fun drawerMenuOpensEachScreen() {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val drawer = browse.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = browse.findViewById<NavigationView>(R.id.navigation_view).menu
        // the user opens the drawer, taps an item, and the screen opens once the drawer has slid shut
        fun tap(itemId: Int) {
            drawer.openDrawer(GravityCompat.START, false)
            // performIdentifierAction runs the item's selection handler as a real tap would; the
            // flags argument 0 asks for no special behaviour.
            menu.performIdentifierAction(itemId, 0)
            drawer.closeDrawer(GravityCompat.START, false)
        }
        mapOf(R.id.menu_favorites to FavoritesActivity::class.java, R.id.menu_playlists to PlaylistsActivity::class.java,
            R.id.menu_saved to SavedActivity::class.java, R.id.menu_terms to TermsActivity::class.java,
            R.id.menu_privacy to PrivacyActivity::class.java).forEach { (item, screen) ->
            tap(item)
            // nextStartedActivity takes the oldest recorded intent off the queue, so each step
            // reads exactly the launch its own tap caused.
            assertEquals(screen.name, shadowOf(browse).nextStartedActivity.component!!.className)
        }

        // Terms is tapped again because the loop already consumed its earlier intent. startNext
        // actually creates this screen so that its web view can be inspected.
        tap(R.id.menu_terms)
        val terms = AppHost.startNext(browse)
        assertEquals("https://music-service.example/terms/m", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // export database: with the permission granted it copies the database file without failing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(R.id.exportDatabase)
        // null means the export tap queued no started activity.
        assertEquals(null, shadowOf(browse).nextStartedActivity)
    }
}

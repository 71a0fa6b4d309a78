/*
 * Tests the playlists screen's two tabs, picked out by the fragment's mediaId. The tests cover a
 * signed-in user, a refresh during paging, a stopped server and no account. Dialogs open on the
 * main looper, which is idled before the latest dialog is fetched and its positive button clicked.
 * Item actions go through the fragment's onSelectItemPopupMenu instead of a real popup. Results
 * are checked on screen, by row counts and the empty-state view, and on the server through the
 * injected API.
 */
package com.lannoro.android

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.ui.playlist.details.PlaylistDetailsActivity
import com.lannoro.android.ui.playlist.group.PlaylistGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    /**
     * Returns the tab whose mediaId matches; first throws if the screen has no such tab.
     */
    private fun tab(screen: PlaylistsActivity, mediaId: String) =
        screen.supportFragmentManager.fragments.filterIsInstance<PlaylistGroupFragment>().first { it.mediaId == mediaId }

    private fun rows(tab: PlaylistGroupFragment) = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    private fun emptyStateShown(tab: PlaylistGroupFragment) =
        tab.requireView().findViewById<View>(R.id.myPlaylistEmptyState).visibility == View.VISIBLE

    @Test
    fun signedInUserCreatesFollowsOpensAndDeletesPlaylists() {
        AppHost.signIn()
        val api = (StandAloneContext.koinContext as KoinContext).get<MuzoneApi>()
        val screen = Robolectric.buildActivity(PlaylistsActivity::class.java).setup().get()
        val mine = tab(screen, "playlist_group_my")
        val followed = tab(screen, "playlist_group_followed")
        // Before anything is created, the user's own tab must show its empty state.
        AppHost.waitUntil { emptyStateShown(mine) }

        mine.requireView().findViewById<View>(R.id.buttonCreatePlaylist).performClick()
        // Idling the main looper lets the click's dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val create = ShadowDialog.getLatestDialog() as AlertDialog
        create.findViewById<EditText>(R.id.nameInput)!!.setText("Road songs")
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { rows(mine) == 1 }
        // single also asserts that the server holds exactly one playlist for this user.
        val created = api.getMyPlaylists(1).blockingGet().single()
        assertEquals("Road songs", created.title)

        val public = api.getPublicPlaylists(1).blockingGet().first()
        // Follow is invoked as if picked from the row's popup menu, for the first public playlist.
        followed.onSelectItemPopupMenu(R.id.follow, public)
        AppHost.waitUntil { rows(followed) == 1 }
        followed.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = AppHost.startNext(screen) as PlaylistDetailsActivity
        val tracks = details.findViewById<RecyclerView>(R.id.tracksRecyclerView)
        // The details screen must list as many tracks as the followed playlist reports.
        AppHost.waitUntil { tracks.adapter!!.itemCount == public.trackCount }

        // Delete asks for confirmation, and the positive button below confirms it.
        mine.onSelectItemPopupMenu(R.id.delete, created)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { rows(mine) == 0 && emptyStateShown(mine) }
        assertEquals(0, api.getMyPlaylists(1).blockingGet().size)
    }

    @Test
    fun aRefreshWhileTheNextPageLoadsShowsTheFirstPageAgain() {
        // This test signs in with its own token and creates one private playlist before the screen
        // opens.
        AppHost.signIn("fb-token-paging")
        (StandAloneContext.koinContext as KoinContext).get<MuzoneApi>().createPlaylist(mapOf("title" to "Mine", "is_public" to "false")).blockingGet()
        val mine = tab(Robolectric.buildActivity(PlaylistsActivity::class.java).setup().get(), "playlist_group_my")
        AppHost.waitUntil { rows(mine) == 1 }
        // loadNextPage is still running when forceRefresh starts. The refresh must replace the
        // rows rather than add to them, so one row means the first page alone.
        mine.presenter.loadNextPage()
        mine.presenter.forceRefresh()
        val spinner = mine.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner stopping marks the refresh as done.
        AppHost.waitUntil { !spinner.isRefreshing }
        assertEquals(1, rows(mine))
    }

    @Test
    fun aTabThatCannotReachTheServerSaysSo() {
        // The server is stopped before the screen loads, so the tab's request cannot reach it.
        AppHost.server.stop()
        try {
            val screen = Robolectric.buildActivity(PlaylistsActivity::class.java).setup().get()
            AppHost.waitUntil { screen.getString(R.string.toast_request_failed) in AppHost.texts(screen.window.decorView) }
        } finally {
            // finally restarts the server and the app host, so later tests run against a working
            // server even if the wait fails.
            AppHost.server.start()
            AppHost.start()
        }
    }

    @Test
    fun withoutAccountLoginOpensAndYourTabShowsItsEmptyState() {
        val screen = Robolectric.buildActivity(PlaylistsActivity::class.java).setup().get()
        // With no account, opening the screen starts login at once; the user's own tab still shows
        // its empty state.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        AppHost.waitUntil { emptyStateShown(tab(screen, "playlist_group_my")) }
    }
}

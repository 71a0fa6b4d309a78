/*
 * Walks search from the browse screen. A query submitted in the toolbar SearchView goes into the
 * search history and opens a SearchActivity with every kind of result. A row there opens a
 * tracks-only SearchActivity that loads further pages as it scrolls. AppHost.startNext gives the
 * activity each screen launched.
 */
package com.lannoro.android

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.ui.base.search.SearchActivity
import com.lannoro.android.ui.browse.BrowseActivity
import com.lapism.searchview.SearchHistoryTable
import com.lapism.searchview.SearchView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    private fun rows(screen: SearchActivity) = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    @Test
    fun browseBarSearchShowsAllKindsKeepsHistoryAndPagesTracks() {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        shadowOf(browse).clickMenuItem(R.id.actionSearch)
        val bar = browse.findViewById<SearchView>(R.id.searchView)
        bar.setQuery("o")
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would.
        bar.getFocusables(View.FOCUS_FORWARD).filterIsInstance<EditText>().single().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("o"), SearchHistoryTable(RuntimeEnvironment.getApplication()).getAllItems().map { it.text.toString() })

        val all = AppHost.startNext(browse) as SearchActivity
        // each kind under its header with a "See all" footer: 5 of 6 albums, 4 artists, 5 of 15 tracks
        AppHost.waitUntil { rows(all) == 7 + 6 + 7 }
        val list = all.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(19)
        AppHost.waitUntil { list.findViewHolderForAdapterPosition(19) != null }
        // Position 19 is the last row, the tracks footer, which opens the tracks-only search.
        list.findViewHolderForAdapterPosition(19)!!.itemView.performClick()

        val tracks = AppHost.startNext(all) as SearchActivity
        val trackList = tracks.findViewById<RecyclerView>(R.id.recyclerView)
        AppHost.waitUntil { rows(tracks) == 5 }
        // Each scroll to the end loads one more page of 5, up to the 15 matching tracks.
        for (shown in listOf(10, 15)) {
            trackList.scrollBy(0, 10_000)
            AppHost.waitUntil { rows(tracks) == shown }
        }
    }
}

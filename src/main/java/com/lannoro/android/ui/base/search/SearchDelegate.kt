/*
 * Connects a SearchView, an optional result list and an optional progress bar to a SearchPresenter
 * injected by Koin, and acts as that presenter's view. setup must run first: it attaches this
 * delegate to the presenter, stores the widgets, routes adapter item clicks to the public handler
 * lambdas and styles the SearchView. A submitted query goes to the presenter in fullscreen mode,
 * or to openFullSearchHandler otherwise. Results come back through setResult into the adapter, and
 * onDestroy hands teardown to the presenter.
 */
package com.lannoro.android.ui.base.search

import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lapism.searchview.SearchAdapter
import com.lapism.searchview.SearchView
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.SearchAllResult
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.visible

import org.koin.android.ext.android.inject

class SearchDelegate(
        private val isFullscreenMode: Boolean = false,
        private val searchType: String)
    : ComponentCallbacks, SearchMvpView {

    private var progressBar: ProgressBar? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Set only in setup, so calling openSearchBar or submitting a query before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchView: SearchView


    private val adapter = SearchResultAdapter()

    val presenter: SearchPresenter by inject()

    /**
     * Takes the query and a search type key: the item handler passes the album, artist or track
     * key, while querySearch passes this delegate's own searchType.
     */
    var openFullSearchHandler: ((String, String) -> Unit)? = null

    var openAlbumHandler: ((Album, View) -> Unit)? = null

    var openArtistHandler: ((Artist) -> Unit)? = null

    var openTrackHandler: ((Track) -> Unit)? = null

    fun setup(view: SearchView, recyclerView: RecyclerView? = null, progressBar: ProgressBar? = null) {
        presenter.attachView(this)
        this.searchView = view
        this.recyclerView = recyclerView
        this.progressBar = progressBar
        adapter.itemHandler = object : SearchResultAdapter.ItemHandler {

            override fun searchAlbums() {
                // The query is read when the item is clicked, so it matches the text currently in
                // the search view.
                openFullSearchHandler?.invoke(searchView.query.toString(), "search_type_album")
            }

            override fun searchArtists() {
                openFullSearchHandler?.invoke(searchView.query.toString(), "search_type_artist")
            }

            override fun searchTracks() {
                openFullSearchHandler?.invoke(searchView.query.toString(), "search_type_track")
            }

            override fun openTrack(track: Track) {
                openTrackHandler?.invoke(track)
            }

            override fun openAlbum(album: Album, view: View) {
                openAlbumHandler?.invoke(album, view)
            }

            override fun openArtist(artist: Artist) {
                openArtistHandler?.invoke(artist)
            }

        }

        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        recyclerView?.adapter = adapter
        // Only single-type result lists page; the "search_type_all" list gets no scroll listener.
        if (searchType != "search_type_all")
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls count, so scrolling back up never requests a page.
                    if (dy > 0) {
                        // load the next page when close to the end of the list
                        (recyclerView.layoutManager as LinearLayoutManager).let { lm ->
                            val last = lm.findLastVisibleItemPosition()
                            // With 20 items loaded, the next page is requested once the last
                            // visible position reaches 16, and again on each further downward
                            // scroll event while it stays there.
                            if (last >= lm.itemCount - 4)
                                presenter.getNextPage(searchType)
                        }
                    }
                }

            })

        // Fullscreen mode uses the toolbar look; embedded mode uses the menu-item look.
        if (isFullscreenMode) {
            searchView.version = SearchView.VERSION_TOOLBAR
            searchView.versionMargins = SearchView.VERSION_MARGINS_TOOLBAR_SMALL
        } else {
            searchView.version = SearchView.VERSION_MENU_ITEM
            searchView.versionMargins = SearchView.VERSION_MARGINS_MENU_ITEM
        }
        searchView.setArrow()
        searchView.setHint(R.string.search)
        searchView.textSize = 16f
        searchView.setDivider(false)
        searchView.voice = false
        searchView.animationDuration = 300
        searchView.setShadowColor(ContextCompat.getColor(view.context, R.color.search_shadow_layout))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Closes the view, records the query in history, then runs it; returning true
                // marks the submit as handled.
                searchView.close(false)
                presenter.addToHistory(query)
                querySearch(query)
                return true
            }

            // Typing alone starts no search; only a submit does.
            override fun onQueryTextChange(newText: String): Boolean
                    = false

        })
        // This local adapter shadows the result adapter field and feeds the SearchView's
        // suggestion list, which starts empty.
        val adapter = SearchAdapter(view.context, ArrayList())
        adapter.setOnItemClickListener(object : SearchAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The suggestion text is read from the row's searchSuggestedItem TextView and put
                // back into the query; nothing is submitted here.
                val textView = view.findViewById<View>(R.id.searchSuggestedItem) as TextView
                val query = textView.text.toString()
                searchView.close(false)
                searchView.setQuery(query)
            }
        })

        searchView.setAdapter(adapter)
    }

    fun search(query: String) {
        presenter.search(query, searchType)
    }

    /**
     * In embedded mode the delegate does not search by itself; if openFullSearchHandler is null,
     * the query goes nowhere.
     */
    private fun querySearch(query: String) {
        if (isFullscreenMode) {
            search(query)
        } else {
            openFullSearchHandler?.invoke(query, searchType)
        }
    }

    fun openSearchBar() {
        searchView.open(true)
    }

    override fun showProgress() = progressBar.visible()

    override fun hideProgress() = progressBar.gone()

    override fun setResult(result: SearchAllResult) {
        // The adapter also receives this delegate's searchType along with the result.
        adapter.setData(result, searchType)
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        TODO("not implemented")
    }

    fun onDestroy() {
        presenter.onDestroy()
    }

    /**
     * The ComponentCallbacks methods are deliberately no-ops.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) = Unit

    override fun onLowMemory() = Unit

}

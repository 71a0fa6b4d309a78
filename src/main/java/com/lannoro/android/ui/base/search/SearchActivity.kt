/*
 * Hosts a full-screen search: it reads the query and search type from the intent, hands the search
 * view, list and progress bar to a SearchDelegate, and runs the query at once if it is not blank.
 * Clicks in the results come back through handlers set on the delegate. These open album and
 * artist screens, or start a new SearchActivity for a full search of one type. The presenter and
 * view it gives the MVP base only show feedback messages in a snackbar.
 */
package com.lannoro.android.ui.base.search

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lapism.searchview.SearchView
import com.lannoro.android.R
import com.lannoro.android.ui.base.BaseMvpActivity
import com.lannoro.android.utils.IntentUtils
import com.lannoro.mvp.MvpView
import com.lannoro.mvp.Presenter

class SearchActivity : BaseMvpActivity<MvpView, Presenter<MvpView>>() {

    private lateinit var searchDelegate: SearchDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        intent.getStringExtra("query")
        // Falls back to search_type_all when the intent carries no search type, as in a plain
        // search launch.
        searchDelegate = SearchDelegate(
            true,
            intent.getStringExtra("search_type")
                ?: "search_type_all"
        )


        findViewById<SearchView>(R.id.searchView).setQuery(intent.getStringExtra("search_query"))
        findViewById<SearchView>(R.id.searchView).setOnMenuClickListener(object : SearchView.OnMenuClickListener {
            override fun onMenuClick() {
                onBackPressed()
            }
        })
        searchDelegate.setup(
            findViewById<SearchView>(R.id.searchView),
            findViewById<RecyclerView>(R.id.recyclerView),
            findViewById<ProgressBar>(R.id.progressBar)
        )

        val query = intent.getStringExtra("search_query") ?: ""
        if (query.isNotBlank()) searchDelegate.search(query)

        // Each full-search request starts a new instance of this activity with the chosen query
        // and type, which that instance reads back in onCreate.
        searchDelegate.openFullSearchHandler = { query, type ->
            val i = Intent(this, SearchActivity::class.java)
            i.putExtra("search_query", query)
            i.putExtra("search_type", type)
            startActivity(i)
        }

        searchDelegate.openAlbumHandler = { album, imgView ->  IntentUtils.openAlbum(this, album, imgView)  }
        searchDelegate.openArtistHandler = {artist -> IntentUtils.openArtist(this, artist)  }
        // A track opens the album it belongs to.
        searchDelegate.openTrackHandler = {track -> IntentUtils.openAlbum(this, track.album!!)  }

    }


    override fun showFeedbackMessage(stringResourceId: Int) {
        Snackbar.make(findViewById(android.R.id.content), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

    override fun createPresenter(): Presenter<MvpView> {
        return Presenter()
    }

    override fun getMvpView(): MvpView {
        return object : MvpView {
            override fun showFeedbackMessage(stringResourceId: Int) {
                Snackbar.make(findViewById(android.R.id.content), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
            }

        }
    }

}

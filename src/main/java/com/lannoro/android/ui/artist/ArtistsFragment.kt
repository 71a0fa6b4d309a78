/*
 * Hosts the artist list, wiring one ArtistsAdapter to the RecyclerView, the sticky-header
 * decoration and a vertical fast scroller. Once the views are set up, it starts the presenter with
 * the media id and an id from the fragment arguments. The presenter then pushes results back
 * through setData, or through showFeedbackMessage for errors. The presenter instance comes from
 * the Koin global context.
 */
package com.lannoro.android.ui.artist

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.ui.base.BasePaginationFragment
import com.lannoro.android.utils.IntentUtils
import com.lannoro.android.view.FastScrollSectionTitleIndicator
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller

class ArtistsFragment(
) : BasePaginationFragment<ArtistsView, ArtistsPresenter>(), ArtistsView {

    override fun getLayoutId() = R.layout.fragment_artists

    /**
     * Kept as a field, so the same adapter and its data are reused if the view is recreated.
     */
    private val artistAdapter = ArtistsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses activity!!, so a click must arrive while the fragment is attached.
        artistAdapter.clickHandler = { artist ->
            IntentUtils.openArtist(activity!!, artist)
        }

        artistAdapter.moreHandler = { _, _ ->
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = artistAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(StickyRecyclerHeadersDecoration(artistAdapter))

        // Links the scroller to the list, and the list's scroll listener below keeps the
        // scroller's thumb in step.
        requireView().findViewById<VerticalRecyclerViewFastScroller>(R.id.fastScroller)
                .setRecyclerView(
                        requireView().findViewById<RecyclerView>(R.id.recyclerView))

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addOnScrollListener(
                        requireView().findViewById<VerticalRecyclerViewFastScroller>(R.id.fastScroller).onScrollListener)

        // The title indicator can show section titles because the adapter implements
        // SectionIndexer.
        requireView().findViewById<VerticalRecyclerViewFastScroller>(R.id.fastScroller)
                .setSectionIndicator(requireView().findViewById<FastScrollSectionTitleIndicator>(R.id.fastScrollerSectionTitleIndicator))

        // Defaults to 0 when there are no arguments or no "id" entry.
        val id = arguments?.getLong("id") ?: 0L
        // Called last, after the list, decoration and scroller are wired.
        presenter.onCreate(mediaId, id)
    }

    /**
     * Replaces the whole list and rebuilds its sections.
     */
    override fun setData(artists: List<Artist>) = artistAdapter.setData(artists)

    override fun showFeedbackMessage(@StringRes stringResourceId: Int) {
        // Needs the view to exist, since requireView throws otherwise.
        Snackbar.make(requireView(), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

    override fun getMvpView(): ArtistsView = this

    override fun createPresenter(): ArtistsPresenter =
            (StandAloneContext.koinContext as KoinContext).get<ArtistsPresenter>()


}

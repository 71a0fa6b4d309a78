/*
 * Shows an artist's tracks in a swipe-to-refresh list and passes user actions to an
 * ArtistTracksPresenter, which pushes tracks, playback state and progress back through the view
 * methods. onViewCreated sets up the refresh gesture, paging on scroll and the adapter's click
 * handlers. Only then does it read the "id" argument and call presenter.onCreate, which starts the
 * first load.
 */
package com.lannoro.android.ui.artist

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.albumdetails.TrackAdapter
import com.lannoro.android.ui.base.BasePlayerFragment
import com.lannoro.android.utils.falseOnNull
import kotlinx.android.synthetic.main.fragment_swipe_refresh_recycler.*
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class ArtistTracksFragment : BasePlayerFragment<ArtistTracksView, ArtistTracksPresenter>(), ArtistTracksView {

    /**
     * The play-all and track-count callbacks do nothing on this screen.
     */
    override fun hidePlayAll() {
        //ignore
    }

    override fun showPlayAll() {
        //ignore
    }

    override fun setTracksCount(tracksCount: Int) {
        //ignore
    }

    override fun getLayoutId() = R.layout.fragment_swipe_refresh_recycler

    private val adapter = TrackAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The `context!!` call throws if the fragment is not attached to a context.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorAccent))
        swipeRefreshLayout.setOnRefreshListener { presenter.forceRefresh() }

        // Only downward scrolls (dy > 0) are checked. A load is requested once the last visible
        // row is within 4 rows of the end: with 20 items, row 16 triggers it because 16 >= 20 - 4.
        // Repeated calls during a load are dropped by the presenter's isLoading guard.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    // The cast holds because the layout manager set just below is a
                    // LinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                    val itemsTobeLeft = 4
                    if (lastVisibleItem >= totalItemCount - itemsTobeLeft) {
                        presenter.loadNextPage()
                    }
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The popup offers either remove or save, never both. Remove is shown if the track is
        // saved or currently saving, otherwise save. The chosen item id goes to onPopupAction
        // together with the track, and returning true marks the menu click as handled.
        adapter.moreClickHandler = { view, track ->
            val visibleItems = arrayListOf<Int>()
            val goneItems = arrayListOf<Int>()
            if (track.isSaved.falseOnNull() || track.isSaving.falseOnNull()) {
                visibleItems.add(R.id.remove)
                goneItems.add(R.id.save)
            } else {
                visibleItems.add(R.id.save)
                goneItems.add(R.id.remove)
            }
            PopupMenuWrapper.showPopup(
                context = context!!,
                view = view,
                res = R.menu.track_popup_menu,
                itemListener = { menuItem ->
                    onPopupAction(
                        view,
                        menuItem.itemId,
                        track
                    )
                    true
                },
                forceShowList = visibleItems,
                forceHideList = goneItems
            )
        }
        adapter.itemClickHandler = {
            presenter.playTrack(it)
        }
        // A row's stop-loading action asks the presenter to remove that track from the cache.
        adapter.stopLoadingHandler = { presenter.removeFromCache(it) }

        // A missing arguments bundle or "id" key yields artist id 0, which is still passed to the
        // presenter.
        val id = arguments?.getLong("id") ?: 0L
        presenter.onCreate(id)
    }

    override fun setTracks(tracks: List<Track>) {
        adapter.setTracks(tracks)
    }

    override fun updatePlaybackState(playbackInfo: PlaybackInfo) {
        adapter.updatePlaybackState(playbackInfo)
    }

    /**
     * Rebinds every row without changing the list, for example after per-track state changes.
     */
    override fun updateListState() {
        adapter.notifyDataSetChanged()
    }

    override fun showProgress() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideProgress() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun getMvpView(): ArtistTracksView = this

    /**
     * The presenter is fetched from the global Koin context instead of being built here.
     */
    override fun createPresenter(): ArtistTracksPresenter {
        val koinContext = StandAloneContext.koinContext as KoinContext
        return koinContext.get()
    }
}

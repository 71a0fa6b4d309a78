/*
 * Shows the presenter's tracks in a vertical list and passes playback and sync-state updates on to
 * the adapter. The view wires the adapter's stop-loading callback to the presenter's cache
 * removal, and only then calls presenter.onCreate, so the loaded tracks find the adapter already
 * attached.
 */
package com.lannoro.android.ui.saved

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.ui.albumdetails.SyncTrackAdapter
import com.lannoro.android.ui.base.BasePlayerFragment

import kotlinx.android.synthetic.main.content_list.*

import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class SyncFragment : BasePlayerFragment<SyncView, SyncPresenter>(), SyncView {

    /**
     * Held by the fragment instance, so a recreated view reattaches this same adapter.
     */
    private val adapter = SyncTrackAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.itemClickHandler = { }
        // The value the adapter passes when a load is stopped is handed to the presenter for
        // removal from the cache.
        adapter.stopLoadingHandler = { presenter.removeFromCache(it) }
        presenter.onCreate()
    }

    override fun setTracks(tracks: List<Track>) {
        adapter.setTracks(tracks)
    }

    override fun updatePlaybackState(playbackInfo: PlaybackInfo) {
        adapter.updatePlaybackState(playbackInfo)
    }

    override fun updateListState() {
        adapter.updateSyncState()
    }

    override fun openPlaylists() {
        TODO("not implemented")
    }

    override fun getMvpView(): SyncView = this

    /**
     * Resolved from the global Koin context, which must hold a SyncPresenter definition for this
     * to succeed.
     */
    override fun createPresenter(): SyncPresenter =
        (StandAloneContext.koinContext as KoinContext).get()

    override fun getLayoutId(): Int = R.layout.content_list
}

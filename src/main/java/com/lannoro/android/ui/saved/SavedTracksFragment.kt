/*
 * Shows the saved tracks as a list and turns the user's taps into presenter calls. onViewCreated
 * attaches a TrackAdapter to the layout's RecyclerView. It sends row taps to playTrack and the
 * overflow button to a popup menu handled by onPopupAction, then starts the presenter. The
 * presenter, taken from Koin, calls back through SavedTracksView to fill the list, refresh
 * playback state, ask for a playlist or show a message; setTracksCount, hidePlayAll and
 * showPlayAll ignore their calls.
 */
package com.lannoro.android.ui.saved

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.albumdetails.TrackAdapter
import com.lannoro.android.ui.base.BaseMvpFragment
import com.lannoro.android.ui.playlist.PlaylistsActivity

import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class SavedTracksFragment : BaseMvpFragment<SavedTracksView, SavedTracksPresenter>(),
        SavedTracksView {

    private val adapter = TrackAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.itemClickHandler = {
            presenter.playTrack(it)
        }

        adapter.moreClickHandler = { anchor, track ->
            PopupMenuWrapper.showPopup(context!!, anchor, R.menu.track_popup_menu, { menuItem ->
                onPopupAction(anchor, menuItem.itemId, track)
                true
            }, listOf(R.id.remove), listOf(R.id.save))
        }

        // Called last, so any callback the presenter makes already finds the adapter and click
        // handlers in place.
        presenter.onCreate()
    }

    /**
     * Maps a popup menu id to a presenter action; share and favorites only show a coming-soon
     * toast, and any other id does nothing.
     */
    internal fun onPopupAction(view: View, itemId: Int, track: Track) {
        when (itemId) {
            R.id.remove -> {
                presenter.removeFromCache(track)
            }
            R.id.addToPlaylist -> {
                presenter.addToPlaylist(track)
            }
            R.id.addToQueue -> {
                presenter.addToQueue(track)
            }
            R.id.share -> {
                Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            }
            R.id.addToFavorites -> {
                Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun setTracks(tracks: List<Track>) {
        adapter.setTracks(tracks)
    }

    override fun setTracksCount(tracksCount: Int) {
        // do nothing
    }

    override fun updatePlaybackState(playbackInfo: PlaybackInfo) {
        adapter.updatePlaybackState(playbackInfo)
    }

    override fun updateListState() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Needs a non-empty playlists list, since first() throws on an empty one. The first row is
     * checked and preselected, so pressing Add without a tap adds the tracks to playlists[0]. The
     * dialog can only be closed by its buttons, and Cancel just dismisses it.
     */
    override fun showPlaylistsDialog(tracks: List<Track>, playlists: List<Playlist>) {
        var selectedPlaylist = playlists.first()
        AlertDialog.Builder(context!!, R.style.AppThemeDialog)
                .setTitle(R.string.add_to_playlist)
                .setSingleChoiceItems(playlists.map { it.title }.toTypedArray(), 0, { dialog, which ->
                    if (which >= 0 && which < playlists.size)
                        // Tapping the third row gives which = 2 and picks playlists[2]; an index
                        // outside the list leaves the choice unchanged.
                        selectedPlaylist = playlists[which]
                })
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_add, { dialog, which ->
                    presenter.addToPlaylist(tracks, selectedPlaylist)
                })
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .show()
    }

    override fun openPlaylists() {
        startActivity(PlaylistsActivity.launchIntent(context!!))
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        // The fragment's view must exist here, otherwise view!! throws.
        Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

    override fun getMvpView(): SavedTracksView = this

    override fun hidePlayAll() {
        // do nothing
    }

    override fun showPlayAll() {
        // do nothing
    }

    /**
     * Resolves the presenter from the global Koin context, so Koin must be started before the
     * fragment builds it.
     */
    override fun createPresenter() = (StandAloneContext.koinContext as KoinContext).get<SavedTracksPresenter>()

    /**
     * The layout must hold an R.id.recyclerView, which onViewCreated looks up.
     */
    override fun getLayoutId() = R.layout.content_list
}

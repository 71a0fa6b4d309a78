/*
 * Supplies the Android side shared by player screens. It turns a track popup-menu choice into a
 * presenter call, and it implements the view callbacks that the presenter uses to show a playlist
 * picker, open the playlists screen or show a short message. A request goes from a menu item to
 * the presenter and returns here as a dialog, a screen change or a snackbar.
 */
package com.lannoro.android.ui.base

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.ui.playlist.PlaylistsActivity

abstract class BasePlayerFragment<V : BasePlayerView, P : BasePlayerPresenter<V>> : BaseMvpFragment<V, P>(), BasePlayerView {

    /**
     * Favorites and share only show a coming-soon toast. Ids not listed here fall through and do
     * nothing, and subclasses can override this to handle more items.
     */
    open fun onPopupAction(view: View, itemId: Int, track: Track) {
        when (itemId) {
            R.id.addToFavorites,
            R.id.share -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()

            R.id.addToPlaylist -> presenter.addToPlaylist(track)
            R.id.addToQueue -> presenter.addToQueue(track)

            R.id.remove -> presenter.removeFromCache(track)
            R.id.save -> presenter.addToCache(track)
        }
    }

    override fun showPlaylistsDialog(tracks: List<Track>, playlists: List<Playlist>) {
        // The dialog checks index 0 at the start, so Add without touching the list targets the
        // first playlist. The list must not be empty, and the presenter only calls this with a
        // non-empty one.
        var selectedPlaylist: Playlist = playlists.first()

        AlertDialog.Builder(context!!, R.style.AppThemeDialog)
                .setTitle(R.string.add_to_playlist)
                .setSingleChoiceItems(playlists.map { it.title }.toTypedArray(), 0, DialogInterface.OnClickListener { dialogInterface, which ->
                    if (which in 0..(playlists.size - 1)) selectedPlaylist = playlists[which]
                })
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_add) { dialog, which -> presenter.addToPlaylist(tracks, selectedPlaylist) }
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .show()
    }

    override fun openPlaylists() {
        startActivity(PlaylistsActivity.launchIntent(context!!))
    }

    override fun showFeedbackMessage(@StringRes stringResourceId: Int) {
        Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }
}

/*
 * Handles track popup-menu actions and player feedback for activities whose presenter manages the
 * cache, playlists and queue. Menu items are forwarded to the presenter, and two of them only show
 * a placeholder toast. The presenter calls back into the view to show a playlist picker, open the
 * playlists screen or show a snackbar.
 */
package com.lannoro.android.ui.base

import android.view.View
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.ui.playlist.PlaylistsActivity

/**
 * To support player custom string resources, popup menus and dialogs.
 */
abstract class BasePlayerActivity<V: BasePlayerView, P: BasePlayerPresenter<V>> : BaseMvpActivity<V, P>(), BasePlayerView {

  open fun onPopupAction(view: View, itemId: Int, track: Track) {
    when (itemId) {
      R.id.save -> presenter.addToCache(track)
      R.id.remove -> presenter.removeFromCache(track)
      R.id.addToFavorites -> Toast.makeText(this, R.string.coming_soon, Toast.LENGTH_SHORT).show()
      R.id.addToPlaylist -> presenter.addToPlaylist(track)
      R.id.addToQueue -> presenter.addToQueue(track)
      R.id.share -> Toast.makeText(this, R.string.coming_soon, Toast.LENGTH_SHORT).show()
    }
  }

  override fun showPlaylistsDialog(tracks: List<Track>, playlists: List<Playlist>) {
    // playlists must not be empty, because first() throws on an empty list. The starting pick
    // matches the preselected index 0 below, so pressing Add without touching the list uses the
    // first playlist.
    var selectedPlaylist = playlists.first()

    AlertDialog.Builder(this, R.style.AppThemeDialog)
        .setTitle(R.string.add_to_playlist)
        .setSingleChoiceItems(playlists.map {
          it.title
        }.toTypedArray(), 0) { _, which ->
          if (which in 0 until playlists.size) {
            // The range check keeps which inside the list, so selectedPlaylist always holds a real
            // entry.
            selectedPlaylist = playlists[which]
          }
        }
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_button_add) { _, _ ->
          presenter.addToPlaylist(tracks, selectedPlaylist)
        }
        .setNegativeButton(R.string.dialog_button_cancel, null)
        .show()
  }

  override fun openPlaylists() {
    startActivity(PlaylistsActivity.launchIntent(this))
  }

  override fun showFeedbackMessage(@StringRes stringResourceId: Int) {
    val message = getString(stringResourceId)
    // The snackbar is anchored on the activity's root content view.
    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
  }
}

/*
 * Shows saved albums in a two-column grid and passes user actions to a SavedAlbumsPresenter
 * obtained from Koin, which sends results back through the SavedAlbumsView callbacks. Tapping an
 * album opens it, and the more button opens a popup menu whose chosen item id is routed through
 * onMenuItemClick. The presenter can in turn ask the fragment to show a playlist picker, open the
 * playlists screen or show a snackbar message.
 */
package com.lannoro.android.ui.saved

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.album.AlbumAdapter
import com.lannoro.android.ui.base.BasePaginationFragment
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.utils.IntentUtils
import org.koin.android.ext.android.get

class SavedAlbumsFragment :
    BasePaginationFragment<SavedAlbumsView, SavedAlbumsPresenter>(), SavedAlbumsView {

    private val albumAdapter = AlbumAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        albumAdapter.clickHandler = { album, v -> IntentUtils.openAlbum(activity!!, album, v) }
        albumAdapter.moreHandler = { album, v ->
            PopupMenuWrapper.showPopup(
                context!!,
                v,
                R.menu.album_popup_menu,
                { onMenuItemClick(it.itemId, album);true },
                forceHideList = listOf(R.id.saveAll)
            )
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = albumAdapter
        // Comes last, so albums the presenter delivers through setAlbums land in an adapter whose
        // click handlers are already set.
        presenter.onCreate(mediaId)
    }

    fun onMenuItemClick(@IdRes menuItemId: Int, album: Album) {
        when (menuItemId) {
            // Share only shows a toast, and any id not listed here is ignored.
            R.id.share -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            R.id.addToPlaylist -> presenter.addToPlaylist(album)
            R.id.addToQueue -> presenter.addToQueue(album)
            R.id.playAll -> presenter.playAll(album)
        }
    }

    override fun getMvpView() = this

    override fun setAlbums(albums: List<Album>) {
        albumAdapter.setData(albums)
    }

    override fun showPlaylistsDialog(album: Album, playlists: List<Playlist>) {
        // Requires a non-empty list, since first() throws on an empty one; it matches the item
        // preselected at index 0, so pressing Add without touching the list adds to the first
        // playlist.
        var selectedPlaylist = playlists.first()
        val items = playlists.map { it.title }.toTypedArray()

        AlertDialog.Builder(context!!, R.style.AppThemeDialog)
            .setTitle(R.string.add_to_playlist)
            .setSingleChoiceItems(items, 0) { _, i ->
                if (i in playlists.indices) {
                    selectedPlaylist = playlists[i]
                }
            }
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_button_add) { _, _ ->
                presenter.addToPlaylist(album, selectedPlaylist)
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .show()
    }

    override fun openPlaylists() {
        startActivity(PlaylistsActivity.launchIntent(context!!))
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        // Needs the fragment's view to exist, since view!! throws once the view is gone.
        Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

    override fun createPresenter(): SavedAlbumsPresenter {
        return get()
    }
}

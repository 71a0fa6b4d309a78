/*
 * Shows albums in a two-column grid and turns user actions into AlbumsPresenter calls.
 * onViewCreated wires the adapter: tapping an album opens it, and the more button shows a popup
 * menu whose item ids onMenuItemClick maps to presenter methods. The presenter answers through the
 * AlbumsView methods: setAlbums fills the adapter, showPlaylistsDialog asks for a target playlist,
 * and openPlaylists and showFeedbackMessage report results. The presenter is fetched from the Koin
 * standalone context.
 */
package com.lannoro.android.ui.album

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.base.BasePaginationFragment
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.utils.IntentUtils
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class AlbumsFragment: BasePaginationFragment<AlbumsView, AlbumsPresenter>(), AlbumsView {
    private val albumAdapter = AlbumAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is detached when the tap arrives.
        albumAdapter.clickHandler = { album, view -> IntentUtils.openAlbum(activity!!, album, view) }

        albumAdapter.moreHandler = { album, view ->
            PopupMenuWrapper.showPopup(context!!, view, R.menu.album_popup_menu, fun(menuItem: MenuItem): Boolean {
                onMenuItemClick(menuItem.itemId, album)
                return true
            })
        }

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = albumAdapter

        // The elvis default applies only when there is no arguments bundle. If the bundle lacks
        // "id", getLong already returns 0.
        val id = arguments?.getLong("id") ?: 0L
        // This runs after the adapter is attached, so albums the presenter delivers right away
        // reach a RecyclerView that can show them.
        presenter.onCreate(mediaId, id)
    }

    private fun onMenuItemClick(menuItemId: Int, album: Album) {
        // Ids not listed here do nothing.
        when (menuItemId) {
            R.id.saveAll -> presenter.addToCache(album)

            R.id.playAll -> presenter.playAll(album)

            R.id.share -> {
                Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            }

            R.id.addToQueue -> presenter.addToQueue(album)

            R.id.addToPlaylist -> presenter.addToPlaylist(album)
        }
    }

    override fun getMvpView(): AlbumsView {

        return this
    }

    override fun setAlbums(albums: List<Album>) {
        albumAdapter.setData(albums)
    }

    override fun showPlaylistsDialog(album: Album, playlists: List<Playlist>) {
        // Requires a non-empty list, since first() throws on an empty one. This default matches
        // the preselected index 0.
        var selectedPlaylist = playlists.first()

        val builder = AlertDialog.Builder(context!!, R.style.AppThemeDialog)
                .setTitle(R.string.add_to_playlist)

        val titles = playlists.map{ it.title }.toTypedArray()

        // For example, tapping the third title gives which = 2, which selects playlists[2]. The
        // range check ignores any index outside the list.
        builder.setSingleChoiceItems(titles, 0) { dialog, which ->
            if(which >= 0 && which < playlists.size)  {
                selectedPlaylist = playlists[which]
            }
        }

        // The dialog can't be cancelled, so only the buttons close it. Add sends the playlist
        // selected last. Cancel has a null listener, so it only dismisses the dialog.
        builder.setCancelable(false)
                .setPositiveButton(R.string.dialog_button_add) { dialog, which ->
                    presenter.addToPlaylist(album, selectedPlaylist) }
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .show()
    }

    override fun openPlaylists() {

        startActivity(PlaylistsActivity.launchIntent(context!!))
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        val message = getString(stringResourceId)
        // view!! throws if this is called after the fragment's view is destroyed.
        Snackbar.make(view!!, message, Snackbar.LENGTH_LONG).show()
    }

    override fun createPresenter(): AlbumsPresenter {
        // The cast requires the standalone context to be a KoinContext. get then resolves
        // AlbumsPresenter from that container.
        val koinContext = StandAloneContext.koinContext as KoinContext
        return koinContext.get<AlbumsPresenter>()
    }
}

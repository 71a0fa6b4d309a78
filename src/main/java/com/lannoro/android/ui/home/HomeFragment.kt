/*
 * Shows the home screen, with a horizontal row of featured albums and a two-column grid of genres,
 * both filled by HomePresenter through the HomeView callbacks. onViewCreated wires the adapters,
 * click handlers and pull-to-refresh, then asks the presenter to start loading. Album popup menu
 * choices and the playlist picker dialog send their actions back to the presenter. Loading shows
 * as the swipe-refresh spinner, and feedback shows as a Snackbar.
 */
package com.lannoro.android.ui.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.album.AlbumAdapter
import com.lannoro.android.ui.base.BaseMvpFragment
import com.lannoro.android.ui.genre.GenreAdapter
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.utils.IntentUtils
import com.lannoro.android.utils.visible
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.android.ext.android.get

class HomeFragment : BaseMvpFragment<HomeView, HomePresenter>(), HomeView {

	private val albumAdapter = AlbumAdapter(R.layout.item_album_home)

	private val genreAdapter = GenreAdapter()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// context!! assumes the fragment is attached, which holds inside onViewCreated.
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorAccent))
		// Pull-to-refresh calls load() directly, which runs both featured requests again.
		swipeRefreshLayout.setOnRefreshListener {
			presenter.load()
		}

		// The tapped item view is passed along with the album so IntentUtils.openAlbum can use it.
		albumAdapter.clickHandler = { album, v -> IntentUtils.openAlbum(activity!!, album, v) }
		// The popup listener returns true for every item, marking it handled even when
		// onMenuItemClick matches no id.
		albumAdapter.moreHandler = { album, v ->
			PopupMenuWrapper.showPopup(context!!, v, R.menu.album_popup_menu, { item ->
				onMenuItemClick(item.itemId, album)
				true
			})
		}
		// Nested scrolling is off on both lists, so they take no part in a scrolling parent's
		// nested-scroll handling.
		albumsRecyclerView.isNestedScrollingEnabled = false
		albumsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		albumsRecyclerView.adapter = albumAdapter

		genreAdapter.clickHandler = { genre, v -> IntentUtils.openGenre(activity!!, genre, v) }
		genresRecyclerView.layoutManager = GridLayoutManager(context, 2)
		genresRecyclerView.isNestedScrollingEnabled = false
		genresRecyclerView.adapter = genreAdapter

		// This is called last so that adapters and handlers are set before any data arrives.
		presenter.onCreate()
	}

	fun onMenuItemClick(menuItemId: Int, album: Album) {
		"${album.title} от ${album.artist?.name}"
		// Share is handled here, and every other action goes to the presenter; unknown ids do
		// nothing.
		when (menuItemId) {
			R.id.addToPlaylist -> presenter.addToPlaylist(album)
			R.id.addToQueue -> presenter.addToQueue(album)
			R.id.playAll -> presenter.playAll(album)
			R.id.share -> IntentUtils.shareAlbum(album.id, album.artist?.name, album.title, activity)
			R.id.saveAll -> presenter.addToCache(album)
		}
	}

	override fun showProgress() {
		swipeRefreshLayout.isRefreshing = true
	}

	override fun hideProgress() {
		swipeRefreshLayout.isRefreshing = false
	}

	override fun setAlbums(albums: List<Album>) {
		// The content container becomes visible on whichever list arrives first, so one failed
		// request still shows the other list.
		content.visible()
		albumAdapter.setData(albums)
	}

	override fun setGenres(genres: List<Genre>) {
		content.visible()
		genreAdapter.setData(genres)
	}

	override fun showPlaylistsDialog(album: Album, playlists: List<Playlist>) {
		// The default choice matches the pre-checked index 0; first() throws on an empty list, so
		// callers must pass at least one playlist.
		var selectedPlaylist = playlists.first()
		val builder = AlertDialog.Builder(context!!, R.style.AppThemeDialog)
				.setTitle(R.string.add_to_playlist)
				.setSingleChoiceItems(playlists.map { it.title }.toTypedArray(), 0
				) { _, which ->
					if (which in 0 until playlists.size) {
						// The bounds check leaves the current choice in place for any index
						// outside the list.
						selectedPlaylist = playlists[which]
					}
				}
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_button_add) { _, _ ->
					presenter.addToPlaylist(album, selectedPlaylist)
				}
				.setNegativeButton(R.string.dialog_button_cancel, null)
		// The dialog can't be cancelled by back or an outside tap, and the Cancel button only
		// dismisses it.
		builder.show()
	}

	override fun openPlaylists() {
		startActivity(PlaylistsActivity.launchIntent(context!!))
	}

	override fun showFeedbackMessage(stringResourceId: Int) {
		// view!! requires the fragment's view to still exist when feedback is posted.
		Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
	}

	override fun getLayoutId() = R.layout.fragment_home

	override fun getMvpView() = this

	/**
	 * The presenter is resolved from Koin rather than constructed here.
	 */
	override fun createPresenter() = get<HomePresenter>()

}

/*
 * Shows one group of playlists, selected by the inherited mediaId, and implements the view
 * interface its presenter calls back into. onViewCreated wires row taps, a popup menu chosen by
 * group and the two create buttons, then hands control to the presenter. User actions from menus
 * and the create, edit and delete dialogs go to the presenter. The presenter returns results
 * through setData, the empty-state and FAB methods, and snackbar messages.
 */
package com.lannoro.android.ui.playlist.group

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.base.BasePaginationFragment
import com.lannoro.android.ui.playlist.PlaylistAdapter
import com.lannoro.android.utils.IntentUtils
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.visible

import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class PlaylistGroupFragment : BasePaginationFragment<PlaylistGroupView, PlaylistGroupPresenter>(),
        PlaylistGroupView {

    /**
     * One adapter instance backs the RecyclerView and receives the data passed to setData; its
     * click handlers are assigned in onViewCreated.
     */
    private val adapter = PlaylistAdapter()

    override fun getLayoutId() = R.layout.fragment_playlist_group

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A row tap opens the playlist, passing the tapped view and the current mediaId along;
        // activity!! throws if the fragment is detached when the tap arrives.
        adapter.clickHandler = { _view, playlist ->
            IntentUtils.openPlaylist(activity!!, playlist, _view, mediaId)
        }

        // For example, "playlist_group_my" gets the my-playlists menu, and any id other than the
        // two listed falls back to the general playlists menu.
        val popupMenuLayoutId = when (mediaId) {
            "playlist_group_followed" -> R.menu.following_playlists_popup_menu
            "playlist_group_my" -> R.menu.my_playlists_popup_menu
            else -> R.menu.playlists_popup_menu
        }

        // The closure captures popupMenuLayoutId, so each row's menu uses the layout chosen when
        // the view was created.
        val showPopup = fun(_view: View, playlist: Playlist) {
            PopupMenuWrapper.showPopup(context!!, _view, popupMenuLayoutId,
                    { menuItem ->
                        onSelectItemPopupMenu(menuItem.itemId, playlist)
                    }
            )

        }

        adapter.moreClickHandler = { _view, playlist ->
            showPopup(_view, playlist)
        }

        // The this@ qualifiers are needed because RecyclerView has its own context-related and
        // adapter members inside apply.
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@PlaylistGroupFragment.context)
            adapter = this@PlaylistGroupFragment.adapter
        }

        // The inline button and the floating action button open the same create dialog.
        view.findViewById<Button>(R.id.buttonCreatePlaylist)
                .setOnClickListener { openCreatePlaylistDialog() }

        view.findViewById<FloatingActionButton>(R.id.createPlaylistFab)
                .setOnClickListener { openCreatePlaylistDialog() }

        // Called last so the adapter and handlers are ready before the presenter can push data or
        // state back.
        presenter.onCreate(mediaId)
    }

    private fun openCreatePlaylistDialog() {
        // Inflated with no parent because the dialog supplies its own container through setView.
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_create_playlist, null, false)

        val dialog = AlertDialog.Builder(activity!!, R.style.AppThemeDialog)
                .setTitle(R.string.dialog_title_create_playlist)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_create, null)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create()

        // The positive button is handled here so the dialog stays open while the name is invalid
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // The old error is cleared first, so a valid retry does not keep a stale message
                // under the field.
                view.findViewById<TextInputLayout>(R.id.nameInputLayout).error = null

                val name = view.findViewById<EditText>(R.id.nameInput).text.toString()
                val isPublic = view.findViewById<AppCompatCheckBox>(R.id.checkboxMakePublic).isChecked

                // The name is not trimmed. "   " fails as blank, a 51-character name fails, and a
                // 50-character name with surrounding spaces passes, because spaces count toward
                // the length.
                if (name.isNotBlank() && name.length <= 50) {
                    presenter.createPlaylist(name, isPublic)
                    dialog.dismiss()
                } else {
                    view.findViewById<TextInputLayout>(R.id.nameInputLayout).error = getString(R.string.error_playlist_name)
                }
            }
        }

        dialog.show()
    }

    /**
     * Reuses the create layout; the fields are filled in from the playlist once the dialog is
     * shown.
     */
    private fun openEditPlaylistDialog(playlist: Playlist) {
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_create_playlist, null, false)

        val dialog = AlertDialog.Builder(activity!!, R.style.AppThemeDialog)
                .setTitle(R.string.dialog_title_edit_playlist)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_save, null)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create()

        dialog.setOnShowListener {
            view.findViewById<EditText>(R.id.nameInput).setText(playlist.title)
            val nameInput = view.findViewById<EditText>(R.id.nameInput)
            // Moves the cursor to the end of the prefilled title so typing appends to it.
            nameInput.setSelection(nameInput.text.length)
            view.findViewById<AppCompatCheckBox>(R.id.checkboxMakePublic).isChecked = playlist.isPubic

            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                view.findViewById<TextInputLayout>(R.id.nameInputLayout).error = null

                val name = view.findViewById<EditText>(R.id.nameInput).text.toString()
                val isPublic = view.findViewById<AppCompatCheckBox>(R.id.checkboxMakePublic).isChecked

                if (name.isNotBlank() && name.length <= 50) {
                    // Sends the original playlist with the new name and visibility; the presenter
                    // decides how to apply them.
                    presenter.updatePlaylist(playlist, name, isPublic)
                    dialog.dismiss()
                } else {
                    view.findViewById<TextInputLayout>(R.id.nameInputLayout).error = getString(R.string.error_playlist_name)
                }
            }
        }

        dialog.show()
    }

    /**
     * Always returns true to mark the click as handled. Ids not listed here, such as those from
     * other menu layouts, are ignored.
     */
    fun onSelectItemPopupMenu(menuItemId: Int, playlist: Playlist): Boolean {
        when (menuItemId) {
            R.id.playAll -> presenter.playAll(playlist)
            R.id.addToQueue -> presenter.addToQueue(playlist)
            R.id.saveAll -> presenter.addToCache(playlist)
            // Share and add-to-favorites only show a placeholder toast.
            R.id.share -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            R.id.follow -> presenter.toggleFollowing(playlist)
            R.id.addToFavorites -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
            R.id.editPlaylist -> openEditPlaylistDialog(playlist)
            R.id.delete -> showDeleteConfirmation(playlist)
        }

        return true
    }

    private fun showDeleteConfirmation(playlist: Playlist) {
        // The playlist is deleted only from the positive button; cancel, back or tapping outside
        // dismiss without calling the presenter.
        AlertDialog.Builder(context!!, R.style.AppThemeDialog)
                .setMessage(R.string.dialog_message_delete_playlist_confirmation)
                .setPositiveButton(R.string.dialog_button_delete) { _, _ -> presenter.delete(playlist) }
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setCancelable(true)
                .show()
    }

    override fun getMvpView(): PlaylistGroupView = this

    /**
     * The presenter is resolved from Koin's standalone context rather than constructed here.
     */
    override fun createPresenter() = (StandAloneContext.koinContext as KoinContext).get<PlaylistGroupPresenter>()

    override fun setData(playlists: List<Playlist>) {
        adapter.setData(playlists)
    }

    override fun showMyPlaylistEmptyState() {
        // view!! throws if the presenter calls this after the fragment's view is destroyed; the
        // same applies to the other view callbacks below.
        view!!.findViewById<Group>(R.id.myPlaylistEmptyState).visible()
    }

    override fun showCreatePlaylistFab() {
        view!!.findViewById<FloatingActionButton>(R.id.createPlaylistFab).show()
    }

    override fun hideEmptyState() {
        // gone() hides the empty-state group; it is the counterpart of showMyPlaylistEmptyState.
        view!!.findViewById<Group>(R.id.myPlaylistEmptyState).gone()
    }

    /**
     * The id is resolved to text here, so the presenter only deals with resource ids.
     */
    override fun showFeedbackMessage(stringResourceId: Int) {
        val message = getString(stringResourceId)
        Snackbar.make(view!!, message, Snackbar.LENGTH_LONG).show()
    }
}

/*
 * Shows one playlist's header and tracks, and sends the user's track actions to
 * PlaylistDetailsPresenter. onCreate reads the intent extras, wires the TrackAdapter callbacks and
 * the play-all button, then passes the extras to the presenter. The presenter fills the screen
 * back through the PlaylistDetailsView setters. isMyPlaylist is decided once and selects the popup
 * menu and whether item deletion is wired.
 */
package com.lannoro.android.ui.playlist.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.albumdetails.TrackAdapter
import com.lannoro.android.ui.base.BasePlayerActivity
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.loadImage
import com.lannoro.android.utils.loadImageCircled

import kotlinx.android.synthetic.main.activity_album_details.*

import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class PlaylistDetailsActivity : BasePlayerActivity<PlaylistDetailsView, PlaylistDetailsPresenter>(),
        PlaylistDetailsView {

    private val adapter = TrackAdapter()
    /**
     * True only when the "media_id" extra equals "playlist_group_my"; a missing extra gives false.
     */
    var isMyPlaylist: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_details)

        setSupportActionBar(toolbar)
        setHomeAsUp()

        // Must be set before the adapter block, because itemDeleteHandler is attached only if this
        // is already true.
        isMyPlaylist = "playlist_group_my" == intent.getStringExtra("media_id")

        tracksRecyclerView.layoutManager = LinearLayoutManager(this)
        tracksRecyclerView.adapter = adapter

        adapter.run {
            // A track that is saved or still saving shows remove and hides save, otherwise the
            // reverse; a null flag counts as false.
            moreClickHandler = { view, track ->
                val visibleMenuItems = ArrayList<Int>()
                val hiddenMenuItems = ArrayList<Int>()

                if (track.isSaved.falseOnNull() || track.isSaving.falseOnNull()) {
                    visibleMenuItems.add(R.id.remove)
                    hiddenMenuItems.add(R.id.save)
                } else {
                    hiddenMenuItems.add(R.id.remove)
                    visibleMenuItems.add(R.id.save)
                }

                PopupMenuWrapper.showPopup(this@PlaylistDetailsActivity, view,
                        if (isMyPlaylist) R.menu.my_playlist_track_option_menu
                        else R.menu.track_popup_menu, {
                    onPopupAction(view, it.itemId, track)
                    true
                }, visibleMenuItems, hiddenMenuItems)
            }

            itemClickHandler = {
                presenter.playTrack(it)
                playAllFab.hide()
            }

            stopLoadingHandler = {
                presenter.removeFromCache(it)
            }
            // Without this handler, tracks in other playlists cannot be deleted through the
            // adapter.
            if (isMyPlaylist) {
                itemDeleteHandler = {
                    presenter.removeFromPlaylist(it)
                }
            }
        }

        playAllFab.setOnClickListener {
            adapter.playFirst()
            playAllFab.hide()
        }

        // Missing numeric extras fall back to 0.
        presenter.onCreate(intent.getLongExtra("id", 0),
                intent.getStringExtra("title"),
                intent.getStringExtra("image_url"),
                intent.getIntExtra("tracks_count", 0),
                intent.getStringExtra("owner_name"),
                intent.getStringExtra("owner_image_url"))
    }

    override fun onPopupAction(view: View, itemId: Int, track: Track) {
        when (itemId) {
            // Asks the adapter for confirmation instead of removing at once; every other item goes
            // to the base activity.
            R.id.removeFromPlaylist -> {
                adapter.showDeleteConfirm(track)
            }
            else -> super.onPopupAction(view, itemId, track)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_album_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Caches every loaded track, then still lets the base class see the click.
        if (item?.itemId == R.id.save) {
            presenter.addAllToCache()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setPlaylistImage(url: String?) {
        albumImageView.loadImage(url)
    }

    override fun setTitle(title: String?) {
        albumTitle.text = title
    }

    override fun setOwnerName(name: String?) {
        artistName.text = name
    }

    override fun setOwnerImage(url: String?) {
        artistImageView.loadImageCircled(url)
    }

    override fun setTracks(tracks: List<Track>) {
        // An empty list removes play-all, since there is no first track to play.
        if (tracks.isEmpty()) {
            playAllFab.gone()
        }
        adapter.setTracks(tracks)
    }

    override fun setTracksCount(tracksCount: Int) {
        // tracksCount is passed twice: once to choose the plural form, once as the format
        // argument.
        tracksInfo.text = resources.getQuantityString(R.plurals.plurals_tracks_count, tracksCount, tracksCount)
    }


    override fun updatePlaybackState(playbackInfo: PlaybackInfo) {
        adapter.updatePlaybackState(playbackInfo)
    }

    override fun updateListState() {
        adapter.notifyDataSetChanged()
    }

    override fun showPlayAll() {
        playAllFab.show()
    }

    override fun hidePlayAll() {
        playAllFab.hide()
    }

    override fun getMvpView(): PlaylistDetailsView = this

    /**
     * The presenter comes from the global Koin context, which resolves its constructor
     * dependencies.
     */
    override fun createPresenter(): PlaylistDetailsPresenter =
            (StandAloneContext.koinContext as KoinContext).get()
}

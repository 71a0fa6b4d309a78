/*
 * Shows one album's header, artist and track list, and hands playback, caching, queue, playlist,
 * favourite and sharing actions to an injected AlbumDetailsPresenter. onCreate wires the layout,
 * adapter callbacks and floating play-all button, then calls presenter.onCreate with the id, title
 * and image URL from the launching intent. The presenter answers through the AlbumDetailsView
 * methods below, which fill the views or forward state to TrackAdapter.
 */
package com.lannoro.android.ui.albumdetails

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.artist.ArtistDetailsActivity
import com.lannoro.android.ui.base.BasePlayerActivity
import com.lannoro.android.ui.base.search.SearchActivity
import com.lannoro.android.utils.IntentUtils
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.loadImage
import com.lannoro.android.utils.loadImageCircled
import com.lannoro.android.utils.visible

import kotlinx.android.synthetic.main.activity_album_details.*

import org.koin.android.ext.android.inject

class AlbumDetailsActivity : BasePlayerActivity<AlbumDetailsView, AlbumDetailsPresenter>(), AlbumDetailsView {

  /**
   * Filled from the intent in onCreate and read only by the share menu action.
   */
  private lateinit var album: Album
  private val adapter = TrackAdapter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_album_details)
    setSupportActionBar(toolbar)
    setHomeAsUp()

    tracksRecyclerView.layoutManager = LinearLayoutManager(this)
    tracksRecyclerView.adapter = adapter

    // The cast throws if the "album_obj" extra is absent or of another type.
    album = intent.getSerializableExtra("album_obj") as Album

    // Exactly one of save and remove is shown for each track; for example, a track that is still
    // saving gets remove and hides save.
    adapter.moreClickHandler = { view, track ->
      val hiddenMenuItems = mutableListOf<Int>()
      val visibleMenuItems = mutableListOf<Int>()

      // Saved or saving tracks offer "remove" instead of "save"
      val savedId = R.id.save
      val removeId = R.id.remove
      if (track.isSaved.falseOnNull() || track.isSaving.falseOnNull()) {
        visibleMenuItems.add(removeId)
        hiddenMenuItems.add(savedId)
      } else {
        hiddenMenuItems.add(removeId)
        visibleMenuItems.add(savedId)
      }

      PopupMenuWrapper.showPopup(this, view, R.menu.track_popup_menu, { item ->
        onPopupAction(view, item.itemId, track)
        return@showPopup true
      }, visibleMenuItems, hiddenMenuItems)
    }

    // Playback starts from the first adapter row and the button hides; only showPlayAll brings it
    // back.
    playAllFab.setOnClickListener {
      adapter.playFirst()
      playAllFab.hide()
    }

    adapter.itemClickHandler = {
      presenter.playTrack(it)
      playAllFab.hide()
    }
    adapter.stopLoadingHandler = {
      presenter.removeFromCache(it)
    }

    // A missing id arrives as 0, and a missing title or image URL arrives as null.
    presenter.onCreate(intent.getLongExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("image_url"))
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_album_details, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {

    // A null item matches no branch, and super's result is returned whether or not a branch ran.
    when (item?.itemId) {
      R.id.save -> presenter.addAllToCache()
      R.id.search -> startActivity(Intent(this, SearchActivity::class.java))
      R.id.addToFavorites -> presenter.addToFavorite()
      R.id.addToQueue -> presenter.addAllToQueue()
      R.id.addToPlaylist -> presenter.addAllToPlaylist()
      R.id.share -> IntentUtils.shareAlbum(album, this)
    }
    return super.onOptionsItemSelected(item)
  }

  override fun showProgress() = progressBar.visible()

  override fun hideProgress() = progressBar.gone()

  override fun setAlbumUrl(url: String?) = albumImageView.loadImage(url)

  override fun setAlbumTitle(title: String?) {
    albumTitle.text = title
  }

  override fun setAlbumYear(year: Long) {
    // Zero or negative years clear the text; 1999 shows as "1999".
    albumYear.text = if (year > 0) "$year" else null
  }

  override fun setArtist(artist: Artist) {
    artistName.text = artist.name
    artistImageView.loadImageCircled(artist.image)

    // One listener serves both the name and the image, and it passes the same extra keys that this
    // activity reads in onCreate.
    val openArtistListener = { _: View ->
      val intent = Intent(this, ArtistDetailsActivity::class.java)
      intent.putExtra("id", artist.id)
      intent.putExtra("image_url", artist.image)
      intent.putExtra("title", artist.name)
      startActivity(intent)
    }

    artistName.setOnClickListener(openArtistListener)
    artistImageView.setOnClickListener(openArtistListener)
  }

  override fun setTracks(tracks: List<Track>) = adapter.setTracks(tracks)

  override fun setTracksCount(tracksCount: Int) {
    // The count picks the plural form and also fills its placeholder, so 1 and 12 can use
    // different wording.
    tracksInfo.text = resources.getQuantityString(R.plurals.plurals_tracks_count, tracksCount, tracksCount)
  }

  override fun updatePlaybackState(playbackInfo: PlaybackInfo) {
    adapter.updatePlaybackState(playbackInfo)
  }

  /**
   * Rebinds every row, not just the ones that changed.
   */
  override fun updateListState() = adapter.notifyDataSetChanged()

  override fun showPlayAll() {
    playAllFab.show()
  }

  override fun hidePlayAll() {
    playAllFab.hide()
  }

  override fun createPresenter(): AlbumDetailsPresenter {
    // Koin's inject is lazy, so the presenter is resolved when it is returned here.
    val presenter: AlbumDetailsPresenter by inject()
    return presenter
  }

  override fun getMvpView(): AlbumDetailsView {
    return this
  }

}

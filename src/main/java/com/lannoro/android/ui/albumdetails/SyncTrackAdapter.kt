/*
 * RecyclerView adapter that lists tracks which are being saved, grouped under "Saving" and "Not
 * Saved" headers. setTracks stores the raw list and calls updateSyncState, which keeps only tracks
 * that are not yet saved but are saving. It splits them by whether progress has started and builds
 * a flat list of header rows (viewType 0) and numbered track rows (viewType 1). It then applies
 * the remembered playback state and refreshes everything. Later calls to updatePlaybackState,
 * updateSavingProgress and showDeleteConfirm change rows in place and notify only the affected
 * positions.
 */
package com.lannoro.android.ui.albumdetails

import android.media.session.PlaybackState
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.visibilityBoolean
import com.lannoro.android.utils.Utils
import com.lannoro.android.view.CircularProgressView
import com.lannoro.android.view.MenuImageButton

class SyncTrackAdapter : RecyclerView.Adapter<SyncTrackAdapter.ViewHolder>() {

  /**
   * Last media id and state from updatePlaybackState, kept so a rebuild in updateSyncState can
   * apply them again to the new rows.
   */
  private var currentMediaId: String? = null
  private var currentPlaybackState: Int? = null
  private var tracks: List<Track> = listOf()
  /**
   * Flat row list whose positions are the adapter positions; it is replaced on every
   * updateSyncState call.
   */
  private var items = mutableListOf<ListItem>()

  var moreClickHandler: ((View, Track) -> Unit)? = null
  var itemClickHandler: ((Track) -> Unit)? = null

  var itemDeleteHandler: ((Track) -> Unit)? = null
  var stopLoadingHandler: ((Track) -> Unit)? = null

  fun setTracks(tracks: List<Track>) {
    this.tracks = tracks
    updateSyncState()
  }

  /**
   * Matches by mediaId and returns the first hit. Header rows have a null track, so they never
   * match.
   */
  fun indexOfItem(track: Track): Int? {
    val index = items.indexOfFirst { it.track?.mediaId == track.mediaId }
    return if (index != -1) index else null
  }

  /**
   * Sets the flag on the Track instance held by the row, which is the same object passed to
   * setTracks. The flag therefore survives a rebuild from that list.
   */
  fun showDeleteConfirm(track: Track) {
    indexOfItem(track)?.let { index ->
      items[index].track?.deletionConfirm = true
      notifyItemChanged(index)
    }
  }

  /**
   * Only rows whose computed state actually changed are redrawn.
   */
  fun updatePlaybackState(playbackInfo: PlaybackInfo) {
    currentMediaId = playbackInfo.mediaId
    currentPlaybackState = playbackInfo.playbackState
    updateItemsPlaybackState().forEach { notifyItemChanged(it) }
  }

  fun updateSyncState() {
    items = mutableListOf()
    val savingList = arrayListOf<Track>()
    val notSavedList = arrayListOf<Track>()
    // Unsaved tracks being saved: split by whether progress has started
    tracks.forEach {
      // Example: isSaved null, isSaving true and saveProgress 0.4 goes to savingList. The same
      // track with saveProgress null goes to notSavedList. Any track with isSaved true, or
      // isSaving false or null, is left out.
      if (!(it.isSaved.falseOnNull()) && it.isSaving.falseOnNull()) {
        when {
          ((it.saveProgress ?: 0F) > 0) -> {
            savingList.add(it)
          }
          else -> {
            notSavedList.add(it)
          }
        }
      }
    }

    // Numbering starts at 1 and runs across both groups while headers take no number. With 2
    // saving and 3 not saved tracks, the rows get 1–5.
    var index = 1

    if (savingList.isNotEmpty()) {
      items.add(
        ListItem(viewType = 0, header = "Saving")
      )
    }

    savingList.forEach {
      items.add(
        ListItem(
          viewType = 1,
          track = it,
          index = index++
        )
      )
    }

    if (notSavedList.isNotEmpty()) {
      items.add(
        ListItem(viewType = 0, header = "Not Saved")
      )
    }

    notSavedList.forEach {
      items.add(
        ListItem(
          viewType = 1,
          track = it,
          index = index++
        )
      )
    }

    // The returned positions are ignored here because notifyDataSetChanged redraws every row
    // anyway.
    updateItemsPlaybackState()
    notifyDataSetChanged()
  }

  /**
   * Copies progress and flags onto the stored track without regrouping. A track whose progress
   * passes 0, or that becomes saved, stays in its current section until updateSyncState runs.
   */
  fun updateSavingProgress(track: Track) {
    indexOfItem(track)?.let { index ->
      items[index].track?.let { musicItem ->
        musicItem.apply {
          saveProgress = track.saveProgress
          isSaved = track.isSaved
          isSaving = track.isSaving
        }
        notifyItemChanged(index)
      }
    }
  }

  /**
   * Example: currentMediaId "a" with STATE_PLAYING makes row "a" playing and resets every other
   * row to STATE_NONE. The list holds the positions of rows whose value differs from before.
   */
  private fun updateItemsPlaybackState(): List<Int> {
    val changedItem = mutableListOf<Int>()
    items.forEachIndexed { index, listItem ->
      listItem.track?.let { track ->
        val oldPlaybackState = track.playbackState
        // Only the row matching the current media id takes the player state, with null treated as
        // STATE_NONE; every other row is reset to STATE_NONE.
        track.playbackState = when (currentMediaId == track.mediaId) {
          true -> currentPlaybackState ?: PlaybackState.STATE_NONE
          else -> PlaybackState.STATE_NONE
        }
        if (oldPlaybackState != track.playbackState) {
          changedItem.add(index)
        }
      }
    }
    return changedItem
  }

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int = items[position].viewType

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // Only 0 selects the header layout; every other view type inflates a track row.
    return if (viewType == 0) {
      HeaderViewHolder(parent.inflateView(R.layout.item_header_sticky_layout))
    } else {
      TrackViewHolder(parent.inflateView(R.layout.item_track))
    }
  }

  /**
   * Handlers are copied into the item on each bind, so handlers assigned after the list was built
   * still reach rows once they rebind.
   */
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = items[position].apply {
      moreClickHandler = this@SyncTrackAdapter.moreClickHandler
      itemClickHandler = this@SyncTrackAdapter.itemClickHandler
      itemDeleteHandler = this@SyncTrackAdapter.itemDeleteHandler
      stopLoadingHandler = this@SyncTrackAdapter.stopLoadingHandler
    }
    holder.bind(item)
  }

  abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ListItem)
  }

  class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
    /**
     * Assumes the header layout's root view is a TextView.
     */
    override fun bind(item: ListItem) {
      (itemView as TextView).text = item.header
    }
  }

  class TrackViewHolder(itemView: View) : ViewHolder(itemView) {
    override fun bind(item: ListItem) {
      // Track rows are always built with a track in updateSyncState, so the non-null assertion
      // holds for viewType 1.
      val track = item.track!!
      itemView.findViewById<TextView>(R.id.index).text = item.index.toString()
      itemView.findViewById<TextView>(R.id.trackTitle).text = track.title
      itemView.findViewById<TextView>(R.id.artistName).text = track.artist?.name
      itemView.findViewById<TextView>(R.id.durationText).text = Utils.formatDuration(track.duration)
      itemView.findViewById<MenuImageButton>(R.id.buttonMore).setOnClickListener {
        item.moreClickHandler?.invoke(it, track)
      }
      itemView.setOnClickListener {
        item.itemClickHandler?.invoke(track)
      }

      itemView.findViewById<View>(R.id.playingBg)
        .visibilityBoolean(track.playbackState == PlaybackState.STATE_PLAYING || track.playbackState == PlaybackState.STATE_PAUSED)

      // Paused counts as active too. The row then shows the state icon and background instead of
      // its number.
      val isPlaying = track.playbackState == PlaybackState.STATE_PLAYING || track.playbackState == PlaybackState.STATE_PAUSED
      // Other states leave the icon unchanged, but it is hidden below because isPlaying is false.
      when (track.playbackState) {
        PlaybackState.STATE_PAUSED -> {
          itemView.findViewById<ImageView>(R.id.playbackState).setImageResource(R.drawable.ic_pause_circle_filled_24dp)
        }
        PlaybackState.STATE_PLAYING -> {
          itemView.findViewById<ImageView>(R.id.playbackState).setImageResource(R.drawable.ic_play_circle_filled_24dp)
        }
      }

      itemView.findViewById<View>(R.id.playingBg).visibilityBoolean(isPlaying)
      itemView.findViewById<ImageView>(R.id.playbackState).visibilityBoolean(isPlaying)
      itemView.findViewById<TextView>(R.id.index).visibilityBoolean(!isPlaying)

      itemView.findViewById<AppCompatImageButton>(R.id.buttonDeleteConfirm)
        .visibilityBoolean(track.deletionConfirm.falseOnNull())
      itemView.findViewById<AppCompatImageButton>(R.id.buttonDeleteConfirm).setOnClickListener {
        item.itemDeleteHandler?.invoke(track)
      }
      itemView.findViewById<ImageView>(R.id.favouriteIndicator).visibilityBoolean(track.isFavorite)

      // The bar is shown and its stop listener set only when saving with progress above 0. Null
      // progress counts as 0.
      itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).visibilityBoolean(track.isSaving == true
          && (track.saveProgress ?: 0F) > 0)
      when {
        track.isSaving.falseOnNull() && (track.saveProgress ?: 0F) > 0 -> {
          itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).progress = track.saveProgress
          itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).setOnClickListener {
            item.stopLoadingHandler?.invoke(track)
          }
        }
      }
    }
  }

  /**
   * One row of the list. A header uses header, a track row uses track and index, and the handler
   * fields are filled at bind time.
   */
  data class ListItem(
    val viewType: Int = 0,
    val header: String? = null,
    val track: Track? = null,
    val index: Int = 0,
    var itemClickHandler: ((Track) -> Unit)? = null,
    var moreClickHandler: ((View, Track) -> Unit)? = null,
    var itemDeleteHandler: ((Track) -> Unit)? = null,
    var stopLoadingHandler: ((Track) -> Unit)? = null
  )
}

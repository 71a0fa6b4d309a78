/*
 * Shows album tracks in a RecyclerView and keeps each row's playback, delete-confirm and saving
 * marks in step with outside events. The caller's Track objects are kept in `items`. setTracks,
 * updatePlaybackState, showDeleteConfirm and updateSavingProgress change those objects in place
 * and then notify the rows they touched, so bind redraws from the track fields. The last media id
 * and playback state are kept, so a list set later gets the right marks before it is first drawn.
 * The click handlers are public properties that bind passes on to each row.
 */
package com.lannoro.android.ui.albumdetails

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.PlaybackInfo
import com.lannoro.android.utils.Utils
import com.lannoro.android.utils.falseOnNull
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.visibilityBoolean
import com.lannoro.android.view.CircularProgressView
import com.lannoro.android.view.MenuImageButton

class TrackAdapter : RecyclerView.Adapter<TrackAdapter.ViewHolder>() {

    /**
     * The list given to setTracks is kept without copying, so the fields changed here are changed
     * on the caller's own Track objects.
     */
    private var items = emptyList<Track>()

    /**
     * Each handler is read when a row is bound, so a handler set later only reaches rows bound
     * after that.
     */
    var moreClickHandler: ((View, Track) -> Unit)? = null
    var itemClickHandler: ((Track) -> Unit)? = null
    var itemDeleteHandler: ((Track) -> Unit)? = null
    var stopLoadingHandler: ((Track) -> Unit)? = null

    fun setTracks(tracks: List<Track>) {
        this.items = tracks
        // The stored playback state is applied before the full redraw, so the current track shows
        // its mark at once.
        updateItemsPlaybackState()
        notifyDataSetChanged()
    }

    /**
     * Does nothing on an empty list or when no item click handler is set.
     */
    fun playFirst() {
        items.firstOrNull()?.let { itemClickHandler?.invoke(it) }
    }

    private var currentMediaId: String? = null
    private var currentPlaybackState: Int? = null

    /**
     * Matches by mediaId, so a different Track instance for the same media is found; gives the
     * first match, or null instead of -1 when there is none.
     */
    fun indexOfItem(track: Track) =
            items.indexOfFirst { it.mediaId == track.mediaId }
                    .takeUnless { it == -1 }

    fun showDeleteConfirm(track: Track) {
        indexOfItem(track)?.let {
            items[it].apply {
                deletionConfirm = true
            }
            notifyItemChanged(it)
        }
    }

    fun updatePlaybackState(playbackInfo: PlaybackInfo) {
        currentMediaId = playbackInfo.mediaId
        currentPlaybackState = playbackInfo.playbackState
        // Only rows whose state changed are redrawn; for example, moving from track A at index 0
        // to B at index 3 returns [0, 3].
        updateItemsPlaybackState().forEach { notifyItemChanged(it) }
    }

    /**
     * The incoming track may be another instance, so its saving fields are copied onto the stored
     * one found by mediaId.
     */
    fun updateSavingProgress(track: Track) {
        indexOfItem(track)?.let {
            items[it].apply {
                saveProgress = track.saveProgress
                isSaved = track.isSaved
                isSaving = track.isSaving
            }
            notifyItemChanged(it)
        }
    }

    /**
     * Sets every item's playbackState from the stored current media and returns the indexes whose
     * value changed.
     */
    private fun updateItemsPlaybackState(): List<Int> {
        var changedItemsIndexes = mutableListOf<Int>()

        items.forEachIndexed { i, it ->
            val oldItemState = it.playbackState
            if (currentMediaId == it.mediaId)
                // The current track falls back to STATE_NONE when no playback state is stored.
                it.playbackState = currentPlaybackState ?: PlaybackStateCompat.STATE_NONE
            else it.playbackState = PlaybackStateCompat.STATE_NONE

            if (oldItemState != it.playbackState) {
                changedItemsIndexes.add(i)
            }
        }

        return changedItemsIndexes
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflateView(R.layout.item_track))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The shown number is one-based: position 0 displays "1".
        holder.bind(items[position], position + 1, moreClickHandler, itemClickHandler, itemDeleteHandler, stopLoadingHandler)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(track: Track, index: Int, moreClickHandler: ((View, Track) -> Unit)?, itemClickHandler: ((Track) -> Unit)?, itemDeleteHandler: ((Track) -> Unit)?, stopLoadingHandler: ((Track) -> Unit)?) {
            itemView.findViewById<TextView>(R.id.index).text = index.toString()
            itemView.findViewById<TextView>(R.id.trackTitle).text = track.title
            itemView.findViewById<TextView>(R.id.artistName).text = track.artist?.name
            itemView.findViewById<TextView>(R.id.durationText).text = Utils.formatDuration(track.duration)

            itemView.findViewById<MenuImageButton>(R.id.buttonMore).setOnClickListener { moreClickHandler?.invoke(it, track) }
            itemView.setOnClickListener { itemClickHandler?.invoke(track) }

            itemView.findViewById<View>(R.id.playingBg)
                    .visibilityBoolean(track.playbackState == PlaybackStateCompat.STATE_PLAYING
                            || track.playbackState == PlaybackStateCompat.STATE_PAUSED)

            val playing = track.playbackState == PlaybackStateCompat.STATE_PLAYING
                    || track.playbackState == PlaybackStateCompat.STATE_PAUSED

            // Other states set no icon; the icon view is hidden below whenever the state is
            // neither playing nor paused, so a recycled row's old image stays out of sight.
            when (track.playbackState) {
                PlaybackStateCompat.STATE_PAUSED -> itemView.findViewById<ImageView>(R.id.playbackState).setImageResource(R.drawable.ic_pause_circle_filled_24dp)
                PlaybackStateCompat.STATE_PLAYING -> itemView.findViewById<ImageView>(R.id.playbackState).setImageResource(R.drawable.ic_play_circle_filled_24dp)
            }

            itemView.findViewById<View>(R.id.playingBg).visibilityBoolean(playing)
            itemView.findViewById<ImageView>(R.id.playbackState).visibilityBoolean(playing)
            itemView.findViewById<TextView>(R.id.index).visibilityBoolean(!playing)

            itemView.findViewById<AppCompatImageButton>(R.id.buttonDeleteConfirm).apply {
                // A null deletionConfirm counts as false, so the confirm button stays hidden.
                visibilityBoolean(track.deletionConfirm.falseOnNull())
                setOnClickListener { itemDeleteHandler?.invoke(track) }
            }

            itemView.findViewById<ImageView>(R.id.favouriteIndicator).visibilityBoolean(track.isFavorite)

            itemView.findViewById<ImageView>(R.id.savedIndicator).visibilityBoolean(track.isSaved)
            itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).apply {
                visibilityBoolean(track.isSaving)
            }
            // The progress value and the stop listener are only set while the track is saving; a
            // null isSaving counts as not saving.
            if (track.isSaving.falseOnNull()) {
                itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).apply {
                    progress = track.saveProgress
                }
                itemView.findViewById<CircularProgressView>(R.id.savingProgressBar).setOnClickListener {
                    stopLoadingHandler?.invoke(track)
                }
            }
        }
    }
}

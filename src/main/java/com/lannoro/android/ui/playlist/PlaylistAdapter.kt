/*
 * Shows a list of Playlist items as rows with an image, title, owner name, track count and
 * follower count, and passes taps on a row or its more button to handlers the caller sets. setData
 * swaps the whole list and redraws every row. The handlers are read when a row is bound, so a
 * handler set after binding only reaches rows bound again.
 */
package com.lannoro.android.ui.playlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.loadImage

import kotlinx.android.synthetic.main.item_playlist.view.*

class PlaylistAdapter : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>(){
    // The list passed to setData is held as is.
    private var items     = listOf<Playlist>()

                // Both handlers may stay null, and a tap then does nothing.
                var clickHandler:     ((View, Playlist) -> Unit)? = null
    var moreClickHandler: ((View, Playlist) -> Unit)? = null

    fun setData(list: List<Playlist>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistAdapter.ViewHolder =
        ViewHolder(parent.inflateView(R.layout.item_playlist))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PlaylistAdapter.ViewHolder, position: Int) {
        // Handlers are passed at bind time, so each row keeps the handler that was current when it
        // was bound.
        holder.bind(items[position], clickHandler, moreClickHandler)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Playlist, clickHandler: ((View, Playlist) -> Unit)?, moreClickHandler: ((View, Playlist) -> Unit)?) = with(itemView) {
            itemView.imageView.loadImage(item.imagePath)
            itemView.title.text = item.title
            // A playlist with no owner shows an empty subtitle.
            itemView.subTitle.text = item.owner?.name
            itemView.tracksCount.text = item.trackCount.toString()
            itemView.followersCount.text = context.getString(R.string.number_followers, item.followersNumber)
            itemView.buttonMore.setOnClickListener {moreClickHandler?.invoke(it, item)}
            // A row tap reports imageCardView as the view, not the row itself.
            setOnClickListener { clickHandler?.invoke(itemView.imageCardView, item) }
        }
    }
}

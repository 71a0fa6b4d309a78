/*
 * Shows a list of Album objects as RecyclerView rows built from one layout, each filled with the
 * album's image, title, artist name and track count. Callers assign the click and "more" handlers
 * through the public properties. onBindViewHolder passes whichever handlers are current into each
 * bind, so reassigning a handler only affects rows bound after that.
 */
package com.lannoro.android.ui.album

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.loadImage
import com.lannoro.android.view.MenuImageButton

// Simple adapter with a single cell type, items of which can be updated afterwards and
// passed some handler functions
class AlbumAdapter(private val itemLayout: Int = R.layout.item_album) :
        RecyclerView.Adapter<AlbumAdapter.ViewHolder>()
{
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var items: List<Album> = emptyList()

    fun setData(albums: List<Album>) {
        items = albums
        // No per-item diff is computed, so every visible row is rebound after the whole list is
        // replaced.
        notifyDataSetChanged()
    }

    /**
     * When a handler is null, taps are ignored because bind invokes it through a safe call.
     */
    var clickHandler: ((Album, View) -> Unit)? = null
    var moreHandler: ((Album, View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return parent.inflateView(itemLayout).let(::ViewHolder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], clickHandler, moreHandler)
    }

    class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        fun bind(album: Album, clickHandler: ((Album, View) -> Unit)?, moreHandler: ((Album, View) -> Unit)?) {
            // Listeners are set again on every bind because holders are recycled, so each tap
            // reports the album the row shows now, not one it showed before.
            itemView.setOnClickListener { clickHandler?.invoke(album, it) }

            itemView.findViewById<MenuImageButton>(R.id.buttonMore).setOnClickListener {
                moreHandler?.invoke(album, it)
            }

            val image: ImageView = itemView.findViewById(R.id.image)
            image.loadImage(album.image)
            itemView.findViewById<TextView>(R.id.title).setText(album.title)
            // The artist is nullable, so the name passed to setText can be null.
            itemView.findViewById<TextView>(R.id.artistName).setText(album.artist?.name)
            itemView.findViewById<TextView>(R.id.tracksCountTextView).setText(album.trackCount.toString())
        }
    }
}

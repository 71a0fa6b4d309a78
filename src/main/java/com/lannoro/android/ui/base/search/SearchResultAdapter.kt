/*
 * Flattens a search result into one ordered list of rows and shows it in a RecyclerView, with
 * separate row types for tracks, albums, artists, section headers and "See all" footers. setData
 * rebuilds the list from a SearchAllResult according to a search-type string. getItemViewType
 * reports each row's type, and onCreateViewHolder picks the matching holder class. Each holder
 * fills its views in bind and sends taps to itemHandler. The handler is captured when a row is
 * bound, so setting it later only reaches rows bound after that.
 */
package com.lannoro.android.ui.base.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.SearchAllResult
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.loadImage

class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    /**
     * Rows in display order; only setData clears and refills them, and each row's viewType decides
     * which holder shows it.
     */
    private val items: MutableList<ListItem> = mutableListOf()
    var itemHandler: ItemHandler? = null

    /**
     * An unknown searchType leaves the list empty. Example for "search_type_all" with 2 albums, no
     * artists and 1 track: header, album, album, footer, header, track, footer, giving 7 rows.
     */
    fun setData(data: SearchAllResult, searchType: String) {
        items.clear()
        when (searchType) {
            "search_type_all" -> {
                // Each non-empty section gets a header, its items and a "See all" footer
                if (data.albums.isNotEmpty()) {
                    items += ListItem(VIEW_TYPE_HEADER, title = "ALBUMS")
                    addAlbums(data.albums)
                    // The footer's searchType is what FooterViewHolder later matches to choose
                    // which search method of the handler to call.
                    items += ListItem(VIEW_TYPE_FOOTER, title = "See all", searchType = "search_type_album")
                }
                if (data.artists.isNotEmpty()) {
                    items += ListItem(VIEW_TYPE_HEADER, title = "ARTISTS")
                    addArtists(data.artists)
                    items += ListItem(VIEW_TYPE_FOOTER, title = "See all", searchType = "search_type_artist")
                }
                if (data.tracks.isNotEmpty()) {
                    items += ListItem(VIEW_TYPE_HEADER, title = "TRACKS")
                    addTracks(data.tracks)
                    items += ListItem(VIEW_TYPE_FOOTER, title = "See all", searchType = "search_type_track")
                }
            }
            "search_type_track" -> {
                addTracks(data.tracks)
            }
            "search_type_album" -> {
                addAlbums(data.albums)
            }
            "search_type_artist" -> {
                addArtists(data.artists)
            }
        }
        // The whole list is replaced with no per-row diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    private fun addAlbums(albums: List<Album>) {
        albums.forEach {
            items += ListItem(VIEW_TYPE_ALBUM, album = it)
        }
    }

    private fun addArtists(artists: List<Artist>) {
        artists.forEach {
            items += ListItem(VIEW_TYPE_ARTIST, artist = it)
        }
    }

    private fun addTracks(tracks: List<Track>) {
        tracks.forEach {
            items += ListItem(VIEW_TYPE_TRACK, track = it)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * Album, artist and track rows share one layout. Any type not matched here, including
     * VIEW_TYPE_TRACK, gets a TrackViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        VIEW_TYPE_ALBUM -> AlbumViewHolder(parent.inflateView(R.layout.item_search_result))
        VIEW_TYPE_ARTIST -> ArtistViewHolder(parent.inflateView(R.layout.item_search_result))
        VIEW_TYPE_HEADER -> HeaderViewHolder(parent.inflateView(R.layout.item_search_header))
        VIEW_TYPE_FOOTER -> FooterViewHolder(parent.inflateView(R.layout.item_search_footer))
        else -> TrackViewHolder(parent.inflateView(R.layout.item_search_result))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], itemHandler)
    }

    /**
     * One row. Content rows set the field matching their viewType, header and footer rows set
     * title, and only footers set searchType. The default viewType is track.
     */
    data class ListItem(
        val viewType: Int = VIEW_TYPE_TRACK,
        val track: Track? = null,
        val album: Album? = null,
        val artist: Artist? = null,
        val title: String? = null,
        val searchType: String? = null
    )

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: ListItem, itemHandler: ItemHandler?)
    }

    class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {

        override fun bind(item: ListItem, itemHandler: ItemHandler?) {
            itemView.findViewById<TextView>(R.id.titleView).text = item.title
        }
    }

    class FooterViewHolder(itemView: View) : ViewHolder(itemView) {

        override fun bind(item: ListItem, itemHandler: ItemHandler?) {
            itemView.findViewById<TextView>(R.id.titleView).text = item.title
            itemView.setOnClickListener {
                // The strings here must match those setData writes into footers; any other value,
                // or a null handler, makes the tap do nothing.
                when (item.searchType) {
                    "search_type_album" -> itemHandler?.searchAlbums()
                    "search_type_artist" -> itemHandler?.searchArtists()
                    "search_type_track" -> itemHandler?.searchTracks()
                }
            }
        }
    }

    class TrackViewHolder(itemView: View) : ViewHolder(itemView) {

        override fun bind(item: ListItem, itemHandler: ItemHandler?) {
            itemView.findViewById<ImageView>(R.id.imageView).loadImage(item.track?.image)
            itemView.findViewById<TextView>(R.id.titleView).text = item.track?.title
            itemView.findViewById<TextView>(R.id.subTitle).text = item.track?.artist?.name
            // The non-null assertion relies on every track-type row coming from addTracks, which
            // always sets track.
            itemView.setOnClickListener { itemHandler?.openTrack(item.track!!) }
        }
    }

    class AlbumViewHolder(itemView: View) : ViewHolder(itemView) {

        override fun bind(item: ListItem, itemHandler: ItemHandler?) {
            itemView.findViewById<ImageView>(R.id.imageView).loadImage(item.album?.image)
            itemView.findViewById<TextView>(R.id.titleView).text = item.album?.title
            itemView.findViewById<TextView>(R.id.subTitle).text = item.album?.artist?.name
            itemView.setOnClickListener {
                // The row's image view is passed to openAlbum together with the album. It is
                // looked up again at click time rather than reused from bind.
                itemHandler?.openAlbum(item.album!!, itemView.findViewById<ImageView>(R.id.imageView))
            }
        }
    }

    class ArtistViewHolder(itemView: View) : ViewHolder(itemView) {

        override fun bind(item: ListItem, itemHandler: ItemHandler?) {
            itemView.findViewById<ImageView>(R.id.imageView).loadImage(item.artist?.image)
            // Holders are created per view type, so an ArtistViewHolder is never reused for an
            // album or track row, and the hidden subtitle never needs to be shown again.
            itemView.findViewById<TextView>(R.id.subTitle).gone()
            itemView.findViewById<TextView>(R.id.titleView).text = item.artist?.name
            itemView.setOnClickListener { itemHandler?.openArtist(item.artist!!) }
        }
    }

    /**
     * Receives row taps: the open methods come from content rows, and the search methods come from
     * "See all" footers.
     */
    interface ItemHandler {

        fun openAlbum(album: Album, view: View)

        fun openArtist(artist: Artist)

        fun openTrack(track: Track)

        fun searchArtists()

        fun searchAlbums()

        fun searchTracks()
    }

    companion object {

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder. They
         * must stay distinct, and 0 is also ListItem's default viewType.
         */
        private const val VIEW_TYPE_TRACK = 0
        private const val VIEW_TYPE_ALBUM = 1
        private const val VIEW_TYPE_ARTIST = 2
        private const val VIEW_TYPE_HEADER = 3
        private const val VIEW_TYPE_FOOTER = 4
    }
}

/*
 * Shows artists as an alphabetical list with sticky first-letter headers and section data for a
 * fast scroller. setData must be called with a list already sorted by name, because it builds the
 * section table in a single pass over that order. getHeaderId, onBindHeaderViewHolder and the
 * section methods all read the same first character of each name. Row clicks and the more button
 * go to whatever handlers the host has set at bind time.
 */
package com.lannoro.android.ui.artist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.loadImageCircled
import com.lannoro.android.view.MenuImageButton
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * Acts as the list adapter, the sticky-header adapter and the section indexer, all backed by items
 * and sections.
 */
class ArtistsAdapter : RecyclerView.Adapter<ArtistsAdapter.ViewHolder>(),
        StickyRecyclerHeadersAdapter<ArtistsAdapter.HeaderViewHolder>, SectionIndexer {

    /**
     * Replaced only through setData, so sections stay aligned with these positions.
     */
    var items: MutableList<Artist> = ArrayList()

    var clickHandler: ((Artist) -> Unit)? = null
    var moreHandler: ((Artist, View) -> Unit)? = null

    /**
     * Start positions and titles of each letter run, in list order.
     */
    private val sections = mutableListOf<Section>()

    fun setData(artists: List<Artist>) {
        items.clear()
        items.addAll(artists)
        sections.clear()
        // A new section starts wherever the first letter of the name changes
        artists.foldIndexed("") { i, state, artist ->
            val firstLetter = artist.name?.firstOrNull()?.toString() ?: ""
            // The fold starts from an empty state, so leading artists with a null or empty name
            // open no section. For example, "Abba", "Adele", "Beck" give (0,"A") and (2,"B").
            // Letters are compared case-sensitively, so "a" and "A" open separate sections.
            if (firstLetter != state) {
                sections.add(Section(i, firstLetter))
                firstLetter
            } else {
                state
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflateView(R.layout.item_artist))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], clickHandler, moreHandler)
    }

    override fun getHeaderId(position: Int): Long {
        // Uses the lowercased character code, so "Abba" and "abba" share header 97. A null or
        // empty name falls back to 1.
        return items[position].name?.firstOrNull()?.lowercaseChar()?.toLong() ?: 1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderViewHolder {
        val view = parent!!.inflateView(R.layout.item_sticky_header)
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder?, position: Int) {
        holder?.apply {
            // The header text is uppercased, matching the case-folded header id.
            val firstLetter = items[position].name?.firstOrNull()?.toString()?.uppercase() ?: ""
            bind(firstLetter)
        }
    }

    override fun getSections(): Array<Any> = sections.map { it.title }.toTypedArray<Any>()

    override fun getSectionForPosition(position: Int): Int {
        // Finds the first section starting after this position; the section before it contains the
        // position.
        val foundPosition =
                sections.indexOfFirst { it.position > position }

        // Sections at 0 and 2: position 1 maps to 0, and position 5 finds nothing and maps to the
        // last section, 1. With no sections this returns -1.
        return if (foundPosition == -1) {
            sections.size - 1
        } else Math.max(0, foundPosition - 1)
    }

    override fun getPositionForSection(sectionIndex: Int) = 0

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The header layout's root view must be a TextView, or this cast fails.
         */
        fun bind(letter: String) {
            (itemView as TextView).text = letter
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
                artist: Artist,
                clickHandler: ((Artist) -> Unit)?,
                moreHandler: ((Artist, View) -> Unit)?
        ) {
            itemView.findViewById<ImageView>(R.id.artistImageView).loadImageCircled(artist.image)
            itemView.findViewById<TextView>(R.id.artistName).text = artist.name
            // Listeners are reset on every bind, so a recycled row always reports the artist it
            // currently shows.
            itemView.setOnClickListener {
                clickHandler?.invoke(artist)
            }
            itemView.findViewById<MenuImageButton>(R.id.buttonMore).setOnClickListener {
                // Passes the button itself so the handler can anchor a popup to it.
                moreHandler?.invoke(artist, itemView.findViewById<MenuImageButton>(R.id.buttonMore))
            }
        }
    }

    data class Section(val position: Int, val title: String)
}

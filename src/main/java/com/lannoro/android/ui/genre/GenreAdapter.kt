/*
 * Shows genre images in a RecyclerView. setData swaps in a whole new list, and each bound row
 * forwards taps with its genre and view to clickHandler.
 */
package com.lannoro.android.ui.genre

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.utils.inflateView
import com.lannoro.android.utils.loadImage

class GenreAdapter : RecyclerView.Adapter<GenreAdapter.ViewHolder>() {
    private var items = listOf<Genre>()
    var clickHandler: ((Genre, View) -> Unit)? = null

    fun setData(genres: List<Genre>) {
        items = genres
        // No diff is computed, so every visible row is rebound on each setData call.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(parent.inflateView(R.layout.item_genre_image))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The handler is passed at bind time, so assigning clickHandler later only reaches rows
        // bound after that.
        holder.bind(items[position], clickHandler)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(genre: Genre, clickHandler: ((Genre, View) -> Unit)?) {
            val image = itemView.findViewById<ImageView>(R.id.image)
            image.loadImage(genre.image)
            // The listener is replaced on every bind, so a recycled view reports the genre it
            // currently shows.
            itemView.setOnClickListener {
                clickHandler?.invoke(genre, it)
            }
        }
    }
}

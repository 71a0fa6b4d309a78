// Stand-in for the lapism SearchView library (not served): the suggestions under the search field,
// the stored queries and the given items that contain the typed text.
package com.lapism.searchview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R

class SearchAdapter(context: Context, private val suggestions: List<SearchItem>) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val history = SearchHistoryTable(context)

    private var items: List<SearchItem> = suggestions

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Shows the stored queries, newest first, then the given items, each containing the text once.
     */
    fun filter(text: CharSequence) {
        items = (history.getAllItems() + suggestions)
            .filter { it.text.contains(text, ignoreCase = true) }
            .distinctBy { it.text.toString() }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.id = R.id.searchSuggestedItem
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.textSize = 16f
        textView.setTextColor(Color.BLACK)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position].text
        holder.textView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }
}

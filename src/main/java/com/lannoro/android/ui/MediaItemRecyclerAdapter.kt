package com.lannoro.android.ui

import androidx.recyclerview.widget.DiffUtil
import com.lannoro.android.R
import com.lannoro.android.mediaclient.AppMediaItem
import com.lannoro.android.ui.base.BaseBindingHeaderAdapter
import com.lannoro.android.ui.fragment.MediaBrowseFragmentVM

open class MediaItemRecyclerAdapter(
    private val itemLayoutId: Int,
    vm: MediaBrowseFragmentVM
) :
    BaseBindingHeaderAdapter<AppMediaItem>(vm) {
    override fun setItems(list: List<AppMediaItem>) {
        // The diff needs the old items, so it runs before they are replaced. It is dispatched
        // after the swap so positions match the new contents.
        val result = DiffUtil.calculateDiff(MediaItemDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    override fun getItemLayoutId(viewType: Int): Int = itemLayoutId

    override fun getHeaderId(position: Int): Long {
        // Headers group rows by lowercased first title letter, e.g. "Abba" gives 'a', id 97.
        // Untitled items, and those with an empty title, share id 1.
        return getItem(position).title?.firstOrNull()?.lowercaseChar()?.toLong() ?: 1
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_header_sticky_layout
    }
}

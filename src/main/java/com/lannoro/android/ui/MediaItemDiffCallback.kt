/*
 * Tells DiffUtil how two lists of AppMediaItem differ. Rows are the same item when their mediaId
 * matches, and unchanged only when the two items are equal by equals.
 */
package com.lannoro.android.ui

import androidx.recyclerview.widget.DiffUtil
import com.lannoro.android.mediaclient.AppMediaItem

class MediaItemDiffCallback(
        private val old: List<AppMediaItem>,
        private val new: List<AppMediaItem>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            old[oldItemPosition].mediaId == new[newItemPosition].mediaId

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            old[oldItemPosition] == new[newItemPosition]
}

/*
 * Genre list screen whose parent media id comes from its arguments. It shows the items in a
 * vertical list with sticky section headers and opens a genre screen when a genre item is tapped.
 */
package com.lannoro.android.ui.browse

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.ui.MediaItemRecyclerAdapter
import com.lannoro.android.ui.fragment.MediaBrowseFragment
import com.lannoro.android.utils.IntentUtils
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class GenresFragment : MediaBrowseFragment() {

    companion object {
        /**
         * Stores parentId in the arguments under MediaBrowseFragment.EXTRA_MEDIA_ID, so it
         * survives fragment recreation.
         */
        fun newInstance(parentId: String) = GenresFragment().also {
            it.arguments = Bundle().apply {
                putString(MediaBrowseFragment.EXTRA_MEDIA_ID, parentId)
            }
        }
    }

    override fun initRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context)

        // Taps only act when MediaHelper.isGenre accepts the item's mediaId, and other items are
        // ignored; activity!! throws if the fragment is detached.
        vm.itemClickHandler = { view, mediaItem ->
            if(MediaHelper.isGenre(mediaItem.mediaId)) {
                IntentUtils.openGenre(activity!!, mediaItem, view)
            }
        }

        // One adapter both binds the rows and supplies the header data to the sticky header
        // decoration.
        MediaItemRecyclerAdapter(R.layout.item_genre_text, vm).also {
            rv.adapter = it
            rv.addItemDecoration(StickyRecyclerHeadersDecoration(it))
        }
    }
}

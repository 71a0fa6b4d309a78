/*
 * Defines the view contract the artist tracks presenter drives, joining the player and pagination
 * callbacks.
 */
package com.lannoro.android.ui.artist

import com.lannoro.android.ui.base.BasePlayerView
import com.lannoro.android.ui.base.view.BasePaginationView

interface ArtistTracksView: BasePlayerView, BasePaginationView {
    /**
     * These three callbacks default to no-ops.
     */
    override fun hidePlayAll() {
        //ignore
    }

    override fun showPlayAll() {
        //ignore
    }

    override fun setTracksCount(tracksCount: Int) {
        //ignore
    }
}

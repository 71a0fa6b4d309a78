/*
 * Player view whose play-all and track-count callbacks default to doing nothing.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.ui.base.BasePlayerView

interface SyncView : BasePlayerView {
    override fun showPlayAll() {}
    override fun hidePlayAll() {}
    override fun setTracksCount(tracksCount: Int) {}
}

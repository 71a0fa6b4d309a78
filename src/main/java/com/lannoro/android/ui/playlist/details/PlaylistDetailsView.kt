/*
 * Adds the header setters the presenter calls when a playlist opens to the player view.
 */
package com.lannoro.android.ui.playlist.details

import com.lannoro.android.ui.base.BasePlayerView

interface PlaylistDetailsView : BasePlayerView {

    fun setTitle(title: String?)

    fun setPlaylistImage(url: String?)

    fun setOwnerName(name: String?)

    fun setOwnerImage(url: String?)
}

/*
 * Contract through which the artist presenter hands complete artist lists to a screen.
 */
package com.lannoro.android.ui.artist

import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.ui.base.view.BasePaginationView

interface ArtistsView : BasePaginationView {
    fun setData(artists: List<Artist>)
}

/*
 * Album screen contract, extended with a callback that delivers featured genres.
 */
package com.lannoro.android.ui.home

import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.ui.album.AlbumsView

interface HomeView : AlbumsView {

	fun setGenres(genres: List<Genre>)

}

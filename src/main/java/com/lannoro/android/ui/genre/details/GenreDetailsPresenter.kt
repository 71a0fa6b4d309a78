/*
 * Passes the given name and image to the attached view; with no view, nothing happens.
 */
package com.lannoro.android.ui.genre.details

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.mvp.Presenter

class GenreDetailsPresenter(val api: MuzoneApi) : Presenter<GenreDetailsView>() {

    fun onCreate(id: Long, name: String?, image: String?) {
        view?.setName(name)
        view?.setImage(image)
    }
}

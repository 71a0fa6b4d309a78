/*
 * Shows the name and image passed in straight away, then fetches the artist's details on an io
 * thread and applies them on the main thread. A failure prints the stack trace and shows a
 * feedback message.
 */
package com.lannoro.android.ui.artist

import com.lannoro.android.R
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.mvp.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArtistDetailsPresenter(val api: MuzoneApi): Presenter<ArtistDetailsView>() {

    fun onCreate(id: Long, name: String?, image: String?) {
        view?.setName(name)
        view?.setImage(image)

        api.getArtistDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ artist ->
                view?.setName(artist.name)
                (artist.imageNormal ?: artist.imageMedium)?.let {
                    // The image prefers imageNormal and falls back to imageMedium; an identical
                    // URL is not reloaded.
                    if (it != image) {
                        view?.setImage(it)
                    }
                }
            }, { e ->
                e.printStackTrace()
                view?.showFeedbackMessage(R.string.toast_request_failed)
            })
    }
}

package com.lannoro.mvp

import androidx.annotation.StringRes

/**
 * A screen driven by a [Presenter].
 */
interface MvpView {

    fun showFeedbackMessage(@StringRes stringResourceId: Int)
}

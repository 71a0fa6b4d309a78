package com.lannoro.mvp

/**
 * Holds the attached view; [view] is null before [attachView] and after [onDestroy].
 */
open class Presenter<V : MvpView> {

    var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    open fun onDestroy() {
        view = null
    }
}

/*
 * Gives view models one place to hold Rx subscriptions, all disposed when the model is cleared,
 * and a one-shot event stream that carries the name of the next screen to open.
 */
package com.lannoro.android.ui.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lannoro.android.ui.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel(app: Application) : AndroidViewModel(app) {


    private val dispContainer = CompositeDisposable()
    protected val nextScreenLiveData = SingleLiveEvent<String>()
    fun observeNextScreen(owner: LifecycleOwner, observer: Observer<String>) =
        nextScreenLiveData.observe(owner, observer)

    open fun onCreate(){

    }


    protected fun addDisp(disp: Disposable) {
        dispContainer.add(disp)
    }


    /**
     * Disposing the container ends every subscription added through addDisp, so none outlive the
     * model.
     */
    override fun onCleared() {
        dispContainer.dispose()
    }



}

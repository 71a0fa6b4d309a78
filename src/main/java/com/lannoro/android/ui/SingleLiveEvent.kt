/*
 * LiveData that delivers each set value at most once. setValue raises a pending flag, and the
 * wrapping observer clears it with compareAndSet, so only the first observer to see a change is
 * notified. A later subscription does not replay an event that was already consumed.
 */
package com.lannoro.android.ui

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T> {
    private val mPending = AtomicBoolean(false)

    constructor() : super()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    fun call(){
        // Fires an event with a null payload for callers that need only the signal.
        value = null
    }

    companion object {
        private var TAG = "SingleLiveEvent"
    }
}

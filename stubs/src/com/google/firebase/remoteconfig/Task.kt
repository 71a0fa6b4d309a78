// Stand-in for Firebase Remote Config (not usable here): the result of a fetch, complete when
// returned; listeners are called at once.
package com.google.firebase.remoteconfig

class Task<T>(val isSuccessful: Boolean, val result: T?) {

    fun interface OnCompleteListener<T> {
        fun onComplete(task: Task<T>)
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}

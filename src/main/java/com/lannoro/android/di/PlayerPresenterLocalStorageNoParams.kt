package com.lannoro.android.di

/**
 * Stateless object; LocalStorage is resolved with no parameters, hence an empty map.
 */
internal object PlayerPresenterLocalStorageNoParams : Function0<Map<String, Any?>> {
    override fun invoke(): Map<String, Any?> {
        return mapOf<String, Any?>()
    }
}

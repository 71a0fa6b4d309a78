package com.lannoro.android.di

/**
 * Stateless object; MediaSessionConnection is resolved with no parameters, hence an empty map.
 */
internal object PlayerPresenterMediaSessionNoParams : Function0<Map<String, Any?>> {
    override fun invoke(): Map<String, Any?> {
        return mapOf<String, Any?>()
    }
}

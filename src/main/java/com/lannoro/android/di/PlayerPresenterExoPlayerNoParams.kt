/*
 * Supplies an empty parameter map, so this lookup passes no parameters.
 */
package com.lannoro.android.di

internal object PlayerPresenterExoPlayerNoParams : Function0<Map<String, Any?>> {
    override fun invoke(): Map<String, Any?> {
        return mapOf<String, Any?>()
    }
}

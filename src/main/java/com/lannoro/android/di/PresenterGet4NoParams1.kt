/*
 * Supplies an empty parameter map, so resolution passes no parameters.
 */
package com.lannoro.android.di

internal object PresenterGet4NoParams1 : Function0<Map<String, Any?>> {
    override fun invoke(): Map<String, Any?> {
        return mapOf<String, Any?>()
    }
}

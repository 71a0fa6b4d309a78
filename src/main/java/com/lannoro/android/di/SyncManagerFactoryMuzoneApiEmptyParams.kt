/*
 * Gives an empty map, so the api is resolved for the sync manager with no parameters.
 */
package com.lannoro.android.di

internal object SyncManagerFactoryMuzoneApiEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

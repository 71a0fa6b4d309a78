/*
 * Supplies an empty map, so the track DAO is resolved without parameters.
 */
package com.lannoro.android.di

internal object SyncManagerFactoryTrackDaoEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

/*
 * Gives an empty map, so the track cache repository is resolved without any parameters.
 */
package com.lannoro.android.di

internal object MuzoneDataSourceFactoryTrackCacheRepositoryEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

/*
 * Hands back an empty map, so the track repository is resolved without parameters.
 */
package com.lannoro.android.di

internal object MuzoneDataSourceFactoryTrackRepositoryEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

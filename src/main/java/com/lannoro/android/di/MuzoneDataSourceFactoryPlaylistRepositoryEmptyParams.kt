/*
 * Returns an empty map, so the playlist repository lookup carries no parameters.
 */
package com.lannoro.android.di

internal object MuzoneDataSourceFactoryPlaylistRepositoryEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

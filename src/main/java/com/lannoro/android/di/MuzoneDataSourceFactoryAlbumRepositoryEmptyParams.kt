/*
 * Supplies an empty map, so the album repository is resolved without parameters.
 */
package com.lannoro.android.di

internal object MuzoneDataSourceFactoryAlbumRepositoryEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

/*
 * Supplies an empty string-keyed property map whenever it is invoked.
 */
package com.lannoro.android.di

import kotlin.collections.emptyMap

object AlbumDetailsSourceEmptyProperties : Function0<Map<String, Any>> {
    override fun invoke() = emptyMap<String, Any>()
}

/*
 * Supplies an empty map, so the Context is resolved with no parameters.
 */
package com.lannoro.android.di

internal object SearchHistoryTableFactoryContextEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}

/*
 * Returns a fresh empty string-keyed property map on every call.
 */
package com.lannoro.android.di

import kotlin.collections.emptyMap

object EighthSecondEmptyProperties : Function0<Map<String, Any>> {
    override fun invoke() = emptyMap<String, Any>()
}

/*
 * Returns an empty map of named parameters whenever it is invoked.
 */
package com.lannoro.android.di

object SyncDispatcherParams: Function0<Map<String, Any>> {
	override fun invoke(): Map<String, Any> = mapOf<String, Any>()
}

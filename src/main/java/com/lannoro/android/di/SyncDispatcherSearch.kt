/*
 * Binds a Koin context and class so each call returns the registry's searchAll matches for that
 * class.
 */
package com.lannoro.android.di

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class SyncDispatcherSearch(private val koinContext: KoinContext, private val clazz: KClass<*>): Function0<List<BeanDefinition<*>>> {
	override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}

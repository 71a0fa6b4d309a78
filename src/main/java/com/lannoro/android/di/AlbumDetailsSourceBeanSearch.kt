/*
 * Defers a Koin registry search for one class until invoked, so definitions registered before that
 * call are found.
 */
package com.lannoro.android.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class AlbumDetailsSourceBeanSearch(
        private val koinContext: KoinContext, private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {

    override fun invoke() = koinContext.beanRegistry.searchAll(clazz)
}

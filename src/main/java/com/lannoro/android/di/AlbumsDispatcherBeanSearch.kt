/*
 * Wraps a deferred Koin registry lookup listing every bean definition registered for the class
 * given at construction.
 */
package com.lannoro.android.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class AlbumsDispatcherBeanSearch(
        private val koinContext: KoinContext, private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {

    override fun invoke() = koinContext.beanRegistry.searchAll(clazz)
}

/*
 * Holds a context and class, and queries the Koin bean registry for all matching definitions on
 * each invocation.
 */
package com.lannoro.android.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class AlbumsRepositoryBeanSearch(
    private val koinContext: KoinContext, private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {

    override fun invoke() = koinContext.beanRegistry.searchAll(clazz)
}

/*
 * When invoked, searches the bean registry for all definitions of the stored class, which is the
 * track repository.
 */
package com.lannoro.android.di

internal class PlaylistRepositoryFactoryTrackRepositoryBeanSearch(private val koinContext: org.koin.KoinContext, private val clazz: kotlin.reflect.KClass<*>) : Function0<List<org.koin.core.bean.BeanDefinition<*>>> {
    override fun invoke(): List<org.koin.core.bean.BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}

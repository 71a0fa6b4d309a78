/*
 * Defers a bean-registry query for the stored class and returns the searchAll result fresh on each
 * invoke, so beans registered before the call are visible.
 */
package com.lannoro.android.di

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

internal class PlayerPresenterMediaSessionSearch(private val context: KoinContext, private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {
    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchAll(clazz)
    }
}

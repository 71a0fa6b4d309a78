package com.lannoro.android.di

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Lookup for resolveInstance; returns all bean definitions registered under clazz in the registry.
 */
internal class PlayerPresenterLocalStorageSearch(private val context: KoinContext, private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {
    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchAll(clazz)
    }
}

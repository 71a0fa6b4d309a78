package com.lannoro.android.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

import kotlin.reflect.KClass

// Lists all registered bean definitions for the given class
class DataModule8BeanSearch2(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {
    /**
     * The registry is searched on every call; the result may be empty or hold several definitions.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}

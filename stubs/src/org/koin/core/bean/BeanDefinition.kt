// Stand-in for Koin 0.9 (not served): a definition (class, name, singleton or factory, the lambda
// that builds it, the extra types it is bound to) and the registry that finds definitions by class.
package org.koin.core.bean

import org.koin.dsl.context.ParameterProvider
import kotlin.reflect.KClass

class BeanDefinition<out T>(
    val name: String = "",
    val clazz: KClass<*>,
    val isSingleton: Boolean = true,
    val definition: (ParameterProvider) -> T
) {
    val types = mutableListOf<KClass<*>>()
}

class BeanRegistry {
    private val definitions = mutableListOf<BeanDefinition<*>>()

    // A later definition of the same class and name replaces the earlier one.
    fun declare(definition: BeanDefinition<*>) {
        definitions.removeAll { it.clazz == definition.clazz && it.name == definition.name }
        definitions.add(definition)
    }

    fun searchAll(clazz: KClass<*>): List<BeanDefinition<*>> =
        definitions.filter { it.clazz == clazz || clazz in it.types }
}

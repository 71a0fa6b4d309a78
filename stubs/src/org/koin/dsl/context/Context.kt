// Stand-in for Koin 0.9 (not served): the module DSL. A Context collects the definitions of one
// module (bean = one shared instance, factory = a new one each time) and resolves get() from the
// container it belongs to.
package org.koin.dsl.context

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class ParameterProvider(val values: Map<String, Any?>)

class Context(val koinContext: KoinContext) {
    val definitions = mutableListOf<BeanDefinition<*>>()

    inline fun <reified T : Any> provide(name: String = "", isSingleton: Boolean = true, noinline definition: (ParameterProvider) -> T): BeanDefinition<T> {
        val bean = BeanDefinition(name, T::class, isSingleton, definition)
        definitions.add(bean)
        return bean
    }

    inline fun <reified T : Any> bean(name: String = "", noinline definition: (ParameterProvider) -> T) = provide(name, true, definition)

    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterProvider) -> T) = provide(name, false, definition)

    inline fun <reified T> get(name: String = ""): T = koinContext.get(name)

    infix fun BeanDefinition<*>.bind(clazz: KClass<*>): BeanDefinition<*> {
        types.add(clazz)
        return this
    }
}

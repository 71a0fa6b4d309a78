// Stand-in for Koin 0.9 (not served): the container that holds the definitions and builds the
// instances; singletons are kept here, factories are built on every lookup.
package org.koin

import org.koin.core.bean.BeanDefinition
import org.koin.core.bean.BeanRegistry
import org.koin.dsl.context.ParameterProvider
import kotlin.reflect.KClass

/**
 * A lookup needs exactly one matching definition; singletons are cached per definition under a
 * lock, and factories are rebuilt on every call.
 */
class KoinContext(val beanRegistry: BeanRegistry = BeanRegistry()) {

    private val instances = HashMap<BeanDefinition<*>, Any?>()

    inline fun <reified T> get(name: String = "", noinline parameters: () -> Map<String, Any?> = { emptyMap() }): T =
        resolveInstance(T::class, parameters) {
            beanRegistry.searchAll(T::class).filter { name.isEmpty() || it.name == name }
        }

    fun <T> resolveInstance(
        clazz: KClass<*>,
        parameters: () -> Map<String, Any?>,
        definitionResolver: () -> List<BeanDefinition<*>>
    ): T {
        val found = definitionResolver()
        // These throw IllegalStateException, unlike Koin's own exception types.
        if (found.isEmpty()) throw IllegalStateException("No definition found for class ${clazz.java.name}")
        if (found.size > 1) throw IllegalStateException("Multiple definitions found for class ${clazz.java.name}: ${found.map { it.clazz.java.name }}")
        val definition = found[0]
        @Suppress("UNCHECKED_CAST")
        return if (definition.isSingleton) {
            synchronized(instances) {
                if (!instances.containsKey(definition)) instances[definition] = definition.definition(ParameterProvider(parameters()))
                instances[definition]
            } as T
        } else definition.definition(ParameterProvider(parameters())) as T
    }
}

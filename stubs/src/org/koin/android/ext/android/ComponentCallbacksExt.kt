// Stand-in for Koin 0.9 (not served): starts the container for an Application and lets
// activities, services, fragments and receivers (ComponentCallbacks) get or inject instances.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

fun Application.startKoin(application: Application, modules: List<Module>) {
    val koinContext = KoinContext()
    StandAloneContext.koinContext = koinContext
    koinContext.beanRegistry.declare(BeanDefinition(clazz = Application::class) { application })
    koinContext.beanRegistry.declare(BeanDefinition(clazz = android.content.Context::class) { application })
    modules.forEach { module -> module().definitions.forEach { koinContext.beanRegistry.declare(it) } }
}

inline fun <reified T> ComponentCallbacks.get(name: String = ""): T = StandAloneContext.koinContext.get(name)

inline fun <reified T> ComponentCallbacks.inject(name: String = ""): Lazy<T> = lazy { get<T>(name) }

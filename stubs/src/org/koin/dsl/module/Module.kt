// Stand-in for Koin 0.9 (not served): a module is a function that builds its Context in the
// container that is being started.
package org.koin.dsl.module

import org.koin.dsl.context.Context
import org.koin.standalone.StandAloneContext

typealias Module = () -> Context

fun applicationContext(init: Context.() -> Unit): Module = { Context(StandAloneContext.koinContext).apply(init) }

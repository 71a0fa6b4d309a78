/*
 * Builds each started module again from its get function, takes all their definitions and resolves
 * every one through the running Koin context; a definition that cannot be built fails the test
 * with Koin's exception.
 */
package com.lannoro.android

import com.lannoro.android.di.AppModule
import com.lannoro.android.di.DataModule
import com.lannoro.android.di.NetworkModule
import com.lannoro.android.di.PlayerModule
import com.lannoro.android.di.PresenterModule
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.home.HomePresenter
import com.lannoro.android.utils.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.koin.standalone.StandAloneContext

/** The Application's modules, as it starts them: every definition resolves; beans are shared, presenters new. */
@RunWith(RobolectricTestRunner::class)
class WiringTest {

    @Before
    fun host() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
    }

    @Test
    fun everyDefinitionOfTheStartedModulesResolves() {
        RemoteConfig.config // the splash screen loads the remote-config defaults before the login videos are named
        val koin = StandAloneContext.koinContext
        val app = RuntimeEnvironment.getApplication()
        val definitions = listOf(AppModule.get(app), DataModule.get(), NetworkModule.get(), PresenterModule.get(), PlayerModule.get())
            .flatMap { it().definitions }
        definitions.forEach { definition ->
            val instance = koin.resolveInstance<Any>(definition.clazz, { emptyMap() }) { koin.beanRegistry.searchAll(definition.clazz) }
            assertTrue(definition.clazz.isInstance(instance))
        }
        assertSame(koin.get<PlayerDispatcher>(), koin.get<PlayerDispatcher>())
        assertNotSame(koin.get<HomePresenter>(), koin.get<HomePresenter>())
        // A class with no definition must fail with a message naming it.
        val missing = runCatching { koin.get<WiringTest>() }.exceptionOrNull()
        assertTrue(missing!!.message!!.contains(WiringTest::class.java.name))
        // No two definitions share both class and name, so a lookup by class and name finds one
        // definition.
        assertEquals(definitions.size, definitions.map { it.clazz to it.name }.toSet().size)
    }
}

/*
 * Builds the app's Koin dependency graph: bean definitions are created once and shared, while
 * factory definitions produce a new instance on every request. Each get() inside a definition
 * resolves another definition by the type its constructor expects, so objects are built on demand
 * along their dependency chain rather than in declaration order.
 */
package com.lannoro.android.di

import android.app.Application
import android.content.ComponentName
import androidx.lifecycle.ViewModel
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.account.MuzoneAuthenticator
import com.lannoro.android.data.repository.AccountRepository
import com.lannoro.android.mediaclient.MediaBrowserRxAdapter
import com.lannoro.android.mediaservice.MediaRepository
import com.lannoro.android.mediaservice.MediaStorage
import com.lannoro.android.mediaservice.TemporaryStorage
import com.lannoro.android.muzone.media.MusicService
import com.lannoro.android.ui.ActivityDispatcher
import com.lannoro.android.ui.activity.MediaBrowserVM
import com.lannoro.android.ui.activity.RootMediaBrowserVM
import com.lannoro.android.ui.drawer.HeaderDrawerVM
import com.lannoro.android.ui.fragment.MediaBrowseFragmentVM
import com.lannoro.android.ui.login.LoginVM
import com.lannoro.android.ui.splash.SplashVM
import org.koin.dsl.module.applicationContext

@Suppress("UNUSED_VARIABLE")
object AppModule {
    fun get(app: Application) = applicationContext {

        // app instance
        val application = bean { app }

        // media source
        val mediaStorage = bean { TemporaryStorage() as MediaStorage }
        // Both arguments are resolved by type; the cast on the storage definition above is what
        // makes TemporaryStorage resolvable as MediaStorage.
        val mediaRepository = bean {
            MediaRepository(get(), get()) }

        // account
        val accountRepository = bean {
            AccountRepository(app)
        }
        val authenticator = bean {
            MuzoneAuthenticator(app, get())
        }

        // media session
        val mediaSessionConnection = bean {
            // Both get() calls resolve the Application bean, which serves here as the Context for
            // the connection and for the service ComponentName.
            MediaSessionConnection.getInstance(
                    get(),
                    ComponentName(get(), MusicService::class.java)
            )
        }
        // A factory returns a fresh adapter on every request.
        val mediaBrowserRxAdapter = factory { MediaBrowserRxAdapter(get()) }
        val activityDispatcher = factory { ActivityDispatcher(get()) }

        // page ViewModels, registered as factories also bound to ViewModel
        val rootVM = factory { RootMediaBrowserVM(get(), get()) } bind ViewModel::class
        val browserVM = factory { MediaBrowserVM(get()) } bind ViewModel::class
        val browseFragmentVM = factory { MediaBrowseFragmentVM(get()) } bind ViewModel::class
        val splashVM = factory { SplashVM(get(), get()) } bind ViewModel::class
        val loginVM = factory { LoginVM(get(), get()) } bind ViewModel::class
        val headerDrawerVM = factory { HeaderDrawerVM(get(), get()) } bind ViewModel::class
    }
}

/*
 * Creates a PlayerPresenter from four dependencies resolved from the Koin context captured at
 * construction: LocalStorage, MediaSessionConnection, ExoPlayer and PlayerDispatcher. Each is
 * looked up by class with an empty-parameter supplier and a deferred registry search, then cast to
 * its expected type. The ParameterProvider given to invoke is ignored.
 */
package com.lannoro.android.di

import com.google.android.exoplayer2.ExoPlayer
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.data.LocalStorage
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.player.PlayerPresenter

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory for [PlayerPresenter] type */
internal class PlayerPresenterFactory(private val applicationContext: Context) : Function1<ParameterProvider, PlayerPresenter> {
    override fun invoke(it: ParameterProvider): PlayerPresenter {
        // Arguments resolve left to right, so LocalStorage comes first and ExoPlayer third. An
        // exception from any lookup or cast stops creation, and no later lookup runs.
        return PlayerPresenter(applicationContext.koinContext.resolveInstance(LocalStorage::class, PlayerPresenterLocalStorageNoParams, PlayerPresenterLocalStorageSearch(applicationContext.koinContext, LocalStorage::class)) as LocalStorage,applicationContext.koinContext.resolveInstance(MediaSessionConnection::class, PlayerPresenterMediaSessionNoParams, PlayerPresenterMediaSessionSearch(applicationContext.koinContext, MediaSessionConnection::class)) as MediaSessionConnection,applicationContext.koinContext.resolveInstance(ExoPlayer::class, PlayerPresenterExoPlayerNoParams, PlayerPresenterExoPlayerSearch(applicationContext.koinContext, ExoPlayer::class)) as ExoPlayer,applicationContext.koinContext.resolveInstance(PlayerDispatcher::class, PlayerPresenterPlayerDispatcherNoParams, PlayerPresenterPlayerDispatcherSearch(applicationContext.koinContext, PlayerDispatcher::class)) as PlayerDispatcher)
    }
}

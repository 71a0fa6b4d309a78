/*
 * Creates a HomePresenter by resolving a PlayerDispatcher, a MuzoneDataSource and a
 * TrackCacheRepository from the Koin context captured at construction. Each lookup pairs an
 * empty-parameter supplier with a deferred registry search for that class. The ParameterProvider
 * passed to invoke is not used.
 */
package com.lannoro.android.di

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.home.HomePresenter

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory for [HomePresenter] type */
internal class HomePresenterFactory(private val applicationContext: Context) : Function1<ParameterProvider, HomePresenter> {
    override fun invoke(it: ParameterProvider): HomePresenter {
        // Kotlin evaluates these arguments left to right, in constructor order, and a failed
        // lookup or cast stops creation before the presenter exists.
        return HomePresenter(applicationContext.koinContext.resolveInstance(PlayerDispatcher::class, HomePresenterPlayerDispatcherNoParams, HomePresenterPlayerDispatcherSearch(applicationContext.koinContext, PlayerDispatcher::class)) as PlayerDispatcher,applicationContext.koinContext.resolveInstance(MuzoneDataSource::class, HomePresenterMuzoneDataSourceNoParams, HomePresenterMuzoneDataSourceSearch(applicationContext.koinContext, MuzoneDataSource::class)) as MuzoneDataSource,applicationContext.koinContext.resolveInstance(TrackCacheRepository::class, HomePresenterTrackCacheRepositoryNoParams, HomePresenterTrackCacheRepositorySearch(applicationContext.koinContext, TrackCacheRepository::class)) as TrackCacheRepository)
    }
}

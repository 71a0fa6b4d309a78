/*
 * Constructs the album details presenter by asking the Koin context for three dependencies in
 * turn. Each lookup pairs the requested class with an empty-properties supplier and a registry
 * search object bound to the same context and class. The three resolved instances go straight into
 * the presenter constructor by position.
 */
package com.lannoro.android.di

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.albumdetails.AlbumDetailsPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

// Builds an AlbumDetailsPresenter from dependencies resolved in the Koin context.
internal class AlbumDetailsPresenterFactory(
        private val applicationContext: Context
) : Function1<ParameterProvider, AlbumDetailsPresenter> {

    /**
     * Arguments are resolved left to right: dispatcher, data source, then cache repository. That
     * order must match the constructor's parameters, and each search object must be built with the
     * same class that is being resolved.
     */
    override fun invoke(it: ParameterProvider) =
            AlbumDetailsPresenter(applicationContext.koinContext.resolveInstance(PlayerDispatcher::class, AlbumDetailsDispatcherEmptyProperties, AlbumDetailsDispatcherBeanSearch(applicationContext.koinContext, PlayerDispatcher::class)),applicationContext.koinContext.resolveInstance(
                MuzoneDataSource::class, AlbumDetailsSourceEmptyProperties,
                AlbumDetailsSourceBeanSearch(applicationContext.koinContext, MuzoneDataSource::class)),
                applicationContext.koinContext.resolveInstance(
                        TrackCacheRepository::class, AlbumDetailsRepositoryEmptyProperties,
                        AlbumDetailsRepositoryBeanSearch(applicationContext.koinContext, TrackCacheRepository::class))
            )
}

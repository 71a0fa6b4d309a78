/*
 * Constructs the albums presenter from three dependencies, each fetched through the Koin context
 * with an empty-properties supplier and a registry search object. Every search object is bound to
 * the same context and to the class being requested.
 */
package com.lannoro.android.di

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.album.AlbumsPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

// Builds an AlbumsPresenter from dependencies resolved in the Koin context.
internal class AlbumsPresenterFactory(
        private val applicationContext: Context
) : Function1<ParameterProvider, AlbumsPresenter> {

    /**
     * Resolution runs left to right: dispatcher, data source, then cache repository. That order
     * must match the presenter constructor, and a search built for the wrong class would query the
     * registry for a different type.
     */
    override fun invoke(it: ParameterProvider) =
            AlbumsPresenter(applicationContext.koinContext.resolveInstance(PlayerDispatcher::class, AlbumsDispatcherEmptyProperties, AlbumsDispatcherBeanSearch(applicationContext.koinContext, PlayerDispatcher::class)),applicationContext.koinContext.resolveInstance(
                    MuzoneDataSource::class, AlbumsSourceEmptyProperties,
                    AlbumsSourceBeanSearch(applicationContext.koinContext, MuzoneDataSource::class)),
                    applicationContext.koinContext.resolveInstance(
                        TrackCacheRepository::class, AlbumsRepositoryEmptyProperties,
                        AlbumsRepositoryBeanSearch(applicationContext.koinContext, TrackCacheRepository::class))
            )
}

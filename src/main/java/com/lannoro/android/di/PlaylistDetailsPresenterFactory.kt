/*
 * Constructs the playlist details presenter by asking the Koin context for three dependencies in
 * turn. Each lookup pairs its class with an empty-properties supplier and a new registry search
 * object bound to the same context and class.
 */
package com.lannoro.android.di

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.playlist.details.PlaylistDetailsPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

// Builds a PlaylistDetailsPresenter from dependencies resolved in the Koin context.
internal class PlaylistDetailsPresenterFactory(
        private val applicationContext: Context
) : Function1<ParameterProvider, PlaylistDetailsPresenter> {

    /**
     * The three lookups are evaluated left to right: dispatcher, data source, then cache
     * repository. They are passed by position, so their order must match the constructor's
     * parameters. Each search object's class must equal the class being resolved, or the registry
     * would be searched for another type.
     */
    override fun invoke(it: ParameterProvider) =
            PlaylistDetailsPresenter(applicationContext.koinContext.resolveInstance(PlayerDispatcher::class, PlaylistDetailsDispatcherEmptyProperties,
                    PlaylistDetailsDispatcherBeanSearch(applicationContext.koinContext, PlayerDispatcher::class)),applicationContext.koinContext.resolveInstance(
                    MuzoneDataSource::class, PlaylistDetailsSourceEmptyProperties,
                    PlaylistDetailsSourceBeanSearch(applicationContext.koinContext, MuzoneDataSource::class)),
                    applicationContext.koinContext.resolveInstance(
                        TrackCacheRepository::class, PlaylistDetailsRepositoryEmptyProperties,
                        PlaylistDetailsRepositoryBeanSearch(applicationContext.koinContext, TrackCacheRepository::class)))
            }

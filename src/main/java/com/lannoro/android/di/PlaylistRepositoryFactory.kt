/*
 * Creates a PlaylistRepository by resolving a MuzoneApi and then a TrackRepository from the Koin
 * context. Each lookup gets an empty parameter map and a registry search for its class.
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.repository.TrackRepository
import org.koin.dsl.context.ParameterProvider

/**
 * The Context is kept only to reach its koinContext.
 */
internal class PlaylistRepositoryFactory(private val applicationContext: org.koin.dsl.context.Context) : Function1<ParameterProvider, com.lannoro.android.data.repository.PlaylistRepository>  {

    /**
     * The argument order must match the PlaylistRepository constructor. A resolved object that is
     * not of the cast type throws ClassCastException.
     */
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.repository.PlaylistRepository = com.lannoro.android.data.repository.PlaylistRepository(
        applicationContext.koinContext.resolveInstance(
          MuzoneApi::class,
          PlaylistRepositoryFactoryMuzoneApiEmptyParams,
         PlaylistRepositoryFactoryMuzoneApiBeanSearch(applicationContext.koinContext, MuzoneApi::class)) as MuzoneApi,
        applicationContext.koinContext.resolveInstance(
          TrackRepository::class,
          PlaylistRepositoryFactoryTrackRepositoryEmptyParams,
         PlaylistRepositoryFactoryTrackRepositoryBeanSearch(applicationContext.koinContext, TrackRepository::class)) as TrackRepository
    )
    }

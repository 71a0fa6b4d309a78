/*
 * Produces a SyncManager from three dependencies resolved out of the Koin context: the api, the
 * track DAO and the track cache repository. Each lookup pairs the class with an empty-parameter
 * supplier and a bean-search supplier whose names match that dependency.
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.db.TrackDao
import com.lannoro.android.data.repository.TrackCacheRepository
import org.koin.dsl.context.ParameterProvider

/**
 * The held Context serves only to reach its koinContext for each lookup.
 */
internal class SyncManagerFactory(private val applicationContext: org.koin.dsl.context.Context) : Function1<ParameterProvider, com.lannoro.android.data.SyncManager>  {

    /**
     * Resolution runs in argument order, which must follow the SyncManager constructor. Each cast
     * throws ClassCastException if the object found has another type.
     */
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.SyncManager = com.lannoro.android.data.SyncManager(
        applicationContext.koinContext.resolveInstance(
          MuzoneApi::class,
          SyncManagerFactoryMuzoneApiEmptyParams,
         SyncManagerFactoryMuzoneApiBeanSearch(applicationContext.koinContext, MuzoneApi::class)) as MuzoneApi,
        applicationContext.koinContext.resolveInstance(
          TrackDao::class,
          SyncManagerFactoryTrackDaoEmptyParams,
         SyncManagerFactoryTrackDaoBeanSearch(applicationContext.koinContext, TrackDao::class)) as TrackDao,
        applicationContext.koinContext.resolveInstance(
          TrackCacheRepository::class,
          SyncManagerFactoryTrackCacheRepositoryEmptyParams,
         SyncManagerFactoryTrackCacheRepositoryBeanSearch(applicationContext.koinContext, TrackCacheRepository::class)) as TrackCacheRepository
    )
    }

/*
 * Builds a MuzoneDataSource on demand by pulling each of its five constructor dependencies out of
 * the Koin context and passing them in positional order. For each dependency it hands
 * resolveInstance three things: the class, a supplier of an empty parameter map, and a supplier
 * that searches the bean registry for that class. Both suppliers come from the helper objects and
 * classes that share this factory's name prefix.
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.repository.AlbumRepository
import com.lannoro.android.data.repository.PlaylistRepository
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import org.koin.dsl.context.ParameterProvider

/**
 * Implements Function1 from ParameterProvider to the data source, which is the shape of a Koin
 * definition function. The held Context is used only to reach its koinContext for every lookup.
 */
internal class MuzoneDataSourceFactory(private val applicationContext: org.koin.dsl.context.Context) : Function1<ParameterProvider, com.lannoro.android.muzone.media.MuzoneDataSource>  {

    /**
     * Kotlin evaluates arguments left to right, so the api is resolved first and the track cache
     * repository last. Each result is cast, so an object of another type throws
     * ClassCastException.
     */
    override fun invoke(it: ParameterProvider): com.lannoro.android.muzone.media.MuzoneDataSource = com.lannoro.android.muzone.media.MuzoneDataSource(
        applicationContext.koinContext.resolveInstance(
          MuzoneApi::class,
          MuzoneDataSourceFactoryMuzoneApiEmptyParams,
         MuzoneDataSourceFactoryMuzoneApiBeanSearch(applicationContext.koinContext, MuzoneApi::class)) as MuzoneApi,
        applicationContext.koinContext.resolveInstance(
          AlbumRepository::class,
          MuzoneDataSourceFactoryAlbumRepositoryEmptyParams,
         MuzoneDataSourceFactoryAlbumRepositoryBeanSearch(applicationContext.koinContext, AlbumRepository::class)) as AlbumRepository,
        applicationContext.koinContext.resolveInstance(
          TrackRepository::class,
          MuzoneDataSourceFactoryTrackRepositoryEmptyParams,
         MuzoneDataSourceFactoryTrackRepositoryBeanSearch(applicationContext.koinContext, TrackRepository::class)) as TrackRepository,
        applicationContext.koinContext.resolveInstance(
          PlaylistRepository::class,
          MuzoneDataSourceFactoryPlaylistRepositoryEmptyParams,
         MuzoneDataSourceFactoryPlaylistRepositoryBeanSearch(applicationContext.koinContext, PlaylistRepository::class)) as PlaylistRepository,
        applicationContext.koinContext.resolveInstance(
          TrackCacheRepository::class,
          MuzoneDataSourceFactoryTrackCacheRepositoryEmptyParams,
         MuzoneDataSourceFactoryTrackCacheRepositoryBeanSearch(applicationContext.koinContext, TrackCacheRepository::class)) as TrackCacheRepository
    )
    }

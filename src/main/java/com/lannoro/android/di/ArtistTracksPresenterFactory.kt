/*
 * Builds an ArtistTracksPresenter from the application's Koin context each time it is invoked with
 * a parameter provider. It resolves five dependencies one after another. Each one goes through
 * resolveInstance with an empty-parameter object and a search object bound to the same class. Each
 * result is cast and then passed to the presenter constructor in a fixed order.
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.artist.ArtistTracksPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class ArtistTracksPresenterFactory(private val applicationContext: Context): Function1<ParameterProvider, ArtistTracksPresenter> {
	override fun invoke(it: ParameterProvider): ArtistTracksPresenter {
		// The Koin context is read from the application context on every invoke, not once when the
		// factory is built.
		val koinContext = applicationContext.koinContext
		// Each resolveInstance call gets the class, an empty parameter function and a search over
		// that same class. The cast throws ClassCastException if the context returns an instance
		// of another type.
		val dispatcher = koinContext.resolveInstance(PlayerDispatcher::class, ArtistTracksDispatcherParams, ArtistTracksDispatcherSearch(koinContext, PlayerDispatcher::class)) as PlayerDispatcher
		val repository = koinContext.resolveInstance(TrackRepository::class, ArtistTracksRepositoryParams, ArtistTracksRepositorySearch(koinContext, TrackRepository::class)) as TrackRepository
		val cacheRepository = koinContext.resolveInstance(TrackCacheRepository::class, ArtistTracksCacheRepositoryParams, ArtistTracksCacheRepositorySearch(koinContext, TrackCacheRepository::class)) as TrackCacheRepository
		val source = koinContext.resolveInstance(MuzoneDataSource::class, ArtistTracksDataSourceParams, ArtistTracksDataSourceSearch(koinContext, MuzoneDataSource::class)) as MuzoneDataSource
		val api = koinContext.resolveInstance(MuzoneApi::class, ArtistTracksApiParams, ArtistTracksApiSearch(koinContext, MuzoneApi::class)) as MuzoneApi
		// The positional order must match the presenter constructor: dispatcher, track repository,
		// cache repository, data source, then API.
		return ArtistTracksPresenter(dispatcher, repository, cacheRepository, source, api)
	}
}

/*
 * Builds a SyncPresenter from the application's Koin context on each invoke. It resolves the sync
 * manager, player dispatcher, data source and track cache repository in turn. Each one goes
 * through resolveInstance with a matching empty-parameter object and a search bound to its class.
 * The results are cast and passed to the constructor in that order.
 */
package com.lannoro.android.di

import com.lannoro.android.data.SyncManager
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.saved.SyncPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class SyncPresenterFactory(private val applicationContext: Context): Function1<ParameterProvider, SyncPresenter> {
	override fun invoke(it: ParameterProvider): SyncPresenter {
		val koinContext = applicationContext.koinContext
		// A failed cast here throws ClassCastException before any later dependency is resolved.
		val manager = koinContext.resolveInstance(SyncManager::class, SyncManagerParams, SyncManagerSearch(koinContext, SyncManager::class)) as SyncManager
		val dispatcher = koinContext.resolveInstance(PlayerDispatcher::class, SyncDispatcherParams, SyncDispatcherSearch(koinContext, PlayerDispatcher::class)) as PlayerDispatcher
		val source = koinContext.resolveInstance(MuzoneDataSource::class, SyncDataSourceParams, SyncDataSourceSearch(koinContext, MuzoneDataSource::class)) as MuzoneDataSource
		val repository = koinContext.resolveInstance(TrackCacheRepository::class, SyncCacheRepositoryParams, SyncCacheRepositorySearch(koinContext, TrackCacheRepository::class)) as TrackCacheRepository
		return SyncPresenter(manager, dispatcher, source, repository)
	}
}

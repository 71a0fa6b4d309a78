/*
 * Builds the factory functions for the data layer's dependencies. Each function takes the Koin
 * module context and returns a function of ParameterProvider that creates the instance. The
 * context is captured, so module.get runs when Koin invokes the returned function, not when the
 * definition is built. Most definitions hand back a Provider or Factory class; LoginVideoCache and
 * AlbumRepository are built by inline lambdas.
 */
package com.lannoro.android.di

import android.app.DownloadManager
import com.lapism.searchview.SearchHistoryTable
import com.lannoro.android.data.LocalStorage
import com.lannoro.android.data.LoginVideoCache
import com.lannoro.android.data.SyncManager
import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.data.db.ArtistDao
import com.lannoro.android.data.db.MuzoneDatabase
import com.lannoro.android.data.db.TrackDao
import com.lannoro.android.data.repository.AlbumRepository
import com.lannoro.android.data.repository.PlaylistRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/**
 * The definitions DataModuleBeans registers: each is the Provider or Factory class of this package
 * bound to the module context, or a small lambda where no such class exists.
 */
internal object DataModuleDefinitions {
   /**
    * The parameters are ignored, and the Android Context is resolved from the module each time the
    * lambda runs.
    */
   fun loginVideoCacheDefinition(module: Context): (ParameterProvider) -> LoginVideoCache = {
      LoginVideoCache(module.get<android.content.Context>())
   }

   fun localStorageDefinition(module: Context): (ParameterProvider) -> LocalStorage = LocalStorageProvider(module)

   fun muzoneDatabaseDefinition(module: Context): (ParameterProvider) -> MuzoneDatabase = MuzoneDatabaseProvider(module)

   fun downloadManagerDefinition(module: Context): (ParameterProvider) -> DownloadManager = DownloadManagerProvider(module)

   fun trackDaoDefinition(module: Context): (ParameterProvider) -> TrackDao = TrackDaoProvider(module)

   fun albumDaoDefinition(module: Context): (ParameterProvider) -> AlbumDao = AlbumDaoProvider(module)

   fun artistDaoDefinition(module: Context): (ParameterProvider) -> ArtistDao = ArtistDaoProvider(module)

   /**
    * Each of the three get calls takes its type from the AlbumRepository constructor parameter at
    * its position. All three types must be registered, or resolution fails when this lambda runs.
    */
   fun albumRepositoryDefinition(module: Context): (ParameterProvider) -> AlbumRepository = {
      AlbumRepository(module.get(), module.get(), module.get())
   }

   fun playlistRepositoryDefinition(module: Context): (ParameterProvider) -> PlaylistRepository = PlaylistRepositoryFactory(module)

   fun searchHistoryTableDefinition(module: Context): (ParameterProvider) -> SearchHistoryTable = SearchHistoryTableFactory(module)

   fun muzoneDataSourceDefinition(module: Context): (ParameterProvider) -> MuzoneDataSource = MuzoneDataSourceFactory(module)

   fun syncManagerDefinition(module: Context): (ParameterProvider) -> SyncManager = SyncManagerFactory(module)
}

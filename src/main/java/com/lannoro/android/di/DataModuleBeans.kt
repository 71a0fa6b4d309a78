/*
 * Registers fourteen Koin bean definitions for the data layer into the given module context, one
 * type at a time. For each type it gets a factory lambda that takes a ParameterProvider, wraps it
 * in a BeanDefinition marked as a singleton, and appends it to module.definitions. Twelve
 * factories come from DataModuleDefinitions, each built from the same module; the two track
 * repositories use lambdas written inline here. Nothing is constructed during registration,
 * because instances are created only when Koin later invokes a factory.
 */
package com.lannoro.android.di

import android.app.DownloadManager
import com.lapism.searchview.SearchHistoryTable
import com.lannoro.android.data.LocalStorage
import com.lannoro.android.data.LoginVideoCache
import com.lannoro.android.data.SyncManager
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.data.db.ArtistDao
import com.lannoro.android.data.db.MuzoneDatabase
import com.lannoro.android.data.db.TrackDao
import com.lannoro.android.data.repository.AlbumRepository
import com.lannoro.android.data.repository.PlaylistRepository
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/**
 * Implements Function1 so the object itself can be passed wherever a Context-receiving function is
 * expected and be called as DataModuleBeans(context).
 */
internal object DataModuleBeans : Function1<Context, Unit> {
   /**
    * Appends to module.definitions in a fixed sequence. Calling it twice on the same context adds
    * every bean again, since nothing here checks for existing entries.
    */
   override operator fun invoke(module: Context) {
      val loginVideoCacheDefinition: (ParameterProvider) -> LoginVideoCache
      loginVideoCacheDefinition = DataModuleDefinitions.loginVideoCacheDefinition(module)
      // Every bean below follows this shape. The class literal keys the definition by type, and
      // isSingleton = true asks Koin to build the instance on first lookup and return that same
      // instance afterwards.
      val loginVideoCacheBean: BeanDefinition<LoginVideoCache> = BeanDefinition(name = "", clazz = LoginVideoCache::class, isSingleton = true, definition = loginVideoCacheDefinition)
      // Registration only adds to the module's list; the factory obtained above is not invoked at
      // this point.
      module.definitions.add(loginVideoCacheBean)
      val localStorageDefinition: (ParameterProvider) -> LocalStorage
      localStorageDefinition = DataModuleDefinitions.localStorageDefinition(module)
      val localStorageBean: BeanDefinition<LocalStorage> = BeanDefinition(name = "", clazz = LocalStorage::class, isSingleton = true, definition = localStorageDefinition)
      module.definitions.add(localStorageBean)
      val muzoneDatabaseDefinition: (ParameterProvider) -> MuzoneDatabase
      muzoneDatabaseDefinition = DataModuleDefinitions.muzoneDatabaseDefinition(module)
      val muzoneDatabaseBean: BeanDefinition<MuzoneDatabase> = BeanDefinition(name = "", clazz = MuzoneDatabase::class, isSingleton = true, definition = muzoneDatabaseDefinition)
      module.definitions.add(muzoneDatabaseBean)
      // DownloadManager is an Android platform service, but it is registered as a bean like the
      // app's own types, so TrackCacheRepository can receive it through module.get.
      val downloadManagerDefinition: (ParameterProvider) -> DownloadManager
      downloadManagerDefinition = DataModuleDefinitions.downloadManagerDefinition(module)
      val downloadManagerBean: BeanDefinition<DownloadManager> = BeanDefinition(name = "", clazz = DownloadManager::class, isSingleton = true, definition = downloadManagerDefinition)
      module.definitions.add(downloadManagerBean)
      val trackDaoDefinition: (ParameterProvider) -> TrackDao
      trackDaoDefinition = DataModuleDefinitions.trackDaoDefinition(module)
      val trackDaoBean: BeanDefinition<TrackDao> = BeanDefinition(name = "", clazz = TrackDao::class, isSingleton = true, definition = trackDaoDefinition)
      module.definitions.add(trackDaoBean)
      val albumDaoDefinition: (ParameterProvider) -> AlbumDao
      albumDaoDefinition = DataModuleDefinitions.albumDaoDefinition(module)
      val albumDaoBean: BeanDefinition<AlbumDao> = BeanDefinition(name = "", clazz = AlbumDao::class, isSingleton = true, definition = albumDaoDefinition)
      module.definitions.add(albumDaoBean)
      val artistDaoDefinition: (ParameterProvider) -> ArtistDao
      artistDaoDefinition = DataModuleDefinitions.artistDaoDefinition(module)
      val artistDaoBean: BeanDefinition<ArtistDao> = BeanDefinition(name = "", clazz = ArtistDao::class, isSingleton = true, definition = artistDaoDefinition)
      module.definitions.add(artistDaoBean)
      // Resolves the three DAOs, the download manager and the Android context from the Koin context
      val trackCacheRepositoryDefinition: (ParameterProvider) -> TrackCacheRepository
      // The lambda ignores its ParameterProvider argument and calls module.get each time it runs.
      // A dependency that cannot be resolved therefore shows up only when TrackCacheRepository is
      // first requested, not during this registration.
      trackCacheRepositoryDefinition = {
         TrackCacheRepository(module.get<TrackDao>(), module.get<AlbumDao>(), module.get<ArtistDao>(), module.get<DownloadManager>(), module.get<android.content.Context>())
      }
      // As a singleton, the five lookups in the lambda above run once, and every consumer of
      // TrackCacheRepository shares the resulting instance.
      val trackCacheRepositoryBean: BeanDefinition<TrackCacheRepository> = BeanDefinition(name = "", clazz = TrackCacheRepository::class, isSingleton = true, definition = trackCacheRepositoryDefinition)
      module.definitions.add(trackCacheRepositoryBean)
      val trackRepositoryDefinition: (ParameterProvider) -> TrackRepository
      // Resolving TrackCacheRepository here means the first TrackRepository lookup also triggers
      // creation of the cache repository and its DAOs. MuzoneApi is not registered by this
      // function, so it must be resolvable from the Koin context by the time this lambda runs.
      trackRepositoryDefinition = {
         TrackRepository(module.get<MuzoneApi>(), module.get<TrackCacheRepository>())
      }
      val trackRepositoryBean: BeanDefinition<TrackRepository> = BeanDefinition(name = "", clazz = TrackRepository::class, isSingleton = true, definition = trackRepositoryDefinition)
      module.definitions.add(trackRepositoryBean)
      val albumRepositoryDefinition: (ParameterProvider) -> AlbumRepository
      albumRepositoryDefinition = DataModuleDefinitions.albumRepositoryDefinition(module)
      val albumRepositoryBean: BeanDefinition<AlbumRepository> = BeanDefinition(name = "", clazz = AlbumRepository::class, isSingleton = true, definition = albumRepositoryDefinition)
      module.definitions.add(albumRepositoryBean)
      val playlistRepositoryDefinition: (ParameterProvider) -> PlaylistRepository
      playlistRepositoryDefinition = DataModuleDefinitions.playlistRepositoryDefinition(module)
      val playlistRepositoryBean: BeanDefinition<PlaylistRepository> = BeanDefinition(name = "", clazz = PlaylistRepository::class, isSingleton = true, definition = playlistRepositoryDefinition)
      module.definitions.add(playlistRepositoryBean)
      // SearchHistoryTable comes from the com.lapism.searchview library, yet its factory is
      // obtained and registered in the same way as the app's own types.
      val searchHistoryTableDefinition: (ParameterProvider) -> SearchHistoryTable
      searchHistoryTableDefinition = DataModuleDefinitions.searchHistoryTableDefinition(module)
      val searchHistoryTableBean: BeanDefinition<SearchHistoryTable> = BeanDefinition(name = "", clazz = SearchHistoryTable::class, isSingleton = true, definition = searchHistoryTableDefinition)
      module.definitions.add(searchHistoryTableBean)
      val muzoneDataSourceDefinition: (ParameterProvider) -> MuzoneDataSource
      // As with the other delegated factories, passing the module lets DataModuleDefinitions
      // resolve the data source's dependencies later from this same context.
      muzoneDataSourceDefinition = DataModuleDefinitions.muzoneDataSourceDefinition(module)
      val muzoneDataSourceBean: BeanDefinition<MuzoneDataSource> = BeanDefinition(name = "", clazz = MuzoneDataSource::class, isSingleton = true, definition = muzoneDataSourceDefinition)
      module.definitions.add(muzoneDataSourceBean)
      val syncManagerDefinition: (ParameterProvider) -> SyncManager
      syncManagerDefinition = DataModuleDefinitions.syncManagerDefinition(module)
      val syncManagerBean: BeanDefinition<SyncManager> = BeanDefinition(name = "", clazz = SyncManager::class, isSingleton = true, definition = syncManagerDefinition)
      // This is the last definition added, so SyncManager sits at the end of module.definitions.
      // Its instance is still built only on first request.
      module.definitions.add(syncManagerBean)
   }
}

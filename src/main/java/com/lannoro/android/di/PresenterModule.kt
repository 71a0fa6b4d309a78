/*
 * Makes the app's presenters available from Koin, so screens get them by type instead of building
 * them by hand. The lambdas run only when a presenter is requested, so their dependencies are
 * resolved at that moment and not when the module loads.
 */
package com.lannoro.android.di

import com.lannoro.android.ui.album.AlbumsPresenter
import com.lannoro.android.ui.albumdetails.AlbumDetailsPresenter
import com.lannoro.android.ui.artist.ArtistDetailsPresenter
import com.lannoro.android.ui.artist.ArtistTracksPresenter
import com.lannoro.android.ui.artist.ArtistsPresenter
import com.lannoro.android.ui.base.search.SearchPresenter
import com.lannoro.android.ui.genre.details.GenreDetailsPresenter
import com.lannoro.android.ui.home.HomePresenter
import com.lannoro.android.ui.player.BottomPlayerPresenter
import com.lannoro.android.ui.player.PlayerPresenter
import com.lannoro.android.ui.playlist.details.PlaylistDetailsPresenter
import com.lannoro.android.ui.playlist.group.PlaylistGroupPresenter
import com.lannoro.android.ui.saved.SavedAlbumsPresenter
import com.lannoro.android.ui.saved.SavedTracksPresenter
import com.lannoro.android.ui.saved.SyncPresenter
import org.koin.dsl.module.applicationContext

/**
 * Factory-presenter wiring: every presenter is registered as a factory,
 * so each lookup builds a new instance with its dependencies resolved from Koin.
 */
object PresenterModule {

  /**
   * Each call builds a new module definition. It resolves only if the modules that provide the
   * constructor argument types are loaded next to it.
   */
  fun get() = applicationContext {
    // Each get() infers its type from the constructor parameter it fills, so two parameters of the
    // same type receive the same binding.
    factory { SearchPresenter(get(), get()) }
    factory { BottomPlayerPresenter(get()) }
    factory { HomePresenter(get(), get(), get()) }
    factory { AlbumsPresenter(get(), get(), get()) }
    factory { AlbumDetailsPresenter(get(), get(), get()) }
    factory { GenreDetailsPresenter(get()) }
    factory { PlaylistDetailsPresenter(get(), get(), get()) }
    factory { PlaylistGroupPresenter(get(), get(), get(), get()) }
    factory { SavedTracksPresenter(get(), get(), get()) }
    factory { SavedAlbumsPresenter(get(), get(), get(), get()) }
    factory { ArtistsPresenter(get(), get()) }
    factory { ArtistDetailsPresenter(get()) }
    // Adding a constructor parameter to any presenter needs a matching get() here, or the lambda
    // will not compile.
    factory { ArtistTracksPresenter(get(), get(), get(), get(), get()) }
    factory { SyncPresenter(get(), get(), get(), get()) }
    factory { PlayerPresenter(get(), get(), get(), get()) }
    // MuzoneDataSource (shared) comes from the data module and PlayerDispatcher from PlayerModule.
  }
}

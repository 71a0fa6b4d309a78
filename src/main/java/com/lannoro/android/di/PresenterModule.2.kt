package com.lannoro.android.di

import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.artist.ArtistDetailsPresenter
import com.lannoro.android.ui.artist.ArtistsPresenter
import com.lannoro.android.ui.base.search.SearchPresenter
import com.lannoro.android.ui.saved.SavedAlbumsPresenter
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.applicationContext

/**
 * Application module with presenters
 */
object PresenterModule {
    /**
     * Each factory builds a new instance on every injection, while the single bean keeps one
     * PlayerDispatcher shared by all of them; every get() must resolve by type from a loaded
     * module.
     */
    fun get() = applicationContext {
        // Search presenter
        factory { SearchPresenter(get(), get()) }
        // Muzone data source
        factory { MuzoneDataSource(get(), get()) }
        // Player dispatcher (bean)
        bean { PlayerDispatcher(androidApplication(), get()) }
        // Saved Albums presenter (factory)
        factory { SavedAlbumsPresenter(get(), get(), get(), get()) }
        // Artists presenter
        factory { ArtistsPresenter(get(), get()) }
        // Artist details presenter
        factory { ArtistDetailsPresenter(get()) }
    }
}

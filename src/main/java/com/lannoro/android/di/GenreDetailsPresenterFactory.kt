/*
 * Constructs the genre details presenter from a single dependency, the API instance. It is looked
 * up through the Koin context with an empty-properties supplier and a registry search bound to
 * that same API class.
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.ui.genre.details.GenreDetailsPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

// Builds a GenreDetailsPresenter with the API resolved from the Koin context.
internal class GenreDetailsPresenterFactory(
        private val applicationContext: Context
) : Function1<ParameterProvider, GenreDetailsPresenter> {

    override fun invoke(it: ParameterProvider) =
            GenreDetailsPresenter(applicationContext.koinContext.resolveInstance(MuzoneApi::class,
                    GenreApiEmptyProperties, GenreApiBeanSearch(applicationContext.koinContext,
                MuzoneApi::class))
            )
}

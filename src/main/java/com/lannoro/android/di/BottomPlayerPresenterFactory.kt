/*
 * Builds a BottomPlayerPresenter by resolving its one MediaSessionConnection from the Koin context
 * the factory holds. The ParameterProvider argument is never read.
 */
package com.lannoro.android.di

import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.ui.player.BottomPlayerPresenter

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory for [BottomPlayerPresenter] type */
internal class BottomPlayerPresenterFactory(private val applicationContext: Context) : Function1<ParameterProvider, BottomPlayerPresenter> {
    override fun invoke(it: ParameterProvider): BottomPlayerPresenter {
        // The lookup pairs an empty-parameter supplier with a deferred registry search, and the
        // unchecked cast throws ClassCastException if the result is another type.
        return BottomPlayerPresenter(applicationContext.koinContext.resolveInstance(MediaSessionConnection::class, BottomPlayerPresenterMediaSessionNoParams, BottomPlayerPresenterMediaSessionSearch(applicationContext.koinContext, MediaSessionConnection::class)) as MediaSessionConnection)
    }
}

/*
 * Koin definition function that wraps the Android Context's default SharedPreferences in a
 * LocalStorage. Each call builds a new wrapper.
 */
package com.lannoro.android.di

import android.preference.PreferenceManager

import com.lannoro.android.data.LocalStorage

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class LocalStorageProvider(private val applicationContext: Context) : (ParameterProvider) -> LocalStorage {
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.LocalStorage {
        return LocalStorage(applicationContext.let {
            // The Android Context comes from the Koin context; the ParameterProvider argument goes
            // unused.
            PreferenceManager.getDefaultSharedPreferences(it.get<android.content.Context>())
        })
    }
}

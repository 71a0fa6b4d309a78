/*
 * Koin definition function that resolves the Android Context bean and returns its system download
 * service.
 */
package com.lannoro.android.di

import android.app.DownloadManager

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class DownloadManagerProvider(private val applicationContext: Context) : (ParameterProvider) -> DownloadManager {
    override fun invoke(it: ParameterProvider): DownloadManager {
        return (applicationContext.let {
            // If getSystemService returns null, the cast to DownloadManager throws instead of
            // returning null.
            it.get<android.content.Context>().getSystemService(android.content.Context.DOWNLOAD_SERVICE)
        } as DownloadManager)
    }
}

/*
 * Creates the search view library's SearchHistoryTable and hands it the android.content.Context
 * found in the Koin context. The lookup uses an empty parameter map and a registry search for that
 * class.
 */
package com.lannoro.android.di

import org.koin.dsl.context.ParameterProvider

internal class SearchHistoryTableFactory(private val applicationContext: org.koin.dsl.context.Context) : Function1<ParameterProvider, com.lapism.searchview.SearchHistoryTable>  {

    /**
     * Throws ClassCastException if the resolved object is not an android Context.
     */
    override fun invoke(it: ParameterProvider): com.lapism.searchview.SearchHistoryTable = com.lapism.searchview.SearchHistoryTable(
        applicationContext.koinContext.resolveInstance(
          android.content.Context::class,
          SearchHistoryTableFactoryContextEmptyParams,
         SearchHistoryTableFactoryContextBeanSearch(applicationContext.koinContext, android.content.Context::class)) as android.content.Context
    )
    }

/*
 * Koin definition function that resolves the MuzoneDatabase bean and returns its track DAO.
 */
package com.lannoro.android.di

import com.lannoro.android.data.db.MuzoneDatabase
import com.lannoro.android.data.db.TrackDao

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class TrackDaoProvider(private val applicationContext: Context) : (ParameterProvider) -> TrackDao {
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.db.TrackDao {
        return (applicationContext.let {
            // Inside let, it is the Koin context; the ParameterProvider argument goes unused.
            it.get<MuzoneDatabase>()
        }).trackDao()
    }
}

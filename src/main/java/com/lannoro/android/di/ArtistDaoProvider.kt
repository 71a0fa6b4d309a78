/*
 * Koin definition function that resolves the MuzoneDatabase bean and returns its artist DAO.
 */
package com.lannoro.android.di

import com.lannoro.android.data.db.ArtistDao
import com.lannoro.android.data.db.MuzoneDatabase

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class ArtistDaoProvider(private val applicationContext: Context) : (ParameterProvider) -> ArtistDao {
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.db.ArtistDao {
        return (applicationContext.let {
            // Inside let, it is the Koin context; the ParameterProvider argument goes unused.
            it.get<MuzoneDatabase>()
        }).artistDao()
    }
}

/*
 * Koin definition function that resolves the MuzoneDatabase bean and returns its album DAO.
 */
package com.lannoro.android.di

import com.lannoro.android.data.db.AlbumDao
import com.lannoro.android.data.db.MuzoneDatabase

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class AlbumDaoProvider(private val applicationContext: Context) : (ParameterProvider) -> AlbumDao {
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.db.AlbumDao {
        return (applicationContext.let {
            // Inside let, it is the Koin context; the ParameterProvider argument goes unused.
            it.get<MuzoneDatabase>()
        }).albumDao()
    }
}

package com.lannoro.android.di

import androidx.room.Room

import com.lannoro.android.data.db.MuzoneDatabase

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class MuzoneDatabaseProvider(private val applicationContext: Context) : (ParameterProvider) -> MuzoneDatabase {
    override fun invoke(it: ParameterProvider): com.lannoro.android.data.db.MuzoneDatabase {
        return applicationContext.let {
            // The migrations chain versions 1 to 7 so Room upgrades an existing Muzone.db in
            // place; an upgrade lacking a migration path fails when opened.
            Room.databaseBuilder(it.get<android.content.Context>(), MuzoneDatabase::class.java, "Muzone.db")
                .addMigrations(
                    DataModule.MIGRATION_1_2,
                    DataModule.MIGRATION_2_3,
                    DataModule.MIGRATION_3_4,
                    DataModule.MIGRATION_4_5,
                    DataModule.MIGRATION_5_7
                )
                .build()
        }
    }
}

package com.belnerix.bomtoon.lib.database

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * One DataBaseRepository for the whole app, so every screen and BillingManager share one
 * database connection.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataBaseModule {

    @Provides
    @Singleton
    fun dataBaseRepository(@ApplicationContext context: Context): DataBaseRepository = DataBaseRepository(context)
}

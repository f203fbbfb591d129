/*
 * Makes Hilt supply DownloadCacheStore wherever a CacheStore is injected, app-wide.
 */
package app.di

import app.download.CacheStore
import app.download.DownloadCacheStore
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Binds the calendar data store. */
@Module
@InstallIn(SingletonComponent::class)
abstract class CalendarDataModule {

    @Binds
    abstract fun bindCacheStore(impl: DownloadCacheStore): CacheStore
}

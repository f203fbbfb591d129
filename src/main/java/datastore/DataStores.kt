package datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.di.AccountSettingsDataStore
import app.di.LocalDataStore
import app.di.ReminderDataStore
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/** Reaches the app's singleton preference stores from any context (one DataStore per file). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DataStoresEntryPoint {
    @AccountSettingsDataStore
    fun accountSettingsDataStore(): DataStore<Preferences>

    @LocalDataStore
    fun localDataStore(): DataStore<Preferences>

    @ReminderDataStore
    fun reminderDataStore(): DataStore<Preferences>
}

/** The account's calendar display settings. */
val Context.settingsDataStore: DataStore<Preferences>
    get() = EntryPointAccessors.fromApplication(applicationContext, DataStoresEntryPoint::class.java).accountSettingsDataStore()

/** The app's own calendar preferences (data version, sync times). */
val Context.calendarDataStore: DataStore<Preferences>
    get() = EntryPointAccessors.fromApplication(applicationContext, DataStoresEntryPoint::class.java).localDataStore()

/** The reminder settings, as the reminder worker reads them. */
val Context.reminderDataStore: DataStore<Preferences>
    get() = EntryPointAccessors.fromApplication(applicationContext, DataStoresEntryPoint::class.java).reminderDataStore()

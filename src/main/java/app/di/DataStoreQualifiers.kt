package app.di

import javax.inject.Qualifier

/** The app-local settings DataStore (language, theme, region, sync marks). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class LocalDataStore

/** The home-screen and calendar display settings DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AccountSettingsDataStore

/** The reminder settings DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ReminderDataStore

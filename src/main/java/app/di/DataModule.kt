/*
 * Supplies the app-wide data layer to Hilt's singleton component. One object builds concrete
 * instances: Gson, the HTTP client, an IO coroutine scope, the logged-in flag, Room and its DAO,
 * three Preferences DataStores with the repositories over them, the downloaders, the request body
 * and the API helper. An abstract module binds four interfaces to their implementations. The three
 * DataStores share the type DataStore<Preferences>, so a qualifier on each provider and consumer
 * decides which file a repository gets.
 */
package app.di

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import app.api.ApiHelper
import app.api.ApiHelperImpl
import app.api.HttpClientInitializer
import app.data.AppIoScope
import app.data.DataManager
import app.data.DataManagerImpl
import app.data.LoggedIn
import app.download.FileDownloader
import app.download.SolarTermsApi
import app.download.SolarTermsSource
import app.download.ZipAssetDownloader
import app.local.CalendarDao
import app.local.CalendarDatabase
import app.preferences.AccountRepository
import app.preferences.AccountSettingsPreferencesRepositoryImpl
import app.preferences.AccountSettingsStore
import app.preferences.AirportRepository
import app.preferences.AirportRepositoryImpl
import app.preferences.CalendarAccountRepository
import app.preferences.CalendarPreferencesStores
import app.preferences.HomeScreenPreferencesStore
import app.preferences.LocalDataRepositoryImpl
import app.preferences.NotesRepository
import app.preferences.RegionDataRepositoryImpl
import app.preferences.ReminderPreferencesStore
import app.preferences.ReminderRepository
import app.preferences.ReminderSettingsPreferencesRepositoryImpl
import app.preferences.ThirdPartyCalendarRepositoryImpl
import app.region.CalendarDataRegionRepository
import app.region.RegionRepository
import com.google.gson.Gson
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.RequiredRequestBody
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import iap.AnalyticsTracker
import iap.IapCacheRepository
import io.ktor.client.HttpClient
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/** Provides the data layer: DataManager, the server API, Room, the DataStores and the stores. */
@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Built once and shared here by the account and airport repositories; DownloadCacheStore makes
     * its own Gson instead of injecting this one.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Constructs the initializer and invokes it at once; the client it returns becomes the single
     * shared instance.
     */
    @Provides
    @Singleton
    fun provideHttpClient(): HttpClient = HttpClientInitializer()()

    /**
     * With SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     * Nothing here cancels the scope, so it lasts as long as the singleton component.
     */
    @Provides
    @Singleton
    @AppIoScope
    fun provideAppIoScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Provides
    @Singleton
    @LoggedIn
    fun provideLoggedInFlow(): MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Singleton so that every DAO comes from one database instance.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): CalendarDatabase =
        Room.databaseBuilder(context, CalendarDatabase::class.java, CalendarDatabase.NAME).build()

    /**
     * Unscoped, so each injection calls calendarDao() again, always on the one shared database.
     */
    @Provides
    fun provideCalendarDao(database: CalendarDatabase): CalendarDao = database.calendarDao()

    /**
     * Its migrations run before the first read of this store.
     */
    @Provides
    @Singleton
    @LocalDataStore
    fun provideLocalDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(migrations = CalendarPreferencesStores.Instance(context)) {
            // DataStore does not allow two active stores on the same file in one process, so each
            // file name here must stay unique and each store must stay @Singleton.
            context.preferencesDataStoreFile("other_shared_preferences")
        }

    @Provides
    @Singleton
    @AccountSettingsDataStore
    fun provideAccountSettingsDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(migrations = HomeScreenPreferencesStore.Instance(context)) {
            // A separate file from the local store, so these settings are kept apart from it.
            context.preferencesDataStoreFile("account_settings_preferences")
        }

    @Provides
    @Singleton
    @ReminderDataStore
    fun provideReminderDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(migrations = ReminderPreferencesStore.Instance(context)) {
            // The third file; its own migrations run before its first read.
            context.preferencesDataStoreFile("reminder_settings_preferences")
        }

    /**
     * The qualifier on the parameter must match the provider's. With no qualifier, Hilt fails at
     * build time because no unqualified DataStore<Preferences> is bound.
     */
    @Provides
    @Singleton
    fun provideNotesRepository(
        @ApplicationContext context: Context,
        @LocalDataStore dataStore: DataStore<Preferences>,
    ): NotesRepository = LocalDataRepositoryImpl(context, dataStore)

    /**
     * An AccountRepository is the RegionDataRepositoryImpl built over the local store and the
     * shared Gson.
     */
    @Provides
    @Singleton
    fun provideAccountRepository(@LocalDataStore dataStore: DataStore<Preferences>, gson: Gson): AccountRepository =
        RegionDataRepositoryImpl(dataStore, gson)

    /**
     * Reads the display-settings store through the AccountSettingsDataStore qualifier.
     */
    @Provides
    @Singleton
    fun provideAccountSettingsStore(
        @ApplicationContext context: Context,
        @AccountSettingsDataStore dataStore: DataStore<Preferences>,
    ): AccountSettingsStore = AccountSettingsPreferencesRepositoryImpl(context, dataStore)

    /**
     * Reads the reminder store through the ReminderDataStore qualifier.
     */
    @Provides
    @Singleton
    fun provideReminderRepository(
        @ApplicationContext context: Context,
        @ReminderDataStore dataStore: DataStore<Preferences>,
    ): ReminderRepository = ReminderSettingsPreferencesRepositoryImpl(context, dataStore)

    /**
     * Uses the context and shared Gson, but no DataStore.
     */
    @Provides
    @Singleton
    fun provideAirportRepository(@ApplicationContext context: Context, gson: Gson): AirportRepository =
        AirportRepositoryImpl(context, gson)

    /**
     * An injected FileDownloader is a ZipAssetDownloader.
     */
    @Provides
    @Singleton
    fun provideFileDownloader(@ApplicationContext context: Context): FileDownloader = ZipAssetDownloader(context)

    /**
     * DownloadCacheStore consumes this source when fetching solar terms.
     */
    @Provides
    @Singleton
    fun provideSolarTermsSource(@ApplicationContext context: Context): SolarTermsSource = SolarTermsApi(context)

    /** The request body every call carries: this installation's Android ID. */
    @SuppressLint("HardwareIds")
    @Provides
    @Singleton
    fun provideApiRequestBody(@ApplicationContext context: Context): ApiRequestBody =
        ApiRequestBody(RequiredRequestBody(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""))

    /**
     * The dagger.Lazy delays building the HttpClient until ApiHelperImpl first reads it; wrapping
     * it in Kotlin's lazy hands the implementation a kotlin.Lazy. ApiHeader and ApiEndpointHelper
     * are created here, and only once because the helper is a singleton.
     */
    @Provides
    @Singleton
    fun provideApiHelper(
        @ApplicationContext context: Context,
        requestBody: ApiRequestBody,
        httpClient: dagger.Lazy<HttpClient>,
    ): ApiHelper = ApiHelperImpl(
        context,
        ApiHeader(),
        requestBody,
        ApiEndpointHelper(context),
        lazy { httpClient.get() },
    )
}

/** Binds the data layer's interfaces to their implementations. */
@Module
@InstallIn(SingletonComponent::class)
abstract class DataBindingsModule {

    @Binds
    @Singleton
    abstract fun bindDataManager(impl: DataManagerImpl): DataManager

    /**
     * An injected AnalyticsTracker is an IapCacheRepository.
     */
    @Binds
    abstract fun bindAnalyticsTracker(impl: IapCacheRepository): AnalyticsTracker

    /**
     * An injected CalendarAccountRepository is a ThirdPartyCalendarRepositoryImpl.
     */
    @Binds
    abstract fun bindCalendarAccountRepository(impl: ThirdPartyCalendarRepositoryImpl): CalendarAccountRepository

    /**
     * An injected RegionRepository is a CalendarDataRegionRepository.
     */
    @Binds
    abstract fun bindRegionRepository(impl: CalendarDataRegionRepository): RegionRepository
}

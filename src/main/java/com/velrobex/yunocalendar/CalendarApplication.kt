package com.velrobex.yunocalendar

import android.app.Application
import androidx.work.Configuration
import app.billing.BillingConfig
import com.google.gson.Gson
import com.google.firebase.FirebaseApp
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.MaterialCommunityModule
import com.velrobex.yunocalendar.job.AppWorkerFactory
import com.velrobex.yunocalendar.model.CalendarNotes
import dagger.hilt.android.HiltAndroidApp
import iap.IapCacheRepository
import iap.IapHelper
import prefs.PreferenceUtils
import remoteconfig.RemoteConfigReader
import remoteconfig.RemoteConfigUtil

/** The app's process: Hilt builds its singleton graph from here. */
@HiltAndroidApp(Application::class)
class CalendarApplication : Hilt_CalendarApplication(), Configuration.Provider {

    /** WorkManager builds its workers through AppWorkerFactory, which hands CheckReminderWorker its DataManager. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(AppWorkerFactory()).build()

    override fun onCreate() {
        super.onCreate()
        CalendarNotes.appContext = this
        // With no old notes there is nothing to migrate, so notes go to the notes database from the first start.
        if (CalendarNotes().all == null) PreferenceUtils.putBoolean(this, "HasMigratedToCalendarNotesRoomData", true)
        FirebaseApp.initializeApp(this)
        // The icon font every IconDrawable and MdiIcon of the app draws from.
        Iconify.with(MaterialCommunityModule())
        RemoteConfigUtil.crashlytics = RemoteConfigReader()
        // The purchase helper the in-app-purchase screens share.
        IapHelper.init(this, BillingConfig(IapCacheRepository(this, Gson())), true)
    }
}

package com.velrobex.yunocalendar

import android.app.Application
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.velrobex.yunocalendar.job.AppWorkerFactory
import com.velrobex.yunocalendar.model.CalendarNotes
import dagger.hilt.android.HiltAndroidApp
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
        FirebaseApp.initializeApp(this)
        RemoteConfigUtil.crashlytics = RemoteConfigReader()
    }
}

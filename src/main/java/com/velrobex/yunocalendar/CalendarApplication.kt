package com.velrobex.yunocalendar

import android.app.Application
import com.google.firebase.FirebaseApp
import com.velrobex.yunocalendar.model.CalendarNotes
import dagger.hilt.android.HiltAndroidApp
import remoteconfig.RemoteConfigReader
import remoteconfig.RemoteConfigUtil

/** The app's process: Hilt builds its singleton graph from here. */
@HiltAndroidApp(Application::class)
class CalendarApplication : Hilt_CalendarApplication() {

    override fun onCreate() {
        super.onCreate()
        CalendarNotes.appContext = this
        FirebaseApp.initializeApp(this)
        RemoteConfigUtil.crashlytics = RemoteConfigReader()
    }
}

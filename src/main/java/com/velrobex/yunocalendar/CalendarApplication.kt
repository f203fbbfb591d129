package com.velrobex.yunocalendar

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** The app's process: Hilt builds its singleton graph from here. */
@HiltAndroidApp(Application::class)
class CalendarApplication : Hilt_CalendarApplication()

/*
 * Hilt entry point that hands the singleton DataManager to objects built outside injection, such
 * as workers.
 */
package com.velrobex.yunocalendar.job

import android.content.Context
import app.data.DataManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/** Gives background workers the app's DataManager from the Hilt singleton graph. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WorkerEntryPoint {
    fun dataManager(): DataManager

    companion object {
        /**
         * Converts to the application context first, so any Context can be passed in.
         */
        fun dataManager(context: Context): DataManager =
            EntryPointAccessors.fromApplication(context.applicationContext, WorkerEntryPoint::class.java).dataManager()
    }
}

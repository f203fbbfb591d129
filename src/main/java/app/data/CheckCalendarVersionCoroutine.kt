/*
 * Resolves the calendar data version name: a default from string resources, replaced by the remote
 * config string when that string has text, then stored with the current time in the calendar data
 * store and returned. The call suspends while the remote value is fetched and throws if the remote
 * config holder is not set.
 */
package app.data

import android.content.Context
import com.velrobex.remoteconfig.RemoteConfigInitalisationException
import com.velrobex.thailandcalendar.chinese.R
import logging.AppLogger
import remoteconfig.RemoteConfigUtil

class CheckCalendarVersionCoroutine(
    private val context: Context,
    private val dataManager: DataManagerImpl,
) {

    suspend operator fun invoke(): String {
        // Set default version name first
        val defaultVersionName = context.getString(R.string.calendar_data_version_default)
        AppLogger.d("checkCalendarDataVersionOnRemoteConfig defaultVersionName: $defaultVersionName")
        var versionName: String = defaultVersionName

        // Get remote config value
        val crashlytics = RemoteConfigUtil.crashlytics
            ?: throw RemoteConfigInitalisationException()
        val crashlyticsRemoteConfigValue = crashlytics.getRemoteConfigStringByCoroutine()
        AppLogger.d("checkCalendarDataVersionOnRemoteConfig getRemoteConfigStringByCoroutine: $crashlyticsRemoteConfigValue")

        // Use remote config value if it's present
        if (!crashlyticsRemoteConfigValue.isNullOrBlank()) {
            versionName = crashlyticsRemoteConfigValue
        }

        // Update the version name in data store
        dataManager.calendarDataStore.apply {
            saveVersion(versionName)
            saveTimestamp(System.currentTimeMillis())
        }

        return versionName
    }
}

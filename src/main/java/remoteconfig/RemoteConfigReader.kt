package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.velrobex.thailandcalendar.chinese.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Reads Remote Config values: a 1200 s fetch interval, a 5 s timeout and the defaults of remote_config_defaults. */
class RemoteConfigReader(private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()) {

    init {
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1200L)
                .setFetchTimeoutInSeconds(5L)
                .build(),
        )
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /** Fetches and activates, then gives the calendar-data version (blank when none is set). */
    suspend fun getRemoteConfigStringByCoroutine(): String? = suspendCoroutine { continuation ->
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            continuation.resume(remoteConfig.getString(KEY_CALENDAR_DATA_VERSION))
        }
    }

    /** The active value of [key]; blank when it has none. */
    fun getString(key: String): String = remoteConfig.getString(key)

    companion object {
        const val KEY_CALENDAR_DATA_VERSION = "calendar_data_version"
        const val KEY_DISCOVER_DATA_VERSION = "discover_data_version"
    }
}

/*
 * Produces the migrations for a preferences DataStore. It copies listed keys from two
 * SharedPreferences files: one named after the package, and the default file named package name
 * plus "_preferences".
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

/**
 * Shaped as (Context) -> List, the form a produceMigrations argument takes. Only the keys in each
 * set are copied, and the migrations are listed in the order they run.
 */
class CalendarPreferencesStores : (Context) -> List<DataMigration<Preferences>> {
  override fun invoke(context: Context): List<DataMigration<Preferences>> {
    return listOf(
      SharedPreferencesMigration(context, context.packageName, setOf("UNSELECTED_CALENDAR_ACCOUNTS", "regionToShowDataKey", "LAST_NOTE_SYNC", "LAST_BIRTHDAY_SYNC", "lYplDWh5ksQGplL8", "LAST_CHECK_CALENDAR_DATA_VERSION_KEY", "DOWNLOADED_CALENDAR_DATA_VERSION_KEY", "CLOUD_CALENDAR_DATA_VERSION_KEY", "preferredLanguageKey", "LAST_NOTE_SYNC_DISPLAY", "LAST_BIRTHDAY_SYNC_DISPLAY", "lastNoteBirthdaySyncApiCall")), 
      SharedPreferencesMigration(context, "${context.packageName}_preferences", setOf(context.getString(R.string.key_pref_settings_screen_theme)))
      )
    }

  companion object {
    val Instance = CalendarPreferencesStores()
  }
}

/*
 * Maps each DataStore Preferences snapshot to a new AccountSettings and passes it to the
 * downstream collector, so it works as a map step between two flows. Unset visibility and icon
 * flags default to true, some fields fall back to resource defaults, and the horse-race,
 * exhibition, Hijri, Jawa, Korean and Hindi flags are always false.
 */
package app.preferences

import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import kotlinx.coroutines.flow.FlowCollector

class AccountSettingsMapCollector<T>(val downstream: FlowCollector<AccountSettings>, val repository: AccountSettingsPreferencesRepositoryImpl) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        value.let { preferences->
            return AccountSettings().apply {
                // with(repository) is what puts context in scope for every key lookup and resource
                // read below.
                with(repository) {
                    showNotesView = preferences[PreferenceKeys.showUpcomingNotesKey(context)] ?: true
                    showPersonalEventsView = preferences[PreferenceKeys.showUpcomingPersonalEventsKey(context)] ?: true
                    showFestivalsView = preferences[PreferenceKeys.showUpcomingFestivalsKey(context)] ?: true
                    showBirthdayView = preferences[PreferenceKeys.showUpcomingBirthdaysKey(context)] ?: true
                    showHomeExhibitionView = false
                    val layoutOrientation = preferences[PreferenceKeys.layoutOrientationKey(context)]
                        ?: context.resources.getString(R.string.pref_calendar_orientation_values_default)
                    // Only the exact string "2" gives style 2, so stored "1" or "3" gives 1. The
                    // resource default is used only when nothing is stored.
                    calendarStyle = if (layoutOrientation.contentEquals("2")) 2 else 1
                    calendarFirstDayOfWeek = preferences[PreferenceKeys.firstDayOfWeekKey(context)]?.toInt() ?: context.resources.getString(R.string.pref_calendar_first_day_of_week_default).toInt()
                    enableCalendarFestivalImage = preferences[PreferenceKeys.showFestivalImageKey(context)] ?: true
                    enableCalendarMoonPhaseIcon = preferences[PreferenceKeys.showMoonPhaseKey(context)] ?: context.resources.getBoolean(R.bool.pref_calendar_show_moon_phase_default)
                    enableCalendarHorseRaceIcon = false
                    // The key is built here from its resource name rather than taken from
                    // PreferenceKeys. DataStore matches keys by name, so it reads the same stored
                    // entry.
                    val highlightSchoolHolidaysKey = booleanPreferencesKey(context.getString(R.string.key_pref_calendar_highlight_school_holidays))
                    enableCalendarSchoolHolidayHighlight = preferences[highlightSchoolHolidaysKey] ?: true
                    enableCalendarChineseDateLabel = preferences[PreferenceKeys.showChineseLunarDatesKey(context)] ?: context.resources.getBoolean(R.bool.pref_calendar_show_chinese_lunar_dates_default)
                    enableCalendarHijriDateLabel = false
                    enableCalendarJawaDateLabel = false
                    enableKoreanDateLabel = false
                    enableHindiDateLabel = false
                    enableNoteIcon = preferences[PreferenceKeys.showNoteIconKey(context)] ?: true
                    enableBirthdayIcon = preferences[PreferenceKeys.showBirthdayIconKey(context)] ?: true
                    // The check compares against 0, the value of PERMISSION_GRANTED. The icon
                    // shows only when the preference is on or unset and READ_CALENDAR is currently
                    // granted, so a revoked permission hides it without changing the stored value.
                    enablePersonalEventIcon =
                        (preferences[PreferenceKeys.showPersonalEventsIconKey(context)] ?: true) && ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == 0
                    // With these literals the condition is true, because "chinese" does not start
                    // with "general". The stored preference, defaulting to true, is therefore
                    // always used.
                    showTongShengButtons = if (!"thailand".startsWith("thai") || !"chinese".startsWith("general")) {
                        preferences[PreferenceKeys.showTongshengInCalendarCellDialogKey(context)] ?: true
                    } else {
                        false
                    }
                }
            }.let { accountSettings->
                downstream.emit(accountSettings)
            }
        }
    }
}

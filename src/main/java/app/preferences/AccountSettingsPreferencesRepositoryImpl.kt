/*
 * Stores the calendar display settings in a Preferences DataStore. Reading streams each preference
 * snapshot to AccountSettingsMapCollector, which receives the downstream collector and this
 * repository; each write is its own edit. Keys come from PreferenceKeys, which needs the context.
 * Most toggles are Boolean keys written through setFlag, style and first weekday are written as
 * strings, and seven setters hand the edit to a separate action object.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/** [AccountSettingsStore] over the home-screen DataStore (keys from the preference resources). */
class AccountSettingsPreferencesRepositoryImpl(
    val context: Context,
    private val dataStore: DataStore<Preferences>,
) : AccountSettingsStore {

    /**
     * Built with flow {} so the collector below can emit into this flow, which is the downstream
     * collector passed as this.
     */
    override fun observeAccountSettings(): Flow<AccountSettings?> = flow {
        // Only an IOException while reading becomes an empty preference set so collection goes on;
        // any other error is rethrown to the collector.
        dataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .collect(AccountSettingsMapCollector<AccountSettings>(this, this@AccountSettingsPreferencesRepositoryImpl))
    }

    private suspend fun setFlag(key: Preferences.Key<Boolean>, value: Boolean) {
        // Each call is a separate atomic edit, so setting two flags means two writes.
        dataStore.edit { it[key] = value }
    }

    override suspend fun setShowNotesView(show: Boolean) = setFlag(PreferenceKeys.showUpcomingNotesKey(context), show)

    override suspend fun setShowPersonalEventsView(show: Boolean) =
        setFlag(PreferenceKeys.showUpcomingPersonalEventsKey(context), show)

    override suspend fun setShowFestivalsView(show: Boolean) = setFlag(PreferenceKeys.showUpcomingFestivalsKey(context), show)

    override suspend fun setShowBirthdayView(show: Boolean) = setFlag(PreferenceKeys.showUpcomingBirthdaysKey(context), show)

    override suspend fun setShowHomeExhibitionView(show: Boolean) {
        // The edit is delegated to an object built from this repository and the value, then
        // invoked on the mutable preferences; the horse-race, school-holiday, Hijri, Jawa, Korean
        // and Hindi setters below work the same way.
        dataStore.edit { SetHomeExhibitionCoroutine(this, show)(it) }
    }

    override suspend fun setCalendarStyle(style: Int) {
        // The Int is saved as text, e.g. 1 as "1", so this key holds a String and a reader gets
        // text back, not a number.
        dataStore.edit { it[PreferenceKeys.layoutOrientationKey(context)] = style.toString() }
    }

    override suspend fun setCalendarFirstDayOfWeek(firstDayOfWeek: Int) {
        // Also saved as text, with no range check on the value.
        dataStore.edit { it[PreferenceKeys.firstDayOfWeekKey(context)] = firstDayOfWeek.toString() }
    }

    override suspend fun setEnableCalendarFestivalImage(enable: Boolean) =
        setFlag(PreferenceKeys.showFestivalImageKey(context), enable)

    override suspend fun setEnableCalendarMoonPhaseIcon(enable: Boolean) =
        setFlag(PreferenceKeys.showMoonPhaseKey(context), enable)

    override suspend fun setEnableCalendarHorseRaceIcon(enable: Boolean) {
        dataStore.edit { SetHorseRaceIconAction(this, enable)(it) }
    }

    override suspend fun setEnableCalendarSchoolHolidayHighlight(enable: Boolean) {
        dataStore.edit { SetSchoolHolidayHighlightAction(this, enable)(it) }
    }

    override suspend fun setEnableCalendarChineseDateLabel(enable: Boolean) =
        setFlag(PreferenceKeys.showChineseLunarDatesKey(context), enable)

    override suspend fun setEnableCalendarHijriDateLabel(enable: Boolean) {
        dataStore.edit { SetHijriDateLabelAction(this, enable)(it) }
    }

    override suspend fun setEnableCalendarJawaDateLabel(enable: Boolean) {
        dataStore.edit { SetJawaDateLabelAction(this, enable)(it) }
    }

    override suspend fun setEnableKoreanDateLabel(enable: Boolean) {
        dataStore.edit { SetKoreanDateLabelCoroutine(this, enable)(it) }
    }

    override suspend fun setEnableHindiDateLabel(enable: Boolean) {
        dataStore.edit { SetHindiDateLabelAction(this, enable)(it) }
    }

    override suspend fun setEnableNoteIcon(enable: Boolean) = setFlag(PreferenceKeys.showNoteIconKey(context), enable)

    override suspend fun setEnableBirthdayIcon(enable: Boolean) = setFlag(PreferenceKeys.showBirthdayIconKey(context), enable)

    override suspend fun setEnablePersonalEventIcon(enable: Boolean) =
        setFlag(PreferenceKeys.showPersonalEventsIconKey(context), enable)

    /**
     * Like the other flag setters it only writes; the new value reaches the UI when
     * observeAccountSettings sees the store's data change.
     */
    override suspend fun setShowTongShengButtons(show: Boolean) =
        setFlag(PreferenceKeys.showTongshengInCalendarCellDialogKey(context), show)
}

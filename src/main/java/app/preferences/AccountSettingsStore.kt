/*
 * Defines the contract for the calendar's display settings on the device: one stream of the whole
 * settings object and one suspending setter per option. Each setter takes a single value and
 * returns nothing, so a change is seen by collecting observeAccountSettings.
 */
package app.preferences

import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import kotlinx.coroutines.flow.Flow

/** The account's calendar display settings, kept on the device. */
interface AccountSettingsStore {
    /**
     * The element type allows null, so collectors must handle having no settings object.
     */
    fun observeAccountSettings(): Flow<AccountSettings?>
    suspend fun setShowNotesView(show: Boolean)
    suspend fun setShowPersonalEventsView(show: Boolean)
    suspend fun setShowFestivalsView(show: Boolean)
    suspend fun setShowBirthdayView(show: Boolean)
    suspend fun setShowHomeExhibitionView(show: Boolean)
    /**
     * Style and first day of week are plain Ints; the interface sets no range for them.
     */
    suspend fun setCalendarStyle(style: Int)
    suspend fun setCalendarFirstDayOfWeek(firstDayOfWeek: Int)
    suspend fun setEnableCalendarFestivalImage(enable: Boolean)
    suspend fun setEnableCalendarMoonPhaseIcon(enable: Boolean)
    suspend fun setEnableCalendarHorseRaceIcon(enable: Boolean)
    suspend fun setEnableCalendarSchoolHolidayHighlight(enable: Boolean)
    suspend fun setEnableCalendarChineseDateLabel(enable: Boolean)
    suspend fun setEnableCalendarHijriDateLabel(enable: Boolean)
    suspend fun setEnableCalendarJawaDateLabel(enable: Boolean)
    suspend fun setEnableKoreanDateLabel(enable: Boolean)
    suspend fun setEnableHindiDateLabel(enable: Boolean)
    suspend fun setEnableNoteIcon(enable: Boolean)
    suspend fun setEnableBirthdayIcon(enable: Boolean)
    suspend fun setEnablePersonalEventIcon(enable: Boolean)
    suspend fun setShowTongShengButtons(show: Boolean)
}

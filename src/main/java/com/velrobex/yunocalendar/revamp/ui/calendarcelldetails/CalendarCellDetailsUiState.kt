/*
 * Plain data for the day sheet. The defaults serve as the view model's initial value and as the
 * state built for an unparsable key or a failed load, where only the title is set. The default
 * calendarNotes2 is dated by the device clock when the default is created. TongSheng carries the
 * two lists of activity names, and TongShengUiState has four cases: Initial, Loading, Success and
 * Error, which tongShengUiState moves through in that order for each request.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import app.model.CalendarCellItem
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import ip.BirthdayEntry
import ip.EventEntry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import uitext.UiText

/** Everything the day's details sheet shows for one date. */
data class CalendarCellDetailsUiState(
    val calendarCellItem: CalendarCellItem = CalendarCellItem(CalCell()),
    val accountSettings: AccountSettings = AccountSettings(),
    val languageCode: String = "",
    val countryFlavor: String = "",
    val targetAudienceFlavor: String = "",
    val title: UiText = UiText.DynamicString(""),
    val subtitle: UiText? = null,
    val secondarySubtitle: UiText? = null,
    val headerText: UiText? = null,
    val trailingText: UiText? = null,
    val labelText: String? = null,
    val festDayItemList: List<FestDayItem> = emptyList(),
    val calendarNotes2: CalendarNotes2 = CalendarNotes2(
        SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().time), "", false, Calendar.getInstance(), false,
    ),
    val notesText: UiText? = null,
    val notesReminderEnabled: Boolean = false,
    val notesReminderAvailable: Boolean = false,
    val notesReminderTitleText: UiText = UiText.StringResource(R.string.pref_reminder_notes),
    val showNotesReminder: Boolean = false,
    val notesColorRes: Int = R.color.notes_color,
    val notesReminderDays: List<Int>? = null,
    val notesReminderTimeMillis: Long = 0L,
    val birthdayList: List<BirthdayEntry> = emptyList(),
    val eventButtonText: UiText = UiText.StringResource(R.string.add_event),
    val eventList: List<EventEntry> = emptyList(),
    val isCalendarPermissionGranted: Boolean = false,
)

/** The day's favourable (yi) and unfavourable (ji) activities. */
data class TongSheng(
    val favourableActivities: List<String>,
    val unfavourableActivities: List<String>,
)

/** The Tong Sheng block: not asked for yet, loading, shown, or why it cannot be shown. */
sealed class TongShengUiState {
    // Shown before any cell is asked for and again after the item is set back to null.
    object Initial : TongShengUiState()
    // Emitted just before each almanac load starts.
    object Loading : TongShengUiState()
    data class Success(val tongSheng: TongSheng) : TongShengUiState()
    // Holds either the not-available text, for a day without yi or ji, or the generic error text.
    data class Error(val message: UiText) : TongShengUiState()
}

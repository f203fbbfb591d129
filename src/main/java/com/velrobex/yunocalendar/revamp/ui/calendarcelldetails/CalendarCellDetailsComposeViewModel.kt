/*
 * The sheet sets dateKey and then isDateKeySet. uiState combines both with a private reload
 * counter, drops the null that comes out while the flag is false, and runs loadDay, which builds
 * one CalendarCellDetailsUiState from the DataManager's settings, day cell, notes, birthdays,
 * device events and fest days. Saving a note's reminder bumps the counter, which loads the same
 * date again. Tong Sheng is a separate flow: setting tongShengCalendarCellItem moves
 * tongShengUiState through Loading to Success or Error, and clearing it returns to Initial. Both
 * loads turn failures into error states and rethrow only coroutine cancellation.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import app.calendar.util.CalendarUtils
import app.model.CalendarCellItem
import calendar.util.getDayLabel
import calendar.util.parseCalendar
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import dagger.hilt.android.lifecycle.HiltViewModel
import dateutils.toDateKey
import ip.toBirthdayEvent
import ip.toEventItem
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import texts.ActivityTextTable
import uitext.UiText

/** The day's details sheet: loads the date set in [dateKey] once [isDateKeySet], and the Tong Sheng on request. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class CalendarCellDetailsComposeViewModel @Inject constructor(
    val dataManager: DataManager,
) : ViewModel() {

    /** The shown date as yyyyMMdd. */
    val dateKey = MutableStateFlow<String?>(null)
    /**
     * While this is false the combine yields null, which filterNotNull drops, so setting dateKey
     * alone loads nothing and uiState keeps its last value.
     */
    val isDateKeySet = MutableStateFlow(false)

    /** The cell whose Tong Sheng was asked for; null shows the button again. */
    val tongShengCalendarCellItem = MutableStateFlow<CalendarCellItem?>(null)

    /**
     * Only its changes matter: incrementing it makes the combine emit the same key again, so
     * loadDay runs although dateKey and isDateKeySet did not change.
     */
    private val reload = MutableStateFlow(0)

    /**
     * Collected eagerly from creation, so a state is ready whenever the sheet subscribes.
     * mapLatest cancels a load still running when a new key or reload arrives, so an older date
     * never replaces a newer one.
     */
    val uiState: StateFlow<CalendarCellDetailsUiState> =
        combine(dateKey, isDateKeySet, reload) { key, isSet, _ -> key.takeIf { isSet } }
            .filterNotNull()
            .mapLatest { loadDay(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, CalendarCellDetailsUiState())

    /**
     * transformLatest cancels a Tong Sheng load in progress when another cell or null is set, so
     * only the latest request's result is emitted.
     */
    val tongShengUiState: StateFlow<TongShengUiState> =
        tongShengCalendarCellItem
            .transformLatest { item ->
                if (item == null) {
                    emit(TongShengUiState.Initial)
                } else {
                    emit(TongShengUiState.Loading)
                    emit(loadTongSheng(item))
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, TongShengUiState.Initial)

    /** Saves the note's reminder switch and shows the day again. */
    fun onNotesReminderEnabledCheckChanged(note: CalendarNotes2, enabled: Boolean) {
        viewModelScope.launch {
            try {
                // Writes a new Room row keyed by the note's date key, carrying its text and the
                // new switch value, as a one-element list.
                dataManager.saveCalendarNotes2(
                    arrayListOf(CalendarNotesRoom().also {
                        it.id = note.dateKey
                        it.notes = note.notes
                        it.reminderEnabled = enabled
                    }),
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the scope still stops the coroutine
                // instead of being swallowed by the general catch.
                throw e
            } catch (e: Exception) {
                // the switch falls back to the stored value below
            }
            // Runs after both success and failure, so loadDay reads the stored notes again and the
            // state reflects what was actually saved.
            reload.value++
        }
    }

    fun onShowTongShengClick(item: CalendarCellItem) {
        // A StateFlow does not emit a value equal to its current one, so clicking again with an
        // equal item does not start a new load.
        tongShengCalendarCellItem.value = item
    }

    private suspend fun loadDay(key: String): CalendarCellDetailsUiState {
        // A key that cannot be parsed still yields a state: its title is the raw key and every
        // other field keeps its default.
        val calendar = key.parseCalendar() ?: return CalendarCellDetailsUiState(title = UiText.DynamicString(key))
        return try {
            val context = dataManager.getContext()
            val locale = dataManager.getLocale()
            val languageCode = dataManager.getLanguageCode()
            val settings = dataManager.getAccountSettings()
            val calCell = dataManager.getCalCell(calendar) ?: emptyDay(calendar)
            val notes = dataManager.getNotesOn(calendar)
            val hasNotes = !notes.notes.isNullOrBlank()
            val reminderSettings = dataManager.getReminderSettings()
            val birthdays = dataManager.getBirthdays(calendar)
            // Takes one snapshot of the device events and keeps those whose start, formatted in
            // the default time zone, gives the same yyyyMMdd as the key, ordered by start.
            val dayEvents = dataManager.getNcCalendarEvents().first()
                .filter { SimpleDateFormat("yyyyMMdd", Locale.US).format(it.begin) == key }
                .sortedBy { it.begin }
            // The lunar subtitle and label need both the setting to be exactly true and lunar data
            // in the cell; the Hijri line follows the same rule.
            val showChinese = settings.enableCalendarChineseDateLabel == true && calCell.chineseLunarDate != null
            val showHijri = settings.enableCalendarHijriDateLabel == true && calCell.hijriDate != null
            // The stored reminder days are looked up in this array, so notesReminderDays holds
            // indices into it rather than the stored values.
            val dayValues = context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_values)
            CalendarCellDetailsUiState(
                calendarCellItem = CalendarCellItem(
                    calCell, birthdays, if (hasNotes) context.getString(R.string.iconify_notes) else "", "", dayEvents,
                ),
                accountSettings = settings,
                languageCode = languageCode,
                countryFlavor = dataManager.getCountry(),
                // this build's target audience flavour
                targetAudienceFlavor = "chinese",
                title = UiText.DynamicString(DateFormat.getDateInstance(DateFormat.FULL, locale).format(calendar.time)),
                subtitle = if (showChinese) calCell.chineseLunarDate.complexDisplayTextWithAnimal?.let { UiText.DynamicString(it) } else null,
                secondarySubtitle = if (showHijri) calCell.hijriDate.displayText?.let { UiText.DynamicString(it) } else null,
                trailingText = (calendar.clone() as Calendar).getDayLabel(),
                labelText = if (showChinese) calCell.chineseLunarDate.displayText else null,
                festDayItemList = calCell.festDays.filter { it.isVisible }.map { it.toFestDayItem(key, languageCode, locale) },
                calendarNotes2 = notes,
                notesText = if (hasNotes) UiText.DynamicString(notes.notes) else null,
                notesReminderEnabled = notes.isReminderEnabled,
                notesReminderAvailable = notes.isReminderFunctionSupported && !notes.hasPassed(),
                showNotesReminder = hasNotes,
                notesReminderDays = if (reminderSettings.reminderEnabled) {
                    // Each stored value becomes its index in the array; values not found give -1
                    // and are dropped. For example, values matching the third and first entries
                    // give [0, 2].
                    reminderSettings.daysToRemindForNote.map { dayValues.indexOf(it) }.filter { it >= 0 }.sorted()
                } else {
                    // Null, not an empty list, when reminders are switched off.
                    null
                },
                // the notes section shows this as the notes' last sync time
                notesReminderTimeMillis = dataManager.getLastSyncTime(),
                birthdayList = birthdays.map { it.toBirthdayEvent(context, calendar.get(Calendar.YEAR)) },
                eventList = dayEvents.map { it.toEventItem(context) },
                isCalendarPermissionGranted = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_CALENDAR,
                ) == PackageManager.PERMISSION_GRANTED,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure gives a state with the generic error title and every other field
            // at its default.
            CalendarCellDetailsUiState(title = UiText.StringResource(R.string.error_occurred))
        }
    }

    /** The day's almanac reading: its suitable (yi) and unsuitable (ji) activities. */
    private suspend fun loadTongSheng(item: CalendarCellItem): TongShengUiState = try {
        // If the cell's date key does not parse, the exception thrown here ends in the generic
        // Error below.
        val calendar = item.toDateKey().parseCalendar() ?: throw IllegalArgumentException(item.toDateKey())
        val lunar = dataManager.getLunarDate(calendar, true)
        // A day with no yi and no ji entries shows a not-available message instead of an empty
        // Success.
        if (lunar.yi.isEmpty() && lunar.ji.isEmpty()) {
            TongShengUiState.Error(UiText.StringResource(R.string.more_info_not_available_message))
        } else {
            // The yi/ji indices name activities in the almanac's activity text table.
            val texts = CalendarUtils.activityTexts ?: ActivityTextTable(1).also { CalendarUtils.activityTexts = it }
            val context = dataManager.getContext()
            val language = dataManager.getLanguageCode()
            // Each yi and ji index becomes a name in the app language, in the almanac's order.
            TongShengUiState.Success(
                TongSheng(lunar.yi.map { texts.getName(context, it, language) }, lunar.ji.map { texts.getName(context, it, language) })
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        TongShengUiState.Error(UiText.StringResource(R.string.error_occurred))
    }

    /** A plain day cell for a date the calendar data does not cover. */
    private fun emptyDay(calendar: Calendar) = CalCell(false).apply {
        year = calendar.get(Calendar.YEAR)
        // Calendar counts months from 0 and the cell counts them from 1, so Calendar.MONTH 0 is
        // stored as month 1.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // Keeps Calendar's weekday numbering, where Sunday is 1.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    }

    private fun FestDay.toFestDayItem(key: String, languageCode: String, locale: Locale): FestDayItem {
        val context = dataManager.getContext()
        // Uses the label whose localeName matches the language code, ignoring case, else the first
        // label, else an empty title.
        val title = festLabels.firstOrNull { it.localeName.equals(languageCode, ignoreCase = true) }?.title
            ?: festLabels.firstOrNull()?.title.orEmpty()
        // Parses the same key that loadDay has already parsed.
        val date = key.parseCalendar()!!
        // Year, month and day come from the fest day, while the weekday, countdown and date text
        // come from the key. imageResId is the drawable named by imageName, or 0 when the name is
        // blank or missing; getIdentifier also returns 0 for an unknown name.
        return FestDayItem(
            title = UiText.DynamicString(title),
            description = UiText.DynamicString(SimpleDateFormat("EEEE", locale).format(date.time)),
            countDown = date.getDayLabel(),
            date = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date.time),
            dateKey = key,
            year = year,
            month = month,
            day = day,
            imageUrl = imageUrl.orEmpty(),
            imageResId = imageName?.takeIf { it.isNotBlank() }
                ?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0,
            backgroundColorResId = R.color.card_bg_day_night,
        )
    }
}

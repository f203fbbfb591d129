/*
 * Maps one loaded month resource into an InteractiveUiState. Loading and error statuses return
 * early. A successful result becomes a month grid model, a month events model and previous/next
 * navigation labels bounded by the view model's minYear and maxYear. The grid shape, language,
 * locale and month events come from the data manager, while items and screenState pass through
 * untouched.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import calendarui.CalendarMonthUiModel
import calendarui.CalendarScreenState
import calendarui.MonthNavigation
import com.velrobex.thailandcalendar.chinese.R
import datasource.CalendarMonthData
import datasource.Resource
import datasource.Status
import events.MonthEventsUiModel
import logging.AppLogger as DebugLog
import uitext.UiText
import java.util.Calendar
import java.util.Locale

/** Turns the loaded month data into the calendar month UI state. */
internal class CalendarMonthUiFlowLambda(
    private val viewModel: Interactive2ViewModel
) : suspend (Resource<CalendarMonthData>, List<*>, CalendarScreenState) -> InteractiveUiState {

    override suspend fun invoke(
        resource: Resource<CalendarMonthData>,
        items: List<*>,
        screenState: CalendarScreenState
    ): InteractiveUiState {
        // Only SUCCESS continues past this check; ERROR reports the throwable's text, and LOADING
        // returns the loading state.
        when (resource.status) {
            Status.SUCCESS -> Unit
            Status.ERROR -> return InteractiveUiState.Error(errorText(resource.throwable))
            Status.LOADING -> return InteractiveUiState.Loading
        }
        // A SUCCESS without data is also reported as an error, using the generic text when no
        // throwable is attached.
        val data = resource.data ?: return InteractiveUiState.Error(errorText(resource.throwable))

        val year = data.year
        val month = data.month
        val cells = data.cells
        val dayLabels = data.dayLabels
        val eventsByDate = data.eventsByDate
        val accountSettings = data.accountSettings
        val region = data.region
        DebugLog.d("getAccountSettingsFlow getMonthlyArrangedCalCell year: $year   month: $month")

        // Calendar style 2 takes its column count from the data manager; other styles use seven.
        val isCompactStyle = accountSettings.calendarStyle == 2
        val firstDayOfWeek: Int = accountSettings.calendarFirstDayOfWeek
        val columns = if (isCompactStyle) {
            viewModel.dataManager.getColumnCount(year, month, firstDayOfWeek)
        } else {
            7
        }
        val language = viewModel.dataManager.getLanguageCode()
        // This is integer division, so a partial last row is dropped: 42 cells in 7 columns give 6
        // rows, and 40 cells give 5. Columns must not be zero.
        val rows = cells.size / columns
        val isMalaysia = "thailand".startsWith("malaysia")
        val copyright = UiText.StringResource(R.string.calendar_copyright)
        val monthModel = CalendarMonthUiModel(
            accountSettings, columns, rows, language, isMalaysia, cells, dayLabels, items, copyright
        )

        // Month events are loaded separately for the data's region rather than taken from
        // eventsByDate, which goes into the state unchanged.
        val monthEvents = MonthEventsUiModel(
            viewModel.dataManager.loadMonthData(year, month, region),
            accountSettings,
            language
        )
        // Only January of minYear lacks a previous month, and only December of maxYear lacks a
        // next one; January of minYear plus one still has a previous month.
        val hasPrevious = month != 1 || year != viewModel.minYear
        val hasNext = month != 12 || year != viewModel.maxYear

        val previousLabel: String
        // January's previous label is the prior year's number, or empty when that year is below
        // minYear.
        if (month == 1) {
            val previousYear = year - 1
            previousLabel = if (previousYear >= viewModel.minYear) previousYear.toString() else ""
        } else {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            // Calendar months are zero-based, hence month - 1.
            calendar.set(Calendar.MONTH, month - 1)
            // Without day 1, today's day of month would carry over, so the 31st in a 30-day month
            // would roll into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.MONTH, -1)
            // getDisplayName can return null, which gives an empty label; otherwise the short name
            // is uppercased with Locale.ROOT, so for month 3 an English locale gives FEB.
            val displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, viewModel.dataManager.getLocale())
            previousLabel = displayName?.uppercase(Locale.ROOT) ?: ""
        }

        val nextLabel: String
        // December's next label is the following year's number, or empty when that year is past
        // maxYear.
        if (month == 12) {
            val nextYear = year + 1
            nextLabel = if (nextYear > viewModel.maxYear) "" else nextYear.toString()
        } else {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            // Same steps as the previous label, one month forward: month 11 lands on December's
            // short name.
            calendar.add(Calendar.MONTH, 1)
            val displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, viewModel.dataManager.getLocale())
            nextLabel = displayName?.uppercase(Locale.ROOT) ?: ""
        }

        val navigation = MonthNavigation(year, month, previousLabel, nextLabel, hasPrevious, hasNext)
        val locale = viewModel.dataManager.getLocale()
        return InteractiveUiState.CalendarMonth(monthModel, monthEvents, navigation, eventsByDate, locale, screenState)
    }

    /**
     * Prefers localizedMessage and falls back to message; with no throwable or no text at all, the
     * generic error string is used.
     */
    private fun errorText(throwable: Throwable?): UiText {
        val message = throwable?.localizedMessage ?: throwable?.message
        return if (message != null) {
            UiText.DynamicString(message)
        } else {
            UiText.StringResource(R.string.error_occurred)
        }
    }
}

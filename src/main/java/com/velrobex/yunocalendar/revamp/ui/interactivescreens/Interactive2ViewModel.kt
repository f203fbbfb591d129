/*
 * Drives the interactive calendar from shownMonth, the only record of which month is shown. The
 * month grid, the zodiac signs and the long weekends are each derived from it through
 * flatMapLatest, so moving to another month drops work still running for the old one. The grid
 * also restarts when the account settings or the region change, and it emits loading first and an
 * error if anything throws. The navigation methods clamp every move into the years the calendar
 * has data for. The dialog and interaction states are plain mutable flows that the screen reads
 * and dismissDialog resets.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import calendarui.CalendarScreenState
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiac
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import dagger.hilt.android.lifecycle.HiltViewModel
import datasource.CalendarMonthData
import datasource.Resource
import interactive.InteractionState
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/** The interactive calendar: the month grid with month navigation, the long weekends of the year and their dialogs. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class Interactive2ViewModel @Inject constructor(
    val dataManager: DataManager,
) : ViewModel() {

    /** Called with the month (0-11) and year picked in the month-year picker. */
    fun interface MonthYearSelectedCallback {
        fun onMonthYearSelected(month: Int, year: Int)
    }

    var mainNavigator: MainFragment? = null

    private val years = dataManager.getCalendarYears()
    /**
     * With no calendar years, both bounds fall back to the current year, so navigation stays
     * inside that year.
     */
    val minYear: Int = years.minOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
    val maxYear: Int = years.maxOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)

    val interactionState = MutableStateFlow(InteractionState.ENABLED)
    val dialogState = MutableStateFlow<InteractiveDialogState>(InteractiveDialogState.None)
    val screenState = MutableStateFlow(CalendarScreenState())

    /**
     * Must stay declared after minYear and maxYear, because coerceIn reads them while the object
     * is being built.
     */
    private val shownMonth = MutableStateFlow(YearMonth.now().coerceIn())

    private val defaultFirstDayOfWeek =
        if (dataManager.cEnableMondayAsFirstDayOfWeek()) Calendar.MONDAY else Calendar.SUNDAY

    /**
     * Started eagerly, so the settings are already loaded before the first screen subscribes. The
     * initial value carries the default first day of the week.
     */
    val accountSettingsUiFlow: StateFlow<AccountSettingsUiState> = dataManager.getAccountSettingsFlow()
        .map { AccountSettingsUiState.from(it, defaultFirstDayOfWeek) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AccountSettingsUiState(calendarFirstDayOfWeek = defaultFirstDayOfWeek))

    /**
     * The events are kept to the shown month in the system time zone, sorted by start time and
     * grouped by their yyyyMMdd day. An event starting at 2024-03-05 09:00 local time goes under
     * "20240305".
     */
    private val monthDataFlow: Flow<Resource<CalendarMonthData>> =
        combine(shownMonth, accountSettingsUiFlow, dataManager.getRegion()) { month, settings, region ->
            Triple(month, settings, region)
        }.flatMapLatest { (month, settings, region) ->
            combine(
                dataManager.getMonthlyArrangedCalCell(month.monthValue, month.year),
                dataManager.getNcCalendarEvents(),
            ) { cells, events ->
                val eventsByDate = events
                    .filter { YearMonth.from(java.time.Instant.ofEpochMilli(it.beginTime).atZone(java.time.ZoneId.systemDefault())) == month }
                    .sortedBy { it.beginTime }
                    .groupBy { dateKeyFormat().format(Date(it.beginTime)) }
                // The day labels follow the first day of the week set in the account settings.
                Resource.success(
                    CalendarMonthData(
                        month.year, month.monthValue, cells,
                        dayLabels(settings.calendarFirstDayOfWeek), eventsByDate, settings, region
                    )
                )
            }.onStart { emit(Resource.loading()) }
                .catch { emit(Resource.error(it)) }
        }

    /** The shown month's grid, or loading or an error. */
    val calendarMonthUiFlow: StateFlow<InteractiveUiState> = combine(
        monthDataFlow,
        monthDataFlow.map { resource -> resource.data?.eventsByDate?.values?.flatten().orEmpty() },
        screenState,
        CalendarMonthUiFlowLambda(this),
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), InteractiveUiState.Loading)

    /** The Chinese zodiac signs of the shown month with their birth years and ages. */
    val zodiacsOfMonth: StateFlow<List<ChineseZodiac>> = shownMonth
        .flatMapLatest { month ->
            flow<List<ChineseZodiac>> { emit(dataManager.getChineseZodiacMonth(month.year, month.monthValue).chineseZodiacs) }
                .catch { emit(emptyList()) }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The long weekends of the shown month's year, weekends included. */
    val longWeekendsUiFlow: StateFlow<InteractiveUiState> = combine(
        shownMonth.map { it.year }.flatMapLatest { year -> solnoLixFlow(year) },
        screenState,
    ) { resource, state -> resource to state }
        .map(SolnoLixUiFlowLambda(this, true))
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), InteractiveUiState.Loading)

    fun showPreviousMonth() {
        // At January of minYear the step goes to December of the year before, which coerceIn turns
        // back into January of minYear, so nothing changes.
        shownMonth.value = shownMonth.value.minusMonths(1).coerceIn()
    }

    fun showNextMonth() {
        shownMonth.value = shownMonth.value.plusMonths(1).coerceIn()
    }

    /** Shows [month] (1-12) of [year], kept within the calendar's years. */
    fun showMonth(year: Int, month: Int) {
        // YearMonth.of throws for a month outside 1-12 before any clamping happens.
        shownMonth.value = YearMonth.of(year, month).coerceIn()
    }

    fun selectDate(dateKey: String?) {
        // Null clears the selection; the grid compares each cell's yyyyMMdd key against this
        // value.
        screenState.value = screenState.value.copy(selectedDateKey = dateKey)
    }

    /** Opens the month-year picker on the shown month; the pick moves the calendar there. */
    fun showMonthYearPicker() {
        val month = shownMonth.value
        // The picker counts months from 0, so showing March passes 2, and picking 11 shows
        // December.
        mainNavigator?.showMonthYearPicker(
            intArrayOf(minYear, maxYear), dataManager.getLanguageCode(), month.monthValue - 1, month.year,
        ) { pickedMonth, pickedYear -> shownMonth.value = YearMonth.of(pickedYear, pickedMonth + 1).coerceIn() }
    }

    fun addFestDayItemToCalendar(festDayItem: FestDayItem) {
        // Does nothing when no navigator is attached.
        mainNavigator?.addHolidayToCalendar(festDayItem)
    }

    fun dismissDialog() {
        // Resets both flows, so the screen takes input again.
        dialogState.value = InteractiveDialogState.None
        interactionState.value = InteractionState.ENABLED
    }

    private fun solnoLixFlow(year: Int): Flow<Resource<SolnoLixYear>> = flow {
        // Each year change restarts this flow through flatMapLatest, so loading shows until that
        // year arrives.
        emit(Resource.loading())
        emit(Resource.success(dataManager.getSolnoLixYear(year, dataManager.getDataVersion(), false)))
    }.catch { emit(Resource.error(it)) }

    /**
     * Clamps by year only: with maxYear 2030, January 2031 becomes December 2030, and any month
     * inside the range is kept.
     */
    private fun YearMonth.coerceIn(): YearMonth = when {
        year < minYear -> YearMonth.of(minYear, 1)
        year > maxYear -> YearMonth.of(maxYear, 12)
        else -> this
    }

    /**
     * A new instance on every call, because SimpleDateFormat is not thread-safe; it uses the
     * default time zone, matching the system zone used in the month filter.
     */
    private fun dateKeyFormat() = SimpleDateFormat("yyyyMMdd", Locale.US)

    /** Short weekday names in display order, starting at [firstDayOfWeek] (Calendar.SUNDAY..SATURDAY). */
    private fun dayLabels(firstDayOfWeek: Int): List<String> {
        val names = DateFormatSymbols.getInstance(dataManager.getLocale()).shortWeekdays
        // shortWeekdays is indexed by the Calendar constants 1-7 and leaves index 0 empty. With
        // MONDAY (2), position 0 gives (1+0)%7+1 = 2, Monday, and position 6 gives (1+6)%7+1 = 1,
        // Sunday.
        return (0 until 7).map { names[(firstDayOfWeek - 1 + it) % 7 + 1] }
    }
}

/*
 * Loads one year's festivals and holidays from the data manager, filters them by the chosen region
 * and month, and publishes them as a list state with the index the list should open at. The year,
 * the month label, the region filter and whether the year can step back or forward live in the
 * filter state, while selectedRegionKey and selectedMonth hold the raw filter values the load
 * reads. Every filter or year change first updates that state and then calls loadHolidays.
 * loadHolidays cancels the load still running, so only the newest selection reaches uiState. The
 * region list loads once at construction, alongside the first holiday load.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import calendar.util.getDayLabel
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.Region
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import dagger.hilt.android.lifecycle.HiltViewModel
import holidaymodel.HolidayListData
import holidaymodel.RegionFilterData
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uitext.UiText
import util.MessageUtils

/** The festivals and holidays of one year, filtered by region and month. */
@HiltViewModel
class HolidayViewModel @Inject constructor(
    val dataManager: DataManager,
) : ViewModel() {

    var fragment: MainFragment? = null

    /**
     * Stays empty until init has loaded the regions, and stays empty if that load fails, so the
     * region filter then offers no choices.
     */
    private val _listOres = MutableStateFlow<List<Region>>(emptyList())

    /** The regions the region filter offers. */
    val listOres: StateFlow<List<Region>> = _listOres.asStateFlow()

    /** The month filter's options: every month first, then January to December. */
    val monthOpts: List<UiText> = listOf<UiText>(UiText.StringResource(R.string.all_common)) +
        DateFormatSymbols.getInstance(dataManager.getLocale()).months.take(12).map { UiText.DynamicString(it) }

    /**
     * Bounds year navigation; an empty array lifts both bounds (see filterState).
     */
    private val years: IntArray = dataManager.getCalendarYears()

    /** The yyyyMMdd day of the holiday the list opens at (the dated route's); else the first upcoming one. */
    var openAtDateKey: String? = null

    /**
     * Null means every region; otherwise a region key compared case-insensitively in
     * filterHolidays.
     */
    private var selectedRegionKey: String? = null
    /**
     * Null means every month; otherwise 1-12, the same number as the month option's index.
     */
    private var selectedMonth: Int? = null
    /**
     * Kept so that a new load can cancel the one in flight.
     */
    private var loadJob: Job? = null

    private val _uiState = MutableStateFlow<HolidayUiState>(HolidayUiState.Empty)
    val uiState: StateFlow<HolidayUiState> = _uiState.asStateFlow()

    /**
     * Starts at the current year. It must stay declared after years, monthOpts and selectedMonth,
     * because filterState reads all three while the object is being built.
     */
    private val _filterUiState = MutableStateFlow(filterState(Calendar.getInstance().get(Calendar.YEAR)))
    val filterUiState: StateFlow<HolidayFilterUiState> = _filterUiState.asStateFlow()

    /**
     * The regions load in their own coroutine, so the first holiday load does not wait for them; a
     * CancellationException is rethrown so that cancellation of the scope still works.
     */
    init {
        viewModelScope.launch {
            try {
                _listOres.value = dataManager.getRegions()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _listOres.value = emptyList()
            }
        }
        loadHolidays()
    }

    fun showPreviousYear() {
        val year = _filterUiState.value.year
        // Steps back only while the shown year is above the earliest one; with years 2020-2030,
        // 2020 stays put.
        if (years.isEmpty() || year > years.min()) showYear(year - 1)
    }

    fun showNextYear() {
        val year = _filterUiState.value.year
        if (years.isEmpty() || year < years.max()) showYear(year + 1)
    }

    fun onRegionFilterSelected(index: Int) {
        // An index outside the list is ignored; the filter shows the region's name in the app's
        // language.
        val region = listOres.value.getOrNull(index) ?: return
        selectedRegionKey = region.regionKey
        _filterUiState.update {
            it.copy(
                regionFilter = RegionFilterState.Selected(
                    RegionFilterData(
                        region.regionKey,
                        UiText.DynamicString(MessageUtils.getRegionNameForLanguage(region, dataManager.getLanguageCode()))
                    )
                )
            )
        }
        loadHolidays()
    }

    /** Index 0 shows every month, 1 to 12 one month. */
    fun onMonthFilterSelected(index: Int) {
        if (index !in monthOpts.indices) return
        // Index 3 gives month 3, March, because option 0 is "all" and options 1-12 are January to
        // December.
        selectedMonth = if (index == 0) null else index
        _filterUiState.update { it.copy(monthLabel = monthOpts[index]) }
        loadHolidays()
    }

    fun loadHolidays() {
        // The year is read before launching, so the load uses the year as it was when the call was
        // made.
        val year = _filterUiState.value.year
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val festDays = dataManager.getFestYear(year).festDays
                val items = filterHolidays(festDays, selectedRegionKey, selectedMonth)
                    .map { it.toFestDayItem(dataManager.getLanguageCode(), dataManager.getLocale()) }
                _uiState.value = if (items.isEmpty()) {
                    HolidayUiState.Empty
                } else {
                    HolidayUiState.Success(HolidayListData(year, items,
                        items.indexOfFirst { it.dateKey == openAtDateKey }.takeIf { it >= 0 } ?: firstUpcomingIndex(items)))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The message may be null.
                _uiState.value = HolidayUiState.Error(e.message)
            }
        }
    }

    fun showYear(year: Int) {
        _filterUiState.update {
            // Recomputes the step flags for the new year but keeps the chosen region and month;
            // the year bounds are checked only by showPreviousYear and showNextYear.
            filterState(year).copy(regionFilter = it.regionFilter, monthLabel = it.monthLabel)
        }
        loadHolidays()
    }

    /**
     * With no calendar years both flags are true; the month label is option 0 when no month is
     * chosen.
     */
    private fun filterState(year: Int) = HolidayFilterUiState(
        year = year,
        canShowPreviousYear = years.isEmpty() || year > years.min(),
        canShowNextYear = years.isEmpty() || year < years.max(),
        monthLabel = monthOpts[selectedMonth ?: 0],
    )

    /**
     * The title is the first label whose localeName matches the language code, ignoring case, else
     * the first label, else an empty string. The image is looked up by name among the drawables,
     * and 0 stands for none. 2024, 2 and 10 give the key "20240210", with Locale.US keeping the
     * digits ASCII. An impossible date makes LocalDate.of throw, which loadHolidays turns into the
     * error state.
     */
    private fun FestDay.toFestDayItem(languageCode: String, locale: Locale): FestDayItem {
        val date = LocalDate.of(year, month, day)
        val title = festLabels.firstOrNull { it.localeName.equals(languageCode, ignoreCase = true) }?.title
            ?: festLabels.firstOrNull()?.title.orEmpty()
        val context = dataManager.getContext()
        val imageResId = imageName?.takeIf { it.isNotBlank() }
            ?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
        return FestDayItem(
            title = UiText.DynamicString(title),
            description = UiText.DynamicString(date.format(DateTimeFormatter.ofPattern("EEEE", locale))),
            countDown = toCalendar().getDayLabel(),
            date = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)),
            dateKey = String.format(Locale.US, "%04d%02d%02d", year, month, day),
            year = year,
            month = month,
            day = day,
            imageUrl = imageUrl.orEmpty(),
            imageResId = imageResId,
            backgroundColorResId = R.color.card_bg_day_night,
        )
    }

    /**
     * Relies on the items being in date order. With today on 2024-03-01 and items dated Feb 10 and
     * Mar 1 it returns 1; if every item is past it returns 0.
     */
    private fun firstUpcomingIndex(items: List<FestDayItem>): Int {
        val today = LocalDate.now()
        val index = items.indexOfFirst { !LocalDate.of(it.year, it.month, it.day).isBefore(today) }
        return if (index < 0) 0 else index
    }

    /**
     * filterHolidays reads no instance state. A region key of "bkk" matches regionKeys "CM, BKK"
     * after trimming and ignoring case, and the optional keys match the same way; sorted() relies
     * on FestDay's own ordering.
     */
    companion object {

        /**
         * The visible festivals of [festDays] in date order that fall in [month] (1-12, null for any) and
         * apply to [regionKey] (null or "ALL" for any): a festival without region keys applies everywhere.
         */
        fun filterHolidays(festDays: List<FestDay>, regionKey: String?, month: Int?): List<FestDay> =
            festDays.filter { festDay ->
                festDay.isVisible &&
                    (month == null || festDay.month == month) &&
                    (regionKey == null || regionKey.equals(com.velrobex.yunocalendar.model.Region.KEY_ALL, ignoreCase = true) ||
                        festDay.regionKeys.isBlank() ||
                        (festDay.regionKeys + "," + festDay.optionalRegionKeys).split(",")
                            .any { it.trim().equals(regionKey, ignoreCase = true) })
            }.sorted()
    }
}

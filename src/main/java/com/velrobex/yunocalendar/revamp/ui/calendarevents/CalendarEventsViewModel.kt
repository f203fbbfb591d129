/*
 * Holds a calendar events list in observable collections and finds which row to scroll to for a
 * given date. Construction flags loading and asks the DataManager to load events. A refetch shows
 * a refresh indicator and hides it one second later. findPositionForDate matches separator rows in
 * items first by title text and then by titles parsed with datePattern, so separator titles must
 * follow that pattern to be compared as dates.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarevents

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.base.BaseAdsViewModel
import calendar.CalendarEventsListener
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import app.calendar.event.ListItem as NcCalendarView
import app.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dateutils.DateHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class CalendarEventsViewModel @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseAdsViewModel<CalendarEventsListener>(
    dataManager,
    schedulerProvider
) {
    val ncCalendarEvents = dataManager.getNcCalendarEvents()

    val eventMarks = ObservableArrayList<Any>()

    val items = ObservableArrayList<Any>()

    val monthLabel = ObservableField<String>("")

    var selectedDate: Date = Date()

    /**
     * Chosen once from the locale's language, and used both to format the label being searched for
     * and to parse separator titles back into dates.
     */
    val datePattern: String =
        if (localeProvider.locale.language.startsWith("zh")) "EEEE, yyyy年 M月 d日" else "EEEE, MMM d, yyyy"

    init {
        setLoading(true)
        setRefreshing(false)
        dataManager.loadNcCalendarEvents()
    }

    override fun refetchCalendarEvents() {
        listener?.showRefreshIndicator()
        super.refetchCalendarEvents()
        // The indicator is hidden after a fixed one-second delay, not when the refetch finishes,
        // and the coroutine is cancelled if the view model is cleared first.
        viewModelScope.launch {
            delay(1000L)
            listener?.hideRefreshIndicator()
        }
    }

    fun findPositionForDate(date: Date): Int {
        val now = Date()
        // The search label is the tomorrow string, then the today string, or else the date
        // formatted with datePattern, checked in that order.
        val tomorrowToSearch = if (DateHelper.isDaysAfter(now, date, 1)) {
            getString(R.string.tomorrow)
        } else if (DateHelper.isDaysAfter(now, date, 0)) {
            getString(R.string.today)
        } else {
            DateHelper.format(date, datePattern)
        }

        var position: Int = -1

        // CASE #1 a separator with the same label
        val itemCount = items.size
        // First pass: the first separator whose title equals the label, ignoring case, is
        // returned.
        for (i in 0 until itemCount) {
            if (items[i] is NcCalendarView.Separator) {
                if ((items[i] as NcCalendarView.Separator).title.compareTo(tomorrowToSearch, ignoreCase = true) == 0) {
                    position = i
                    break
                }
            }
        }
        if (position != -1) return position

        // CASE #2 from the bottom, the earliest separator that is not before the date
        var i = items.size - 1
        // Second pass, from the last row upward: each separator not before the date becomes the
        // candidate, and the first one before it stops the walk. For example, separators at rows
        // 2, 5 and 9 dated Mar 10, 15 and 20 with a date of Mar 12 give 9, then 5, then stop at 2,
        // returning 5.
        while (i >= 0) {
            if (items[i] is NcCalendarView.Separator) {
                // Titles starting with the today or tomorrow string map to that day at midnight.
                // Other titles are parsed with datePattern in the current locale, and a title that
                // fails to parse counts as the current time.
                val calendarTime = if ((items[i] as NcCalendarView.Separator).title.lowercase()
                        .startsWith(getString(R.string.today).lowercase())
                ) {
                    val cal: Calendar = Calendar.getInstance()
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal.time
                } else if ((items[i] as NcCalendarView.Separator).title.lowercase()
                        .startsWith(getString(R.string.tomorrow).lowercase())
                ) {
                    val cal: Calendar = Calendar.getInstance()
                    cal.add(Calendar.DAY_OF_YEAR, 1)
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal.time
                } else {
                    try {
                        SimpleDateFormat(datePattern, localeProvider.locale)
                            .parse((items[i] as NcCalendarView.Separator).title)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                }

                if (calendarTime.before(date)) {
                    break
                }
                position = i
            }

            i--
        }
        if (position != -1) return position

        // CASE #3 go to the bottom if cant find any
        if (items.isNotEmpty()) return items.size - 1

        return position
    }
}

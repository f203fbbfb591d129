package com.velrobex.yunocalendar.revamp.ui.calendarevents

import app.data.DataManager
import java.util.Calendar
import localization.LocaleSettings

/** Context and locale of the calendar-events screen, from the data manager. */
val CalendarEventsViewModel.resourceProvider: DataManager
    get() = dataManager

/** The app language the dates of the list are written in. */
val CalendarEventsViewModel.localeProvider: LocaleSettings
    get() = LocaleSettings()

/**
 * Sets the month calendar's language and first weekday (Monday when the user chose it), then reads
 * the device calendar events again; CalendarListUpdater lays them out.
 */
suspend fun CalendarEventsViewModel.fetchCalendarEvents() {
    val firstDayOfWeek = if (dataManager.cEnableMondayAsFirstDayOfWeek()) Calendar.MONDAY else Calendar.SUNDAY
    listener?.updateCalendarLocale(firstDayOfWeek, resourceProvider.getLocale())
    dataManager.refetchEvents()
}

/** Once the rows are rebuilt, the list goes to the selected date (today at first). */
fun CalendarEventsViewModel.onCalendarListUpdated() {
    val position = findPositionForDate(selectedDate)
    if (position > -1) {
        listener?.scrollToPosition(position)
    }
}

/*
 * Rebuilds the calendar marks and the grouped event list from each list the view model emits.
 * Events that cross day boundaries gain extra per-day copies, and the originals and copies are
 * sorted together. One mark is made per entry, and a text header row goes ahead of the first entry
 * carrying each header. The results overwrite the view model's eventMarks and items, then the
 * loading flags change and the view model is told the list changed.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarevents

import androidx.lifecycle.viewModelScope
import com.github.sundeepk.compactcalendarview.domain.Event
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import dateutils.DateHelper as DateUtils
import app.calendar.event.ListItem as CalendarEventListItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Turns each emitted event list into per-day rows. It fills viewModel.eventMarks and
 * viewModel.items, then marks loading as done.
 */
class CalendarListUpdater(val activity: CalendarEventsActivity): FlowCollector<List<NcCalendarEvent>> {
    /**
     * Runs once per emission from the flow started in CalendarEventsActivity.collectFlows. The
     * incoming events all stay in the final list; only split ones get new dayStart and dayEnd
     * values.
     */
    override suspend fun emit(value: List<NcCalendarEvent>) {
        val viewModel = activity.viewModel
        val ncCalendarEvents = value
        AppLogger.log("updateCalendarList ncCalendarEvents.size: ${ncCalendarEvents.size}")

        // Holds only the extra per-day copies; the originals are merged in after the loop.
        val segmentedEvents = mutableListOf<NcCalendarEvent>()
        for (ncCalendarEvent in ncCalendarEvents) {
            val dayStart = Date(ncCalendarEvent.beginTime)

            val startDate = Date(ncCalendarEvent.beginTime)
            val endDate = Date(ncCalendarEvent.endTime)
            // The loop below stops on reaching the day of dayAfterEnd, so the end day itself is
            // still visited when dayAfterEnd falls on a later day.
            val dayAfterEnd = DateUtils.nextDay(endDate)

            val endCal = Calendar.getInstance()
            endCal.setTimeInMillis(ncCalendarEvent.endTime)
            // An event is split when it runs longer than one day, or when a timed event ends on a
            // later day at a time other than exactly midnight. For example, 22:00 to 02:15:00
            // the next day is split, but 22:00 to 00:00:00 is not.
            val eventLength = ncCalendarEvent.endTime - ncCalendarEvent.beginTime
            // only events longer than a day or spanning several days get split per day
            if (!(eventLength > DateUtils.MILLISECS_PER_DAY.toLong() ||
                    (!DateUtils.isSameDay(dayStart, endDate)
                            && ncCalendarEvent.allDay == 0
                            && (endCal.get(Calendar.SECOND) != 0
                            || endCal.get(Calendar.MINUTE) != 0
                            || endCal.get(Calendar.HOUR_OF_DAY) != 0)))) {
                continue
            }
            // A split event's own span is narrowed to its first day: dayStart becomes its begin
            // time and dayEnd becomes 23:59:59 on that day.
            val dayEnd = Calendar.getInstance()
            dayEnd.setTimeInMillis(ncCalendarEvent.beginTime)
            dayEnd.set(Calendar.HOUR_OF_DAY, 23)
            dayEnd.set(Calendar.MINUTE, 59)
            dayEnd.set(Calendar.SECOND, 59)
            ncCalendarEvent.dayStart = dayStart.getTime()
            ncCalendarEvent.dayEnd = dayEnd.getTimeInMillis()

            var tempDate = startDate

            // add a segment for every day the event spans after its first day
            while (!DateUtils.isSameDay(tempDate, dayAfterEnd) && tempDate.before(dayAfterEnd)) {
                // Trace for 10:00 on day 1 to 15:00 on day 3, with dayAfterEnd on day 4: day 1
                // adds nothing; day 2 adds a copy with segment = 1 whose times are both day 2 at
                // 10:00; day 3 adds a copy from 00:00:00 to 15:00, but only while the original's
                // segment is 0.
                if (DateUtils.isSameDay(tempDate, dayStart) || DateUtils.isSameDay(tempDate, endDate)) {
                    if (DateUtils.isSameDay(tempDate, endDate) && ncCalendarEvent.segment == 0) {
                        val newStartCal = Calendar.getInstance()
                        newStartCal.setTimeInMillis(ncCalendarEvent.endTime)
                        newStartCal.set(Calendar.HOUR_OF_DAY, 0)
                        newStartCal.set(Calendar.MINUTE, 0)
                        newStartCal.set(Calendar.SECOND, 0)
                        segmentedEvents.add(NcCalendarEvent(ncCalendarEvent, newStartCal.getTimeInMillis(), endDate.getTime()))
                    }
                } else {
                    val segmentedEvent = NcCalendarEvent(ncCalendarEvent, tempDate.getTime(), tempDate.getTime())
                    segmentedEvent.segment = 1
                    segmentedEvents.add(segmentedEvent)
                }

                tempDate = DateUtils.nextDay(tempDate)
            }
        }
        // Originals and copies are merged and sorted by NcCalendarEvent's own ordering.
        val eventList = ArrayList<NcCalendarEvent>()
        eventList.addAll(ncCalendarEvents)
        eventList.addAll(segmentedEvents)
        eventList.sort()

        val eventMarkList = ArrayList<Event>()
        var eventMark: Event?

        for (ncCalendarEvent in eventList) {
            // One mark per list entry, built from its color, dayStart and title.
            eventMark = Event(
                    ncCalendarEvent.color,
                    ncCalendarEvent.dayStart,
                    ncCalendarEvent.title
            )
            eventMarkList.add(eventMark)
        }
        // Event marks are replaced in full on each emission, never appended.
        viewModel.eventMarks.clear()
        viewModel.eventMarks.addAll(eventMarkList)
        viewModel.items.clear()
        val items = viewModel.items
        val context = viewModel.resourceProvider.getContext()
        val datePattern = viewModel.datePattern
        val locale = viewModel.resourceProvider.getLocale()
        Collections.sort(eventList)
        // Every event is wrapped as a list row, and separators are inserted into this linked list
        // in place.
        val listItems = LinkedList<CalendarEventListItem>(eventList.map { CalendarEventListItem.Event(it) })

        // insert a date header before the first event of each day
        val headers = ArrayList<String>()
        val iterator = listItems.listIterator()
        while (iterator.hasNext()) {
            val event = (iterator.next() as CalendarEventListItem.Event).event
            val now = Calendar.getInstance()
            now.timeInMillis = System.currentTimeMillis()
            val eventStart = Calendar.getInstance()
            eventStart.timeInMillis = event.dayStart
            // The header text is the tomorrow string, then the today string, or else dayStart
            // formatted with the view model's datePattern, or with "MMM d" when no pattern is set.
            val header: String = if (DateUtils.isDaysAfter(now.time, eventStart.time, 1)) {
                context.resources.getString(R.string.tomorrow)
            } else if (DateUtils.isDaysAfter(now.time, eventStart.time, 0)) {
                context.resources.getString(R.string.today)
            } else {
                if (datePattern == null) {
                    SimpleDateFormat("MMM d", locale).format(Date(event.dayStart))
                } else {
                    SimpleDateFormat(datePattern, locale).format(Date(event.dayStart))
                }
            }
            // Headers are matched by text, so days that format to the same string share the first
            // separator. After previous(), add() puts the separator ahead of the event, and the
            // next next() returns that event again; its header is then known, so nothing more is
            // inserted.
            if (!headers.contains(header)) {
                iterator.previous()
                iterator.add(CalendarEventListItem.Separator(header))
                headers.add(header)
            }
        }
        // items was cleared above, so it ends holding exactly the rows built here.
        items.addAll(listItems)
        // The flags change only after items holds the new rows. onCalendarListUpdated then runs in
        // viewModelScope, so this collector does not wait for it.
        viewModel.setLoading(false)
        viewModel.setDataLoaded(true)

        viewModel.viewModelScope.launch {
            viewModel.onCalendarListUpdated()
        }


    }
}

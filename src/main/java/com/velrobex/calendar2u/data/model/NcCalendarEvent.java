package com.velrobex.calendar2u.data.model;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * An event instance read from the device's calendar provider: the event's own start and end (dtStart/dtEnd),
 * the instance range shown (begin/end), and the day segment it was split into for the list. Ordered by the start of
 * its day segment, then by its shown start.
 */
public class NcCalendarEvent implements Comparable<NcCalendarEvent> {
    private long eventId;
    private long originalId;
    private String title;
    private String description;
    private String location;
    private int color;
    private int allDay;
    private String duration;
    private String repetitiveRule;
    private String repetitiveDate;
    private String excludeRule;
    private String excludeDate;
    private NcCalendarAccount ncCalendarAccount;
    private long startDate;
    private long endDate;
    private long startDateForDisplay;
    private long endDateForDisplay;
    private long dayStart;
    private long dayEnd;
    private int segment;
    private Long substituteDate;

    public NcCalendarEvent() {
    }

    public NcCalendarEvent(long eventId, long originalId, String title, String description, String location, int color,
                           int allDay, String duration, String repetitiveRule, String repetitiveDate, String excludeRule,
                           String excludeDate, NcCalendarAccount ncCalendarAccount, long startDate, long endDate,
                           long startDateForDisplay, long endDateForDisplay) {
        this.eventId = eventId;
        this.originalId = originalId;
        this.title = title;
        this.description = description;
        this.location = location;
        this.color = color;
        this.allDay = allDay;
        this.duration = duration;
        this.repetitiveRule = repetitiveRule;
        this.repetitiveDate = repetitiveDate;
        this.excludeRule = excludeRule;
        this.excludeDate = excludeDate;
        this.ncCalendarAccount = ncCalendarAccount;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startDateForDisplay = startDateForDisplay;
        this.endDateForDisplay = endDateForDisplay;
        this.dayStart = startDateForDisplay;
    }

    /** A copy of source shown over another range (one day's segment of a multi-day event). */
    public NcCalendarEvent(NcCalendarEvent source, long begin, long end) {
        this(source.eventId, source.originalId, source.title, source.description, source.location, source.color,
                source.allDay, source.duration, source.repetitiveRule, source.repetitiveDate, source.excludeRule,
                source.excludeDate, source.ncCalendarAccount, source.startDate, source.endDate, begin, end);
        this.segment = source.segment + 1;
        this.dayStart = begin;
        this.dayEnd = end;
        this.substituteDate = source.substituteDate;
    }

    /** A copy of event carrying the given substitute date. */
    public static NcCalendarEvent withSubstituteDate(NcCalendarEvent event, Long substituteDate) {
        NcCalendarEvent copy = new NcCalendarEvent(event, event.startDateForDisplay, event.endDateForDisplay);
        copy.segment = event.segment;
        copy.dayStart = event.dayStart;
        copy.dayEnd = event.dayEnd;
        copy.substituteDate = substituteDate;
        return copy;
    }

    /**
     * The local date an all-day event really falls on: the provider keeps all-day events at UTC midnight,
     * which lands on the previous day west of UTC. Null for timed events.
     */
    public Long resolveSubstituteDate() {
        if (allDay == 0) return null;
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(startDateForDisplay);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    public long getEventId() { return eventId; }
    public long getOriginalId() { return originalId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getLocation() { return location; }
    public int getColor() { return color; }
    public int getAllDay() { return allDay; }
    public String getDuration() { return duration; }
    public String getRepetitiveRule() { return repetitiveRule; }
    public String getRepetitiveDate() { return repetitiveDate; }
    public String getExcludeRule() { return excludeRule; }
    public String getExcludeDate() { return excludeDate; }
    public NcCalendarAccount getNcCalendarAccount() { return ncCalendarAccount; }
    public long getStartDate() { return startDate; }
    public long getEndDate() { return endDate; }
    public long getStartDateForDisplay() { return startDateForDisplay; }
    public long getEndDateForDisplay() { return endDateForDisplay; }
    /** The event's own start (CalendarContract DTSTART). */
    public long getDtStart() { return startDate; }
    /** The event's own end (CalendarContract DTEND). */
    public long getDtEnd() { return endDate; }
    /** Start of the instance shown (CalendarContract.Instances BEGIN). */
    public long getBegin() { return startDateForDisplay; }
    public long getBeginTime() { return startDateForDisplay; }
    /** End of the instance shown (CalendarContract.Instances END). */
    public long getEnd() { return endDateForDisplay; }
    public long getEndTime() { return endDateForDisplay; }
    public long getDayStart() { return dayStart; }
    public void setDayStart(long dayStart) { this.dayStart = dayStart; }
    public long getDayEnd() { return dayEnd; }
    public void setDayEnd(long dayEnd) { this.dayEnd = dayEnd; }
    public int getSegment() { return segment; }
    public void setSegment(int segment) { this.segment = segment; }
    public Long getSubstituteDate() { return substituteDate; }

    @Override
    public int compareTo(NcCalendarEvent other) {
        int byDay = Long.compare(dayStart, other.dayStart);
        return byDay != 0 ? byDay : Long.compare(startDateForDisplay, other.startDateForDisplay);
    }
}

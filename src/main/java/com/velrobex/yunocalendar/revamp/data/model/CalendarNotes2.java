/*
 * Wraps one dated note for display and reminders. Notes come from CalendarNotes objects or from
 * CalendarNotesRoom rows, and both paths end in init, which turns the yyyyMMdd key into a calendar
 * pinned to 00:01 on that day. getCountdownText, hasPassed and compareTo all work from that
 * calendar, and the shared 00:01 basis keeps their day counts whole. latestReminderPossible and
 * the supported flag are only stored and returned.
 */
package com.velrobex.yunocalendar.revamp.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.fy1;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.model.CalendarNotes;
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarNotes2 implements Comparable<CalendarNotes2>{
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, held as a boxed Long that is unboxed in the division
     * and subtraction below.
     */
    private static final Long MILLISECS_PER_DAY = 86400000L;

    /**
     * Converts every entry in list order without filtering. Each result has reminders disabled,
     * because that constructor passes false.
     */
    public static List<CalendarNotes2> getListFromCalendarNotes(
            List<CalendarNotes> calendarNotesList, Calendar latestReminderPossable, boolean reminderFunctionsSupported) {
        List<CalendarNotes2> calendarNotes2List = new ArrayList<>();
        for(CalendarNotes calendarNotes : calendarNotesList) {
            calendarNotes2List.add(new CalendarNotes2(calendarNotes, latestReminderPossable, reminderFunctionsSupported));
        }
        return  calendarNotes2List;
    }

    /**
     * Unlike the CalendarNotes path, rows whose notes are null or empty are skipped, since
     * TextUtils.isEmpty is true for both.
     */
    public static List<CalendarNotes2> getListFromCalendarNotesRoom(
            List<CalendarNotesRoom> calendarNotesRoomList, Calendar latestReminderPossible, boolean reminderFunctionSupported) {
        List<CalendarNotes2> calendarNotes2List = new ArrayList<>();
        for(CalendarNotesRoom calendarNotesRoom : calendarNotesRoomList) {
            if(!TextUtils.isEmpty(calendarNotesRoom.notes)) {
                calendarNotes2List.add(calendarNotesRoomToCalendarNotes2(calendarNotesRoom, latestReminderPossible, reminderFunctionSupported));
            }
        }
        return  calendarNotes2List;
    }

    public static CalendarNotes2 calendarNotesRoomToCalendarNotes2(CalendarNotesRoom calendarNotesRoom,
                                                                   Calendar latestReminderPossible,
                                                                   boolean reminderFunctionsSupported) {
        CalendarNotes2 calendarNotes2 = new CalendarNotes2(calendarNotesRoom, latestReminderPossible, reminderFunctionsSupported);
        return calendarNotes2;
    }

    private String dateKey;
    private String notes;
    private boolean reminderEnabled;
    private Calendar calendar;
    private Calendar latestReminderPossible;
    /**
     * The false default is always overwritten by init, which every constructor calls.
     */
    private boolean reminderFunctionSupported = false;

    /**
     * The uuid of the CalendarNotes serves as the date key, so it has to be a yyyyMMdd string for
     * init's parse.
     */
    public CalendarNotes2(CalendarNotes calendarNotes, Calendar latestReminderPossible, boolean reminderFunctionsSupported) {
        init(calendarNotes.getUuid(), calendarNotes.getNotes(), false, latestReminderPossible, reminderFunctionsSupported);
    }

    public CalendarNotes2(CalendarNotesRoom calendarNotesRoom, Calendar latestReminderPossible, boolean reminderFunctionSupported) {
        init(calendarNotesRoom.id, calendarNotesRoom.notes, calendarNotesRoom.reminderEnabled, latestReminderPossible, reminderFunctionSupported);
    }

    public CalendarNotes2(String dateKey, String notes, boolean reminderEnabled, Calendar latestReminderPossible, boolean reminderFunctionSupported) {
        init(dateKey, notes, reminderEnabled, latestReminderPossible, reminderFunctionSupported);
    }

    private void init(String dateKey, String notes, boolean reminderEnabled, Calendar latestReminderPossible, boolean reminderFunctionSupported) {
        this.dateKey = dateKey;
        this.notes = notes;
        Date date = fy1.c(dateKey,"yyyyMMdd");
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        this.calendar = cal;
        //set the time to one minute past midnight.
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 1);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.reminderEnabled = reminderEnabled;
        this.latestReminderPossible = latestReminderPossible;
        this.reminderFunctionSupported = reminderFunctionSupported;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Both sides are pinned to 00:01, but today comes from the current instant in the default time
     * zone, so the result changes only at local midnight.
     */
    public String getCountdownText(Context context) {
        Calendar today = Calendar.getInstance();
        //use the same time of day as the note's calendar, so that it will be the same basis.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // Both ends are at 00:01, so the difference is a whole number of days, give or take a
        // daylight-saving shift. For example, a note three days ahead gives 3 and "days to go".
        long diff = getCalendar().getTimeInMillis() - today.getTimeInMillis();
        // Rounding to the nearest day absorbs any daylight-saving shift, so counts are exact,
        // including negative ones.
        long days = Math.round((double) diff / MILLISECS_PER_DAY);
        String countdownText;
        // Only 0, 1 and -1 get their own words; any other count is passed into a format string as
        // a number.
        if(days == 0) {
            countdownText = context.getString(R.string.calendar_cell_details_today);
        } else if(days > 0){
            if(days == 1) {
                countdownText = context.getString(R.string.calendar_cell_details_tomorrow);
            } else {
                countdownText = context.getString(R.string.calendar_cell_details_days_to_go, days);
            }
        } else {
            if(days == -1) {
                countdownText = context.getString(R.string.calendar_cell_details_yesterday);
            } else {
                // days is negated for the "ago" text, so a note three days back, days = -3, shows
                // as 3 days ago.
                countdownText = context.getString(R.string.calendar_cell_details_days_ago, (days * -1));
            }
        }

        return countdownText;
    }

    public String getDateKey() {
        return dateKey;
    }

    public Calendar getLatestReminderPossible() {
        return latestReminderPossible;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Compares the time exactly one day ago with the note's 00:01. For a note on day D, it becomes
     * true at 00:01 on D+1, when yesterday reaches D 00:01 and is no longer before it.
     */
    public boolean hasPassed() {
        Date yesterday = new Date(System.currentTimeMillis() - MILLISECS_PER_DAY);
        return !yesterday.before(getCalendar().getTime());
    }
    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public boolean isReminderFunctionSupported() {
        return reminderFunctionSupported;
    }

    /**
     * Replaces the calendar directly without updating dateKey or applying the 00:01 pinning, yet
     * getCountdownText, hasPassed and compareTo all read this value.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setLatestReminderPossible(Calendar latestReminderPossible) {
        this.latestReminderPossible = latestReminderPossible;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }

    public void setReminderFunctionSupported(boolean reminderFunctionSupported) {
        this.reminderFunctionSupported = reminderFunctionSupported;
    }

    /**
     * Orders by calendar date ascending, comparing year, then month, then day, so the time of day
     * is ignored. Differences of these small fields cannot overflow.
     */
    @Override
    public int compareTo(CalendarNotes2 other) {
        //Year
        int yearDifference = getCalendar().get(Calendar.YEAR) - other.getCalendar().get(Calendar.YEAR);
        if(yearDifference != 0) {
            return yearDifference;
        }
        //Month
        int monthDifference = getCalendar().get(Calendar.MONTH) - other.getCalendar().get(Calendar.MONTH);
        if(monthDifference != 0) {
            return monthDifference;
        }
        //Day
        return getCalendar().get(Calendar.DAY_OF_MONTH) - other.getCalendar().get(Calendar.DAY_OF_MONTH);
    }
}

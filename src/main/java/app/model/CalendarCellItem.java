package app.model;

import com.velrobex.calendar2u.data.model.NcCalendarEvent;
import com.velrobex.calendardatamodel.model.CalCell;
import com.velrobex.calendardatamodel.model.birthday.Birthday;
import java.util.ArrayList;
import java.util.List;

/** A grid cell ready to draw: the calendar cell with the day's birthdays, note icon, moon phase and personal events. */
public class CalendarCellItem {
    private CalCell calCell;
    private List<Birthday> birthdays;
    private String notesIconText;
    private String moonPhaseIconText;
    private List<NcCalendarEvent> calendarEventList;

    public CalendarCellItem(CalCell calCell) {
        this(calCell, new ArrayList<>(), "", "", new ArrayList<>());
    }

    public CalendarCellItem(CalCell calCell, List<Birthday> birthdays, String notesIconText, String moonPhaseIconText,
                            List<NcCalendarEvent> calendarEventList) {
        this.calCell = calCell;
        this.birthdays = birthdays;
        this.notesIconText = notesIconText;
        this.moonPhaseIconText = moonPhaseIconText;
        this.calendarEventList = calendarEventList;
    }

    public CalCell getCalCell() { return calCell; }
    /** The cell's date data (same as getCalCell). */
    public CalCell getDate() { return calCell; }
    public List<Birthday> getBirthdays() { return birthdays; }
    public String getNotesIconText() { return notesIconText; }
    public String getMoonPhaseIconText() { return moonPhaseIconText; }
    /** The moon phase key (same as getMoonPhaseIconText). */
    public String getMoonPhase() { return moonPhaseIconText; }
    public List<NcCalendarEvent> getCalendarEventList() { return calendarEventList; }
    /** The personal events (same as getCalendarEventList). */
    public List<NcCalendarEvent> getEvents() { return calendarEventList; }
}

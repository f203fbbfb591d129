/*
 * Read only through getters once Gson fills it from a year file. The lunar lookup picks a month by
 * matching month against Calendar.MONTH plus one, then takes the first cell with the wanted day.
 */
package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.List;

/** One month of the calendar data: its localised titles, the lunar/Hijri/Hindi/Jawa month labels and its grid cells. */
public class CalMonth {
    private int year;
    private int month;
    /**
     * Holds one FestLabel per locale, each pairing a locale name with a title.
     */
    private List<FestLabel> monthTitles = new ArrayList<>();
    private String chineseLunarLabel;
    private String hijriLabelTitle;
    private String hijriLabelDescription;
    private String hindiLabelTitle;
    private String hindiLabelDescription;
    private String jawaLabel;
    private List<CalCell> calCells = new ArrayList<>();

    public int getYear() { return year; }
    /** One-based month. */
    public int getMonth() { return month; }
    /**
     * A null list yields a fresh empty list, so loops need no check, but changes to that list are
     * not kept.
     */
    public List<FestLabel> getMonthTitles() { return monthTitles == null ? new ArrayList<>() : monthTitles; }
    public String getChineseLunarLabel() { return chineseLunarLabel; }
    public String getHijriLabelTitle() { return hijriLabelTitle; }
    public String getHijriLabelDescription() { return hijriLabelDescription; }
    public String getHindiLabelTitle() { return hindiLabelTitle; }
    public String getHindiLabelDescription() { return hindiLabelDescription; }
    public String getJawaLabel() { return jawaLabel; }
    /**
     * Like the titles, a null list yields a fresh empty list on each call; the loader walks this
     * list both to narrow festivals and to key cells.
     */
    public List<CalCell> getCalCells() { return calCells == null ? new ArrayList<>() : calCells; }
}

/*
 * Pairs the text of each Hijri date part with its number, so one can be shown and the other used
 * in calculations. Every value comes from the data file, and nothing is derived here.
 */
package com.velrobex.calendardatamodel.model;

/** The Hijri (Islamic) date of a cell. */
public class HijriDate {
    private String year;
    private String month;
    private String day;
    private String dayOfWeek;
    private String displayText;
    /**
     * The numeric fields stay 0 when the file leaves them out.
     */
    private int intYear;
    private int intLunarMonth;
    private int intLunarDayOfMonth;
    private int intDayOfWeek;

    public String getYear() { return year; }
    public String getMonth() { return month; }
    public String getDay() { return day; }
    public String getDayOfWeek() { return dayOfWeek; }
    public String getDisplayText() { return displayText; }
    public int getIntYear() { return intYear; }
    public int getIntLunarMonth() { return intLunarMonth; }
    public int getIntLunarDayOfMonth() { return intLunarDayOfMonth; }
    public int getIntDayOfWeek() { return intDayOfWeek; }
}

/*
 * Holds one grid cell as parsed from a year data file. When LocalDataCache loads a year for a
 * region, it replaces festDays with the festivals that apply there and overwrites type from that
 * narrowed list, so after loading, type follows the remaining holidays rather than the stored
 * value.
 */
package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.List;

/** One cell of the month grid from the calendar data: a day (with its lunar, Hijri, Jawa and Hindi dates and festivals) or a label/empty cell. */
public class CalCell {
    /**
     * These are the values of type. The loader picks DOUBLE_FESTIVE_DAY for two or more public or
     * national holidays, SINGLE_FESTIVE_DAY for one, then SUNDAY or SATURDAY by dayOfWeek, else
     * NORMAL_DAY, so a Sunday with one holiday shows as festive.
     */
    public static final int VIEW_TYPE_WEEKDAY_LABEL = 0;
    public static final int VIEW_TYPE_NORMAL_DAY = 1;
    public static final int VIEW_TYPE_SATURDAY = 2;
    public static final int VIEW_TYPE_SUNDAY = 3;
    public static final int VIEW_TYPE_SINGLE_FESTIVE_DAY = 4;
    public static final int VIEW_TYPE_DOUBLE_FESTIVE_DAY = 5;
    public static final int VIEW_TYPE_EMPTY = 6;

    private int type;
    private int year;
    /**
     * Written as is into the yyyyMMdd key by loadCellsForYear, so it is one-based: day 5 of March
     * becomes "20240305" for year 2024.
     */
    private int month;
    private int day;
    /**
     * Compared with Calendar.SUNDAY and Calendar.SATURDAY, so it uses java.util.Calendar
     * numbering, 1 for Sunday to 7 for Saturday.
     */
    private int dayOfWeek;
    private boolean isSchoolHoliday;
    private ChineseLunarDate chineseLunarDate;
    private ChineseLunarDate koreanLunarDate;
    private HijriDate hijriDate;
    private JawaDate jawaDate;
    private HindiDate hindiDate;
    /**
     * Starts empty so a new cell has no festivals, but setFestDays can store null.
     */
    private List<FestDay> festDays = new ArrayList<>();

    /**
     * Leaves type at 0, which equals VIEW_TYPE_WEEKDAY_LABEL, until something sets it.
     */
    public CalCell() {
    }

    /** An empty grid cell when isEmpty, else a normal day cell with no date set. */
    public CalCell(boolean isEmpty) {
        this.type = isEmpty ? VIEW_TYPE_EMPTY : VIEW_TYPE_NORMAL_DAY;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(int dayOfWeek) { this.dayOfWeek = dayOfWeek; }
    public boolean isSchoolHoliday() { return isSchoolHoliday; }
    public void setSchoolHoliday(boolean schoolHoliday) { isSchoolHoliday = schoolHoliday; }
    public ChineseLunarDate getChineseLunarDate() { return chineseLunarDate; }
    public void setChineseLunarDate(ChineseLunarDate chineseLunarDate) { this.chineseLunarDate = chineseLunarDate; }
    /** The Korean lunar date; the same fields as the Chinese one. */
    public ChineseLunarDate getKoreanLunarDate() { return koreanLunarDate; }
    public void setKoreanLunarDate(ChineseLunarDate koreanLunarDate) { this.koreanLunarDate = koreanLunarDate; }
    public HijriDate getHijriDate() { return hijriDate; }
    public void setHijriDate(HijriDate hijriDate) { this.hijriDate = hijriDate; }
    public JawaDate getJawaDate() { return jawaDate; }
    public void setJawaDate(JawaDate jawaDate) { this.jawaDate = jawaDate; }
    public HindiDate getHindiDate() { return hindiDate; }
    public void setHindiDate(HindiDate hindiDate) { this.hindiDate = hindiDate; }
    /**
     * A null list gives a new empty list on each call, so additions to it are lost; otherwise the
     * stored list itself is returned.
     */
    public List<FestDay> getFestDays() { return festDays == null ? new ArrayList<>() : festDays; }
    public void setFestDays(List<FestDay> festDays) { this.festDays = festDays; }
}

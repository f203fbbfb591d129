package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A festival or holiday of the calendar data: its date, culture, localised titles, image and the regions it applies to. */
public class FestDay implements Comparable<FestDay> {
    private int year;
    private int month;
    private int day;
    private int culture;
    private List<FestLabel> festLabels = new ArrayList<>();
    private String imageName;
    private String imageUrl;
    private boolean isNationalHoliday;
    private boolean isPublicHoliday;
    private boolean isOptionalHoliday;
    private boolean isVisible = true;
    private String regionKeys;
    private String optionalRegionKeys;

    public int getYear() { return year; }
    /** One-based month. */
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getCulture() { return culture; }
    public List<FestLabel> getFestLabels() { return festLabels == null ? new ArrayList<>() : festLabels; }
    public String getImageName() { return imageName; }
    public String getImageUrl() { return imageUrl; }
    public boolean isNationalHoliday() { return isNationalHoliday; }
    public boolean isPublicHoliday() { return isPublicHoliday; }
    public boolean isOptionalHoliday() { return isOptionalHoliday; }
    public boolean isVisible() { return isVisible; }
    /** Comma-separated keys of the regions where this is a holiday; empty means everywhere. */
    public String getRegionKeys() { return regionKeys == null ? "" : regionKeys; }
    /** Comma-separated keys of the regions where this is an optional holiday. */
    public String getOptionalRegionKeys() { return optionalRegionKeys == null ? "" : optionalRegionKeys; }

    /** The festival's date at the start of its day. */
    public Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /** True once the festival's day is over (today's festival has not passed). */
    public boolean hasPassed() {
        Calendar today = Calendar.getInstance();
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.clear();
        startOfToday.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return toCalendar().before(startOfToday);
    }

    /** Orders by date. */
    @Override
    public int compareTo(FestDay other) {
        if (year != other.year) return Integer.compare(year, other.year);
        if (month != other.month) return Integer.compare(month, other.month);
        return Integer.compare(day, other.day);
    }
}

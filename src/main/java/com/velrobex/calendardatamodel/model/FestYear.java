/*
 * Holds one year's festivals for all regions. The loader parses it without the region narrowing
 * that year cells get.
 */
package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.List;

/** The festivals of one year from the calendar data. */
public class FestYear {
    private int year;
    private List<FestDay> festDays = new ArrayList<>();

    public FestYear() {
    }

    public FestYear(int year, List<FestDay> festDays) {
        this.year = year;
        this.festDays = festDays;
    }

    public int getYear() { return year; }
    /**
     * A null list yields a fresh empty list on each call.
     */
    public List<FestDay> getFestDays() { return festDays == null ? new ArrayList<>() : festDays; }
}

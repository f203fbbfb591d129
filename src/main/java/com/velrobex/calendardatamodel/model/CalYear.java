package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.List;

/** One year of the calendar data for a region: its months. */
public class CalYear {
    private int year;
    private List<CalMonth> calMonths = new ArrayList<>();

    public CalYear() {
    }

    public CalYear(int year, List<CalMonth> calMonths) {
        this.year = year;
        this.calMonths = calMonths;
    }

    public int getYear() { return year; }
    public List<CalMonth> getCalMonths() { return calMonths == null ? new ArrayList<>() : calMonths; }
}

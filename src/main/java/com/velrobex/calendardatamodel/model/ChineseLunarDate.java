/*
 * Carries the lunar date texts from the data file. Only getVerticalDisplayText derives anything;
 * the other getters return stored values, and the loader's lunar lookup returns displayText.
 */
package com.velrobex.calendardatamodel.model;

/** The Chinese lunar date of a cell, with its ready-made display texts. */
public class ChineseLunarDate {
    private String year;
    private String month;
    private String monthWithSize;
    private String day;
    private String displayText;
    private String thailandStyleDisplayText;
    private String complexYear;
    private String complexYearWithAnimal;
    private String complexMonth;
    private String complexDay;
    private String complexDisplayText;
    private String complexDisplayTextWithAnimal;
    /**
     * Numeric month and day beside the texts; they stay 0 when the file leaves them out.
     */
    private int intLunarMonth;
    private int intLunarDayOfMonth;

    public String getYear() { return year; }
    public String getMonth() { return month; }
    public String getMonthWithSize() { return monthWithSize; }
    public String getDay() { return day; }
    public String getDisplayText() { return displayText; }
    public String getThailandStyleDisplayText() { return thailandStyleDisplayText; }
    public String getComplexYear() { return complexYear; }
    public String getComplexYearWithAnimal() { return complexYearWithAnimal; }
    public String getComplexMonth() { return complexMonth; }
    public String getComplexDay() { return complexDay; }
    public String getComplexDisplayText() { return complexDisplayText; }
    public String getComplexDisplayTextWithAnimal() { return complexDisplayTextWithAnimal; }
    public int getIntLunarMonth() { return intLunarMonth; }
    public int getIntLunarDayOfMonth() { return intLunarDayOfMonth; }

    /** The month above the day, one character a line, for narrow cells. */
    public String getVerticalDisplayText() {
        // A null month or day counts as empty, so when both are null the result is an empty
        // string.
        String text = (month == null ? "" : month) + (day == null ? "" : day);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // The newline goes before every character except the first, so there is no trailing
            // break. For example, month "AB" and day "C" give "A\nB\nC".
            if (i > 0) sb.append('\n');
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}

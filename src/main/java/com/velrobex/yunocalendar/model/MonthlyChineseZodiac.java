/*
 * Describes one of the twelve zodiac signs for a given date: its English and Chinese names, its
 * drawable, whether it is the sign of the date's year, and six birth years twelve apart with the
 * ages reached in that year. The first constructor runs init for the names and image. It then uses
 * LunarCalendarConverter and the branch lookup twice: once on the given day to set the
 * current-year flag, and once on the same day in December to find the newest birth year. The
 * second constructor and fromJson rebuild a stored instance without any calculation, and toJson
 * stores it through PreferenceHelper.
 */
package com.velrobex.yunocalendar.model;

import androidx.appcompat.widget.ZodiacNames;

import com.velrobex.thailandcalendar.chinese.R;

import java.util.Calendar;

import astrology.namoeumsaengOld;

import lunar.LunarCalendarConverter;

import serialization.PreferenceHelper;

import zodiac.ZodiacCalculator;

public class MonthlyChineseZodiac {
    private String zodiacChineseName;
    private String zodiacName;
    private int zodiacImageResource;
    private boolean isThisYearZodiac;
    private String age1;
    private String age2;
    private String age3;
    private String age4;
    private String age5;
    private String age6;
    private String year1;
    private String year2;
    private String year3;
    private String year4;
    private String year5;
    private String year6;

    /**
     * monthIndex selects the sign, 0 to 11 in init's order from rat to pig, and calendar is only
     * read. The ages and years are kept as strings made with String.valueOf.
     */
    public MonthlyChineseZodiac(int monthIndex, Calendar calendar) {
        init(monthIndex);
        int calendarYear = calendar.get(Calendar.YEAR);
        LunarCalendarConverter lunarCalendarConverter = new LunarCalendarConverter();
        // Calendar.MONTH is zero-based, so the converter gets the month in the same zero-based
        // form as the December value 11 passed below.
        lunarCalendarConverter.setDate(calendarYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //determine if this zodiac is this year's zodiac
        isThisYearZodiac = monthIndex == ZodiacCalculator.toIndex(namoeumsaengOld.getBranch(lunarCalendarConverter.pureSolarCalendar));

        //determine the year of birth, the other years are derived with relation to this
        //move the converter to December of the same year
        lunarCalendarConverter.setDate(calendarYear, 11, calendar.get(Calendar.DAY_OF_MONTH));
        // If the December branch index is 3 and monthIndex is 5, the difference is -2, and adding
        // 12 gives 10. The newest birth year is then calendarYear - 10 and age1 is 11. When both
        // indexes are in 0-11 the result stays in 0-11, and 0 means the calendar year itself is a
        // birth year.
        int yearDifference = ZodiacCalculator.toIndex(namoeumsaengOld.getBranch(lunarCalendarConverter.pureSolarCalendar)) - monthIndex;
        if(yearDifference < 0) {
            yearDifference += 12;
        }
        int yearOfBirth = calendarYear - yearDifference;
        year1 = String.valueOf(yearOfBirth);
        // Each earlier birth year is twelve years before the one above, one full round of the
        // twelve signs.
        year2 = String.valueOf(yearOfBirth - 12);
        year3 = String.valueOf(yearOfBirth - 24);
        year4 = String.valueOf(yearOfBirth - 36);
        year5 = String.valueOf(yearOfBirth - 48);
        year6 = String.valueOf(yearOfBirth - 60);
        //ages for the birth years above, counting the birth year as age 1
        age1 =  String.valueOf(yearDifference + 1);
        // Each age is 12 more than the one before, matching the 12-year steps in the years; with
        // yearDifference 10 the ages run 11, 23, 35, 47, 59, 71.
        age2 = String.valueOf(yearDifference + 13);
        age3 = String.valueOf(yearDifference + 25);
        age4 = String.valueOf(yearDifference + 37);
        age5 = String.valueOf(yearDifference + 49);
        age6 = String.valueOf(yearDifference + 61);
    }

    /**
     * Case n passes n + 1 to both ZodiacNames lookups and sets the matching drawable. The year and age
     * fields are set only by the constructor.
     */
    private void init(int monthIndex) {
        // A monthIndex outside 0-11 matches no case, which leaves both names null and
        // zodiacImageResource at 0.
        switch(monthIndex) {
            case 0:
                zodiacName = ZodiacNames.englishName(1);
                zodiacChineseName = ZodiacNames.chineseName(1);
                zodiacImageResource = R.drawable.zodiac_rat;
                break;
            case 1:
                zodiacName = ZodiacNames.englishName(2);
                zodiacChineseName = ZodiacNames.chineseName(2);
                zodiacImageResource = R.drawable.zodiac_ox;
                break;
            case 2:
                zodiacName = ZodiacNames.englishName(3);
                zodiacChineseName = ZodiacNames.chineseName(3);
                zodiacImageResource = R.drawable.zodiac_tiger;
                break;
            case 3:
                zodiacName = ZodiacNames.englishName(4);
                zodiacChineseName = ZodiacNames.chineseName(4);
                zodiacImageResource = R.drawable.zodiac_rabbit;
                break;
            case 4:
                zodiacName = ZodiacNames.englishName(5);
                zodiacChineseName = ZodiacNames.chineseName(5);
                zodiacImageResource = R.drawable.zodiac_dragon;
                break;
            case 5:
                zodiacName = ZodiacNames.englishName(6);
                zodiacChineseName = ZodiacNames.chineseName(6);
                zodiacImageResource = R.drawable.zodiac_snake;
                break;
            case 6:
                zodiacName = ZodiacNames.englishName(7);
                zodiacChineseName = ZodiacNames.chineseName(7);
                zodiacImageResource = R.drawable.zodiac_horse;
                break;
            case 7:
                zodiacName = ZodiacNames.englishName(8);
                zodiacChineseName = ZodiacNames.chineseName(8);
                zodiacImageResource = R.drawable.zodiac_goat;
                break;
            case 8:
                zodiacName = ZodiacNames.englishName(9);
                zodiacChineseName = ZodiacNames.chineseName(9);
                zodiacImageResource = R.drawable.zodiac_monkey;
                break;
            case 9:
                zodiacName = ZodiacNames.englishName(10);
                zodiacChineseName = ZodiacNames.chineseName(10);
                zodiacImageResource = R.drawable.zodiac_rooster;
                break;
            case 10:
                zodiacName = ZodiacNames.englishName(11);
                zodiacChineseName = ZodiacNames.chineseName(11);
                zodiacImageResource = R.drawable.zodiac_dog;
                break;
            case 11:
                zodiacName = ZodiacNames.englishName(12);
                zodiacChineseName = ZodiacNames.chineseName(12);
                zodiacImageResource = R.drawable.zodiac_pig;
                break;
        }
    }
    /**
     * True when the sign index given to the constructor equals the index of the branch for the
     * given date itself.
     */
    public boolean isThisYearZodiac() {
        return isThisYearZodiac;
    }

    public int getZodiacImageResource() {
        return zodiacImageResource;
    }

    /**
     * age1 belongs to year1, age2 to year2 and so on, each counted with the birth year as age 1.
     */
    public String getAge1() {
        return age1;
    }

    public String getAge2() {
        return age2;
    }

    public String getAge3() {
        return age3;
    }

    public String getAge4() {
        return age4;
    }

    public String getAge5() {
        return age5;
    }

    public String getAge6() {
        return age6;
    }

    public String getYear1() {
        return year1;
    }

    public String getYear2() {
        return year2;
    }

    public String getYear3() {
        return year3;
    }

    public String getYear4() {
        return year4;
    }

    public String getYear5() {
        return year5;
    }

    public String getYear6() {
        return year6;
    }

    public String getZodiacName() {
        return zodiacName;
    }
    public String getZodiacChineseName() {
        return zodiacChineseName;
    }

    /**
     * Each setter changes one field only. Setting a year does not update its age, the names or the
     * image, and the current-year flag is not recalculated.
     */
    public void setAge1(String age1) {
        this.age1 = age1;
    }

    public void setAge2(String age2) {
        this.age2 = age2;
    }

    public void setAge3(String age3) {
        this.age3 = age3;
    }

    public void setAge4(String age4) {
        this.age4 = age4;
    }

    public void setAge5(String age5) {
        this.age5 = age5;
    }

    public void setAge6(String age6) {
        this.age6 = age6;
    }

    public void setThisYearZodiac(boolean thisYearZodiac) {
        isThisYearZodiac = thisYearZodiac;
    }

    public void setYear1(String year1) {
        this.year1 = year1;
    }

    public void setYear2(String year2) {
        this.year2 = year2;
    }

    public void setYear3(String year3) {
        this.year3 = year3;
    }

    public void setYear4(String year4) {
        this.year4 = year4;
    }

    public void setYear5(String year5) {
        this.year5 = year5;
    }

    public void setYear6(String year6) {
        this.year6 = year6;
    }

    public void setZodiacChineseName(String zodiacChineseName) {
        this.zodiacChineseName = zodiacChineseName;
    }

    public void setZodiacImageResource(int zodiacImageResource) {
        this.zodiacImageResource = zodiacImageResource;
    }

    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    /**
     * toJson and fromJson each delegate to a new PreferenceHelper; fromJson passes the class to it
     * rather than calling the calculating constructor.
     */
    public String toJson() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.toJson(this);
    }
    public static MonthlyChineseZodiac fromJson(String json) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.fromJson(MonthlyChineseZodiac.class, json);
    }

    /**
     * Sets every field from stored values with no lunar or zodiac lookup, so nothing checks that
     * years, ages and names agree.
     */
    public MonthlyChineseZodiac(int zodiacImageResource, String zodiacName, String zodiacChineseName, String year1, String year2, String year3, String year4, String year5, String year6, String age1, String age2, String age3, String age4, String age5, String age6, boolean isThisYearZodiac) {
        this.zodiacImageResource = zodiacImageResource;
        this.zodiacName = zodiacName;
        this.zodiacChineseName = zodiacChineseName;
        this.year1 = year1;
        this.year2 = year2;
        this.year3 = year3;
        this.year4 = year4;
        this.year5 = year5;
        this.year6 = year6;
        this.age1 = age1;
        this.age2 = age2;
        this.age3 = age3;
        this.age4 = age4;
        this.age5 = age5;
        this.age6 = age6;
        this.isThisYearZodiac = isThisYearZodiac;
    }
}

/*
 * Holds one solar term as Gson reads it: a date string plus a key and titles in English, Japanese,
 * Korean, Vietnamese, simplified and traditional Chinese, each bound to its JSON key through
 * @SerializedName. getCalendar turns the date string into a Calendar set to 00:01 local time.
 * getCountdownText sets today to the same time, compares the two and picks a localized phrase from
 * the app resources. The other methods only read or replace single fields, and no state is shared
 * beyond them.
 */
package com.velrobex.yunocalendar.revamp.data.model;

import android.content.Context;

import com.velrobex.thailandcalendar.chinese.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SolarTerm {

    /**
     * Pattern for dateText: two-digit day, two-digit month and four-digit year joined by hyphens.
     * getCalendar parses with it in the default locale and time zone.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";

    @Expose
    @SerializedName("date")
    private String dateText;

    @Expose
    @SerializedName("en")
    private String englishTitle;

    @Expose
    @SerializedName("ja")
    private String japaneseTitle;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("ko")
    private String koreanTitle;

    @Expose
    @SerializedName("vi")
    private String vietnameseTitle;

    @Expose
    @SerializedName("zh")
    private String simplifiedChineseTitle;

    @Expose
    @SerializedName("zh_tw")
    private String traditionalChineseTitle;

    public SolarTerm(String dateText, String englishTitle, String japaneseTitle, String key,
                      String koreanTitle, String vietnameseTitle, String simplifiedChineseTitle,
                      String traditionalChineseTitle) {
        this.dateText = dateText;
        this.englishTitle = englishTitle;
        this.japaneseTitle = japaneseTitle;
        this.key = key;
        this.koreanTitle = koreanTitle;
        this.vietnameseTitle = vietnameseTitle;
        this.simplifiedChineseTitle = simplifiedChineseTitle;
        this.traditionalChineseTitle = traditionalChineseTitle;
    }

    /**
     * Builds a new Calendar on each call, so a caller may change the result without affecting
     * later calls. If dateText cannot be parsed, the stack trace is printed and the calendar keeps
     * the current date, which the lines below still move to 00:01.
     */
    public Calendar getCalendar() {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(dateText));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getCountdownText gives today this same 00:01 time, so the gap between the two calendars
        // is a whole number of days, apart from daylight-saving shifts.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Picks one of five strings by the signed day gap between this term and today: 0 gives today,
     * 1 gives tomorrow, -1 gives yesterday, and larger gaps give a days-to-go or days-ago string
     * with the count filled in.
     */
    public String getCountdownText(Context context) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 1);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        Calendar eventCalendar = getCalendar();
        long timeDiff = eventCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis();
        // Rounded to whole days, so a daylight-saving shift does not change the count. For
        // example, an event on day 12 seen on day 10 gives 2, and one on day 7 gives -3.
        long dayDiff = Math.round((double) timeDiff / TimeUnit.DAYS.toMillis(1));

        String countdownText;
        if (dayDiff == 0) {
            countdownText = context.getString(R.string.calendar_cell_details_today);
        } else if (dayDiff > 0) {
            if (dayDiff == 1) {
                countdownText = context.getString(R.string.calendar_cell_details_tomorrow);
            } else {
                // Reached for gaps of 2 days and more; the count is the format argument, so a gap
                // of 5 fills the string with 5.
                countdownText = context.getString(R.string.calendar_cell_details_days_to_go, dayDiff);
            }
        } else {
            if (dayDiff == -1) {
                countdownText = context.getString(R.string.calendar_cell_details_yesterday);
            } else {
                // The gap is negated so the days-ago string always gets a positive count; a gap of
                // -4 is formatted as 4.
                countdownText = context.getString(R.string.calendar_cell_details_days_ago, dayDiff * -1);
            }
        }
        return countdownText;
    }

    public String getDateText() {
        return dateText;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getJapaneseTitle() {
        return japaneseTitle;
    }

    public String getKey() {
        return key;
    }

    public String getKoreanTitle() {
        return koreanTitle;
    }

    public String getSimplifiedChineseTitle() {
        return simplifiedChineseTitle;
    }

    public String getTraditionalChineseTitle() {
        return traditionalChineseTitle;
    }

    public String getVietnameseTitle() {
        return vietnameseTitle;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public void setJapaneseTitle(String japaneseTitle) {
        this.japaneseTitle = japaneseTitle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKoreanTitle(String koreanTitle) {
        this.koreanTitle = koreanTitle;
    }

    public void setSimplifiedChineseTitle(String simplifiedChineseTitle) {
        this.simplifiedChineseTitle = simplifiedChineseTitle;
    }

    public void setTraditionalChineseTitle(String traditionalChineseTitle) {
        this.traditionalChineseTitle = traditionalChineseTitle;
    }

    public void setVietnameseTitle(String vietnameseTitle) {
        this.vietnameseTitle = vietnameseTitle;
    }
}

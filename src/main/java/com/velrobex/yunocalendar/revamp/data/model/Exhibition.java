/*
 * Models one exhibition event read from JSON, with category and region names in en, zh and ms, an
 * integer yyyyMMdd start date and a day count. getStartCalendar parses that integer into a local
 * calendar at 00:01. getEndCalendar adds numberOfDays - 1 days to a copy, so the event spans an
 * inclusive range of days. getCountdownText and hasPassed measure against today using those two
 * calendars, while compareTo works on the raw integers. The static helpers and toJson move single
 * events and lists to and from JSON through PreferenceHelper.
 */
package com.velrobex.yunocalendar.revamp.data.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.velrobex.thailandcalendar.chinese.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import serialization.PreferenceHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dateutils.DateHelper;

public class Exhibition implements Comparable<Exhibition> {

    /**
     * Builds an Exhibition from one JSON object through PreferenceHelper; toJson is the matching
     * single-object writer.
     */
    public static Exhibition fromJson(String json) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.fromJson(Exhibition.class, json);
    }

    public static String serialiseList(List<Exhibition> exhibitionList) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        // An anonymous TypeToken subclass keeps the generic List<Exhibition> type, which erasure
        // would otherwise lose, so the serializer knows the element type.
        Type listType = new TypeToken<List<Exhibition>>(){}.getType();
        String json = preferenceHelper.toJsonType(exhibitionList, listType);
        return json;
    }

    public static ArrayList<Exhibition> deserialiseList(String json) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        Type listType = new TypeToken<List<Exhibition>>(){}.getType();
        // Reads with the same List<Exhibition> type that serialiseList writes with, so its output
        // comes back with the matching element type.
        ArrayList<Exhibition> exhibitionList = preferenceHelper.fromJsonType(json, listType);
        return exhibitionList;
    }

    @SerializedName("categoryId")
    @Expose
    private int categoryId;
    @SerializedName("categoryName_en")
    @Expose
    private String categoryNameEn;
    @SerializedName("categoryName_zh")
    @Expose
    private String categoryNameZh;
    @SerializedName("categoryName_ms")
    @Expose
    private String categoryNameMs;
    @SerializedName("regionId")
    @Expose
    private int regionId;
    @SerializedName("regionName_en")
    @Expose
    private String regionNameEn;
    @SerializedName("regionName_zh")
    @Expose
    private String regionNameZh;
    @SerializedName("regionName_ms")
    @Expose
    private String regionNameMs;
    @SerializedName("eventName")
    @Expose
    private String eventName;
    /**
     * Held as a yyyyMMdd integer. getStartCalendar parses its decimal string, and compareTo
     * subtracts raw values, which works because eight-digit yyyyMMdd numbers sort the same as
     * their dates.
     */
    @SerializedName("startDate")
    @Expose
    private int startDate;
    /**
     * Counts days inclusively: 1 means the event ends on its start day, since getEndCalendar adds
     * numberOfDays - 1.
     */
    @SerializedName("numberOfDays")
    @Expose
    private int numberOfDays;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("eventUrl")
    @Expose
    private String eventUrl;
    @SerializedName("eventLocation")
    @Expose
    private String eventLocation;
    @SerializedName("latitude")
    @Expose
    private float latitude;
    @SerializedName("longitude")
    @Expose
    private float longitude;
    @SerializedName("googlePlaceId")
    @Expose
    private String googlePlaceId;

    /**
     * Leaves every field at its default of 0, 0.0 or null.
     */
    public Exhibition() {

    }
    public Exhibition(int categoryId, String categoryNameEn, String categoryNameZh, String categoryNameMs, int regionId, String regionNameEn, String regionNameZh, String regionNameMs, String eventName, int startDate, int numberOfDays, String imageUrl, String eventUrl, String eventLocation, float latitude, float longitude, String googlePlaceId) {
        this.categoryId = categoryId;
        this.categoryNameEn = categoryNameEn;
        this.categoryNameZh = categoryNameZh;
        this.categoryNameMs = categoryNameMs;
        this.regionId = regionId;
        this.regionNameEn = regionNameEn;
        this.regionNameZh = regionNameZh;
        this.regionNameMs = regionNameMs;
        this.eventName = eventName;
        this.startDate = startDate;
        this.numberOfDays = numberOfDays;
        this.imageUrl = imageUrl;
        this.eventUrl = eventUrl;
        this.eventLocation = eventLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.googlePlaceId = googlePlaceId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * currentLanguage must be non-null, since contains is called on it. It is matched by
     * substring, and "ms" is checked before "zh", so any string containing "ms" returns the ms
     * name. A string with neither falls back to the en name.
     */
    public String getCategoryName(String currentLanguage) {
        if(currentLanguage.contains("ms")) {
            return getCategoryNameMs();
        } else if (currentLanguage.contains("zh")) {
            return getCategoryNameZh();
        } else {
            return getCategoryNameEn();
        }
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public String getCategoryNameMs() {
        return categoryNameMs;
    }

    public String getCategoryNameZh() {
        return categoryNameZh;
    }

    /**
     * Before the start, counts days to the start; once the start has passed, counts against the
     * end instead. A 5-day event that started 2 days ago gives -2 for the start and an end 2 days
     * ahead, so it shows as ongoing. A 3-day event that started 5 days ago has its end at -3 and
     * shows 3 days ago.
     */
    public String getCountdownText(Context context) {
        Calendar startDate = getStartCalendar();
        //set the reference as this very day
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Both calendars sit at 00:01 local time, so rounding the millisecond gap divided by one
        // day yields a whole day count even across a daylight-saving change.
        long diff = startDate.getTimeInMillis() - today.getTimeInMillis();
        long days = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
        String countdownText;
        if(days == 0) {
            countdownText = context.getString(R.string.calendar_cell_details_today);
        } else if(days > 0) {
            //the event has not started
            if(days == 1) {
                countdownText = context.getString(R.string.calendar_cell_details_tomorrow);
            } else {
                countdownText = context.getString(R.string.calendar_cell_details_days_to_go, days);
            }
        } else {
            //we calculate with reference to end date
            Calendar endDate = getEndCalendar();
            days = Math.round((double) (endDate.getTimeInMillis() - today.getTimeInMillis()) / TimeUnit.DAYS.toMillis(1));
            // An end 0 or more days ahead means the end day is today or later, so the event is
            // ongoing; only a past end day gives yesterday or days ago.
            if(days <= -1) {
                if(days == -1) {
                    countdownText = context.getString(R.string.calendar_cell_details_yesterday);
                } else {
                    countdownText = context.getString(R.string.calendar_cell_details_days_ago, days * -1);
                }
            } else {
                //the event has started and not yet ended
                countdownText = context.getString(R.string.exhibition_details_ongoing);
            }

        }

        return countdownText;
    }

    public Calendar getEndCalendar() {
        // Cloned so that adding days leaves the start calendar unchanged.
        Calendar endDate = (Calendar) getStartCalendar().clone();
        endDate.add(Calendar.DATE, numberOfDays - 1);
        return endDate;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public int getRegionId() {
        return regionId;
    }

    /**
     * Same language rule as getCategoryName, applied to the region names.
     */
    public String getRegionName(String currentLanguage) {
        if(currentLanguage.contains("ms")) {
            return getRegionNameMs();
        } else if (currentLanguage.contains("zh")) {
            return getRegionNameZh();
        } else {
            return getRegionNameEn();
        }
    }

    public String getRegionNameEn() {
        return regionNameEn;
    }

    public String getRegionNameMs() {
        return regionNameMs;
    }

    public String getRegionNameZh() {
        return regionNameZh;
    }

    /**
     * Each call creates a fresh calendar from Calendar.getInstance(). If the parse fails, the
     * stack trace is printed and the calendar keeps the current date, so the event then appears to
     * start today at 00:01.
     */
    public Calendar getStartCalendar() {
        Calendar startCal = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date startDate = format.parse(String.valueOf(getStartDate()));
            startCal.setTime(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 1);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        return startCal;
    }

    public int getStartDate() {
        return startDate;
    }

    /**
     * True once DateHelper.startOfDay of the current time is not before 00:01 on the end day.
     */
    public boolean hasPassed() {
        return ! DateHelper.startOfDay(new Date()).before(getEndCalendar().getTime());
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public void setCategoryNameMs(String categoryNameMs) {
        this.categoryNameMs = categoryNameMs;
    }

    public void setCategoryNameZh(String categoryNameZh) {
        this.categoryNameZh = categoryNameZh;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setRegionNameEn(String regionNameEn) {
        this.regionNameEn = regionNameEn;
    }

    public void setRegionNameMs(String regionNameMs) {
        this.regionNameMs = regionNameMs;
    }

    public void setRegionNameZh(String regionNameZh) {
        this.regionNameZh = regionNameZh;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public String toJson() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.toJson(this);
    }

    /**
     * Earlier start dates sort first, and events starting on the same day are ordered shorter
     * first by numberOfDays.
     */
    @Override
    public int compareTo(Exhibition exhibition) {
        int dayDiff = getStartDate() - exhibition.getStartDate();
        if(dayDiff != 0) {
            return dayDiff;
        }
        return getNumberOfDays() - exhibition.getNumberOfDays();
    }
}

package com.velrobex.yunocalendar.model;

import androidx.annotation.StringRes;

import com.velrobex.thailandcalendar.chinese.R;

import java.util.Locale;

/** The region whose holidays the calendar shows: an id, its name resource and its key (as in the festivals' region keys). */
public class Region {
    public static final String KEY_ALL = "ALL";

    private final int id;
    @StringRes
    private final int nameRes;
    private final String regionKey;

    public Region(int id, @StringRes int nameRes, String regionKey) {
        this.id = id;
        this.nameRes = nameRes;
        this.regionKey = regionKey;
    }

    public int getId() { return id; }
    @StringRes
    public int getNameRes() { return nameRes; }
    public String getRegionKey() { return regionKey; }

    /** The region's name in the given language: the country's display name for a country key, else the key. */
    public String getName(String languageCode) {
        if (regionKey == null || KEY_ALL.equalsIgnoreCase(regionKey)) return KEY_ALL;
        Locale inLanguage = languageCode == null ? Locale.getDefault() : Locale.forLanguageTag(languageCode);
        String name = new Locale("", regionKey.toUpperCase(Locale.ROOT)).getDisplayCountry(inLanguage);
        return name == null || name.isEmpty() ? regionKey : name;
    }

    /** The region for a key of R.array.array_regions_id_include_all ("all" or a country key, any case). */
    public static Region regionStringKeyToRegion(String key) {
        if (key == null || key.isEmpty() || KEY_ALL.equalsIgnoreCase(key)) {
            return new Region(0, R.string.region_all, KEY_ALL);
        }
        String upper = key.toUpperCase(Locale.ROOT);
        // Ids after 0 follow the two letters of the key, so one key always gives the same id.
        return new Region(upper.hashCode(), R.string.region_all, upper);
    }
}

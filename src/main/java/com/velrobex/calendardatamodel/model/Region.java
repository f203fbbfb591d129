package com.velrobex.calendardatamodel.model;

import java.util.ArrayList;
import java.util.List;

/** A region of the calendar data: its key (as in FestDay region keys) and its localised names. */
public class Region {
    private String regionKey;
    private List<FestLabel> regionLabels = new ArrayList<>();

    public String getRegionKey() { return regionKey; }
    public List<FestLabel> getRegionLabels() { return regionLabels == null ? new ArrayList<>() : regionLabels; }

    /** The name in the given locale, else the first name, else the key. */
    public String getName(String localeName) {
        for (FestLabel label : getRegionLabels()) {
            if (label.getLocaleName() != null && label.getLocaleName().equalsIgnoreCase(localeName)) return label.getTitle();
        }
        return getRegionLabels().isEmpty() ? regionKey : getRegionLabels().get(0).getTitle();
    }
}

package com.velrobex.calendardatamodel.model;

/** A title in one locale (festival names, month titles). */
public class FestLabel {
    private String localeName;
    private String title;

    public FestLabel() {
    }

    public FestLabel(String localeName, String title) {
        this.localeName = localeName;
        this.title = title;
    }

    public String getLocaleName() { return localeName; }
    public String getTitle() { return title; }
}

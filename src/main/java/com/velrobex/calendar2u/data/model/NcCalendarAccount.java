/*
 * Mutable record of one calendar. Its identity and owner fields are fixed through the constructor,
 * and it also holds two user choices that can change later: whether the calendar is selected and
 * what colour it uses. getCalendarColor picks which colour to show.
 */
package com.velrobex.calendar2u.data.model;

/** A calendar of the device's calendar provider, with the user's choice to show it and its own colour. */
public class NcCalendarAccount {
    private long id;
    private String accountName;
    private String accountType;
    private String calendarDisplayName;
    private String calendarAccessLevel;
    private String ownerAccount;
    private boolean isPrimary;
    /**
     * False by default. The full constructor leaves it false as well, so selection must be set
     * with setSelectedByUser.
     */
    private boolean isSelectedByUser;
    private int originalCalendarColor;
    /**
     * 0 means no colour has been picked, and the full constructor leaves it at 0.
     */
    private int userDefinedCalendarColor;

    /**
     * Leaves the strings null and the numbers and flags at 0 or false.
     */
    public NcCalendarAccount() {
    }

    public NcCalendarAccount(long id, String accountName, String accountType, String calendarDisplayName,
                             String calendarAccessLevel, String ownerAccount, boolean isPrimary,
                             int originalCalendarColor) {
        this.id = id;
        this.accountName = accountName;
        this.accountType = accountType;
        this.calendarDisplayName = calendarDisplayName;
        this.calendarAccessLevel = calendarAccessLevel;
        this.ownerAccount = ownerAccount;
        this.isPrimary = isPrimary;
        this.originalCalendarColor = originalCalendarColor;
    }

    public long getId() { return id; }
    public String getAccountName() { return accountName; }
    public String getAccountType() { return accountType; }
    public String getCalendarDisplayName() { return calendarDisplayName; }
    public String getCalendarAccessLevel() { return calendarAccessLevel; }
    public String getOwnerAccount() { return ownerAccount; }
    public boolean isPrimary() { return isPrimary; }
    public boolean isSelectedByUser() { return isSelectedByUser; }
    public void setSelectedByUser(boolean selectedByUser) { isSelectedByUser = selectedByUser; }
    public int getOriginalCalendarColor() { return originalCalendarColor; }
    public int getUserDefinedCalendarColor() { return userDefinedCalendarColor; }
    public void setUserDefinedCalendarColor(int color) { this.userDefinedCalendarColor = color; }

    /** The user's colour when one was picked (non-zero), else the calendar's own. */
    public int getCalendarColor() {
        // With a user colour of 0 the original colour is returned. Any other user colour is
        // returned as is, even when it equals the original.
        return userDefinedCalendarColor != 0 ? userDefinedCalendarColor : originalCalendarColor;
    }
}

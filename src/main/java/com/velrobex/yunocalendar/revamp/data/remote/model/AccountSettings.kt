/*
 * A plain holder with one mutable, nullable value per display setting. It has no defaults, checks
 * or logic.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model

/** The account's calendar display settings as the back end stores them; null means not set. */
class AccountSettings {
    var showNotesView: Boolean? = null
    var showPersonalEventsView: Boolean? = null
    var showFestivalsView: Boolean? = null
    var showBirthdayView: Boolean? = null
    var showHomeExhibitionView: Boolean? = null
    /**
     * Stored as an integer code, and this class does not check its range.
     */
    var calendarStyle: Int? = null
    /**
     * Stored as an integer code like calendarStyle and likewise not range-checked here.
     */
    var calendarFirstDayOfWeek: Int? = null
    var enableCalendarFestivalImage: Boolean? = null
    var enableCalendarMoonPhaseIcon: Boolean? = null
    var enableCalendarHorseRaceIcon: Boolean? = null
    var enableCalendarSchoolHolidayHighlight: Boolean? = null
    var enableCalendarChineseDateLabel: Boolean? = null
    var enableCalendarHijriDateLabel: Boolean? = null
    var enableCalendarJawaDateLabel: Boolean? = null
    var enableKoreanDateLabel: Boolean? = null
    var enableHindiDateLabel: Boolean? = null
    var enableNoteIcon: Boolean? = null
    var enableBirthdayIcon: Boolean? = null
    var enablePersonalEventIcon: Boolean? = null
    /**
     * The last toggle. Like every field above it, it starts unset until assigned.
     */
    var showTongShengButtons: Boolean? = null
}

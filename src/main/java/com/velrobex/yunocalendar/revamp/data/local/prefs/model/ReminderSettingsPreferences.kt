package com.velrobex.yunocalendar.revamp.data.local.prefs.model

/** The reminder settings: master switch, notes/birthday/holiday reminders with their day sets, the hour index and the festival cultures. */
data class ReminderSettingsPreferences(
    val reminderOnOff: Boolean = false,
    val reminderNotesEnabledByDefault: Boolean = true,
    val daysToRemindForNote: Set<String> = emptySet(),
    val reminderBirthdays: Boolean = true,
    val daysToRemindForBirthday: Set<String> = emptySet(),
    val reminderHolidays: Boolean = true,
    val daysToRemind: Set<String> = emptySet(),
    val festivalRegion: Set<String> = emptySet(),
    val timeIndexOfToday: Int = 0,
    val reminderMuslimFestivals: Boolean = false,
    val reminderHinduFestivals: Boolean = false,
    val reminderSikhFestivals: Boolean = false,
    val reminderTamilFestivals: Boolean = false,
    val reminderChristianFestivals: Boolean = false,
    val reminderBuddhistTaoistFestivals: Boolean = false,
    val reminderKoreanFestivals: Boolean = false,
    val reminderChineseFirstNFifteen: Boolean = false,
) {
    /** The master switch (same as [reminderOnOff]). */
    val reminderEnabled: Boolean get() = reminderOnOff

    /** The hour index (0-23) at which reminders are shown (same as [timeIndexOfToday]). */
    val reminderTime: Int get() = timeIndexOfToday
}

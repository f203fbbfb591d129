package calendarui

/** The interactive calendar's screen-level state: the day the user has selected, if any (yyyyMMdd). */
data class CalendarScreenState(val selectedDateKey: String? = null)

package holidaymodel

import com.velrobex.yunocalendar.revamp.data.model.FestDayItem

/** The holidays the holiday screen lists for a year, and the position of the one to scroll to. */
data class HolidayListData(val year: Int, val items: List<FestDayItem>, val scrollToIndex: Int = 0)

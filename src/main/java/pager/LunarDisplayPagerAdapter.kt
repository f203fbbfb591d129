package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.almanac.lunar.LunarDisplayFragment
import java.util.Calendar

/**
 * Almanac day pages: a window of days centred on one date (today at first). The first window is
 * built before the activity names its day, so it reaches [HALF_WINDOW] days either side of today,
 * far enough to hold any day of the calendar years around it.
 */
class LunarDisplayPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val calendars = ArrayList<Calendar>()

    init {
        fillWindow(Calendar.getInstance())
    }

    /** Re-centres the window on [calendar]. */
    fun setCalendar(calendar: Calendar) {
        fillWindow(calendar)
        notifyDataSetChanged()
    }

    private fun fillWindow(center: Calendar) {
        calendars.clear()
        for (offset in -HALF_WINDOW..HALF_WINDOW) {
            val day = center.clone() as Calendar
            day.add(Calendar.DAY_OF_YEAR, offset)
            calendars.add(day)
        }
    }

    override fun getCount(): Int = calendars.size

    override fun getItem(position: Int): Fragment = LunarDisplayFragment.newInstance(calendars[position])

    /** Every page is rebuilt after the window moves. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    companion object {
        const val HALF_WINDOW = 3 * 366
    }
}

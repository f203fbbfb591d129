package navigator

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import java.util.Calendar
import screens.Screen

/** Moves the main navigation host between the calendar, a given date and the discover tab. */
class AlmanacCalendarNavigator(var navController: NavController?) {

    fun openCalendar(navOptions: NavOptions?) {
        navController?.navigate(Screen.Home.route, navOptions)
    }

    fun openDiscover(navOptions: NavOptions?) {
        navController?.navigate(Screen.Discover.route, navOptions)
    }

    /** Shows the calendar at a date; [month] counts from 1. */
    fun navigateToDate(year: Int, month: Int, day: Int) {
        navController?.navigate("${Screen.Calendar.route}/$year/$month/$day") { launchSingleTop = true }
    }

    /** Shows the calendar at the day of [calendar], with that day selected. */
    fun showCalendarCell(calendar: Calendar) {
        navigateToDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}

/*
 * Names each destination of the main navigation host by a fixed route string. Because the class is
 * sealed, the set of destinations is closed, so a when over Screen can be exhaustive.
 */
package screens

/** A destination of the main navigation host, named by its route. */
sealed class Screen(val route: String) {
    /**
     * Each route is a plain string with no arguments.
     */
    object Home : Screen("home")
    object Calendar : Screen("calendar")
    object Discover : Screen("discover")
    object Events : Screen("events")
    object Holidays : Screen("holidays")
    object Reminders : Screen("reminders")
    object AccountSettings : Screen("account_settings")
    object ReminderSettings : Screen("reminder_settings")
    object Account : Screen("account")
    object CalendarSettings : Screen("calendar_settings")
    object Notes : Screen("notes")
    object Birthdays : Screen("birthdays")
    object HomeSettings : Screen("home_settings")
}

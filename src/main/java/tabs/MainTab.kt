package tabs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velrobex.thailandcalendar.chinese.R

/** A tab of the main screen's bottom bar or rail: its destination, icon and title. */
enum class MainTab(val destination: TabDestination, @DrawableRes val icon: Int, @StringRes val title: Int) {
    HOME(TabDestination("home"), R.drawable.ic_calendar2u, R.string.month),
    YEARS(TabDestination("years"), R.drawable.holiday_extra, R.string.years),
}

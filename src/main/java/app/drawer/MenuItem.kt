/*
 * Lists the navigation drawer's entries as an enum, each fixing the vector icon to draw, the
 * colour resource that tints it and the string resource of its label. Both resource ids must be
 * resolved against the app's resources before drawing. Declaration order sets each entry's ordinal
 * and the order of the enum's entries, so moving a line changes both.
 */
package app.drawer

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector
import com.velrobex.thailandcalendar.chinese.R

/** An entry of the navigation drawer; DIVIDER and CATEGORY_HEADER are layout-only entries. */
enum class MenuItem(val icon: ImageVector, @ColorRes val iconColor: Int, @StringRes val label: Int) {
    PLANNER(Icons.Filled.Event, R.color.colorPrimary, R.string.calendar_events),
    FESTIVALS_N_HOLIDAYS(Icons.Filled.Celebration, R.color.festival_color, R.string.screen_title_festivals_n_holidays),
    CHINESE_CALENDAR(Icons.Filled.CalendarMonth, R.color.colorChineseLunarDate, R.string.almanac),
    /**
     * SOLAR_TERMS shares its icon colour with CHINESE_CALENDAR, so changing colorChineseLunarDate
     * recolours both.
     */
    SOLAR_TERMS(Icons.Filled.WbSunny, R.color.colorChineseLunarDate, R.string.solar_terms_title),
    COUNTRY_HOLIDAYS(Icons.Filled.DateRange, R.color.long_weekend_holiday, R.string.view_festivals_n_holidays),
    NOTES(Icons.Filled.Notes, R.color.notes_color, R.string.notes),
    BIRTHDAYS(Icons.Filled.Cake, R.color.birthday_color, R.string.birthdays),
    TOOLS(Icons.Filled.Build, R.color.colorAccent, R.string.quick_access),
    /**
     * DIVIDER and CATEGORY_HEADER carry the same label resource, common_more, so code that tells
     * entries apart by label cannot separate them; compare the enum values instead.
     */
    DIVIDER(Icons.Filled.Remove, R.color.text_secondary, R.string.common_more),
    SETTINGS(Icons.Filled.Settings, R.color.text_colorPrimary, R.string.action_settings),
    CATEGORY_HEADER(Icons.Filled.MoreHoriz, R.color.text_secondary, R.string.common_more),
    RATE_APP(Icons.Filled.Star, R.color.colorAccent, R.string.rate),
    SHARE_APP(Icons.Filled.Share, R.color.colorPrimary, R.string.share),
    /**
     * ABOUT is labelled with the version string rather than a separate about text.
     */
    ABOUT(Icons.Filled.Info, R.color.text_colorPrimary, R.string.version),
}

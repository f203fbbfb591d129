package com.velrobex.yunocalendar.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velrobex.thailandcalendar.chinese.R

/** An entry of the main screen's home tab that opens the calendar on a day. */
enum class MainScreenActionItem(@StringRes val title: Int, @DrawableRes val icon: Int) {
    INTERACTIVE_CALENDAR(R.string.month, R.drawable.ic_calendar2u),
}

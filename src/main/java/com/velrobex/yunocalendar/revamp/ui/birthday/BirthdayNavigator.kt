package com.velrobex.yunocalendar.revamp.ui.birthday

/** What the birthday view model asks of the add/edit birthday dialog. */
interface BirthdayNavigator {

    fun close()
}

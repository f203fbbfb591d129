package com.velrobex.yunocalendar.revamp.data.remote.model.note

import com.velrobex.calendardatamodel.model.birthday.Birthday

/** The account's notes and birthdays with the server's sync marks. */
class GetUserAccountNoteAndBirthdayApiResponseData(
    val lastNoteSync: Long,
    val lastBirthdaySync: Long,
    val userAccountNoteList: List<UserAccountNote>,
    val birthdayList: List<Birthday>
)

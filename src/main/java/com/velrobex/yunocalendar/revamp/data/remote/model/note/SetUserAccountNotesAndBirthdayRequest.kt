package com.velrobex.yunocalendar.revamp.data.remote.model.note

/** Uploads the account's pending notes and birthdays in one JSON body. */
class SetUserAccountNotesAndBirthdayRequest(
    val uuid: String,
    val token: String,
    val accountId: String,
    val noteData: SetUserAccountNoteApiRequestData,
    val birthdayData: SetBirthdayApiRequestData
)

package com.velrobex.calendardatamodel.model.birthday

/** The birthdays of one date: dateKey (yyyyMMdd) and the names joined with "§". */
data class Birthday(
    val dateKey: String,
    val content: String
)

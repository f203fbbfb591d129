package com.velrobex.calendardatamodel.model.birthday

import com.google.gson.annotations.SerializedName

/** The birthdays of one date: dateKey (yyyyMMdd) and the names joined with "§". */
data class Birthday(
    @SerializedName(value = "calendarDate", alternate = ["dateKey"])
    val dateKey: String,
    val content: String
)

package com.velrobex.yunocalendar.revamp.data.model

import uitext.UiText

/** A festival as the home and holiday screens show it: texts, date, countdown, image and card colour. */
data class FestDayItem(
    val title: UiText,
    val description: UiText,
    val countDown: UiText,
    val date: String,
    val dateKey: String,
    val year: Int,
    val month: Int,
    val day: Int,
    val imageUrl: String = "",
    val imageResId: Int = 0,
    val backgroundColorResId: Int = 0,
)

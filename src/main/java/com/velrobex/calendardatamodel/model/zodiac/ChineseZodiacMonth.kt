package com.velrobex.calendardatamodel.model.zodiac

/** The zodiac table shown for one month of a year: the twelve signs with their birth years and ages. */
data class ChineseZodiacMonth(
    val year: Int,
    val month: Int,
    val chineseZodiacs: List<ChineseZodiac>,
)

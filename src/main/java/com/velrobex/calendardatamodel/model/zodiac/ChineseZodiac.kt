package com.velrobex.calendardatamodel.model.zodiac

/** One of the twelve signs for a year: id (0 rat … 11 pig), names, whether it is that year's sign, and six birth years twelve apart with their ages. */
data class ChineseZodiac(
    val zodiacId: Int,
    val zodiacName: String,
    val zodiacChineseName: String,
    val isThisYearZodiac: Boolean,
    val year1: String, val age1: String,
    val year2: String, val age2: String,
    val year3: String, val age3: String,
    val year4: String, val age4: String,
    val year5: String, val age5: String,
    val year6: String, val age6: String,
)

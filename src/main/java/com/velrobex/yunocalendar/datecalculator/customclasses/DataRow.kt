package com.velrobex.yunocalendar.datecalculator.customclasses

/** One labelled value of a date-calculator result card. */
data class DataRow(val label: String, val data: String)

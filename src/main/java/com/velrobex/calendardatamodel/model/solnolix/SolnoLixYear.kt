package com.velrobex.calendardatamodel.model.solnolix

/** The long weekends of one year, by month. */
data class SolnoLixYear(val year: Int, val solnoLixMonths: List<SolnoLixMonth>)

/** The long weekends of one month. */
data class SolnoLixMonth(val monthTitle: String, val longWeekends: List<SolnoLix>)

/** One long weekend: the holiday it comes from, a remark, and its days. */
data class SolnoLix(val holidayName: String, val remarks: String, val solnoLixDayArrayList: List<SolnoLixDay>)

/** One day of a long weekend: day of month, day of week (Calendar numbering) and type (0 holiday, 1 weekend, 2 leave). */
data class SolnoLixDay(val day: Int, val dayOfWeek: Int, val type: Int)

/** The long-weekend data in several languages. */
data class SolnoLixLocalisedData(val solnoLixData: List<LocalisedSolnoLixYear>)

/** The long weekends of a year in one language. */
data class LocalisedSolnoLixYear(val localeName: String, val data: SolnoLixYear)

package app.data

/** One birthday on a date: the birth date (month one-based) and the person's name. */
data class BirthdayInfo(val year: Int, val month: Int, val day: Int, val name: String)

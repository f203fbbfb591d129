package app.ui

import calendar.util.parseCalendar
import com.velrobex.calendardatamodel.model.birthday.Birthday
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar

/** Dates of a birthday, read from its yyyyMMdd date key. */
object BirthdayDates {

    private val DATE_KEY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")

    /** The date of birth. */
    @JvmStatic
    fun getDate(birthday: Birthday): LocalDate = LocalDate.parse(birthday.dateKey, DATE_KEY)

    /** The next anniversary on or after [today]; 29 February falls on 28 February in other years. */
    @JvmStatic
    fun nextDate(birthday: Birthday, today: LocalDate = LocalDate.now()): LocalDate {
        val birthDate = getDate(birthday)
        val thisYear = birthDate.withYear(today.year)
        return if (thisYear.isBefore(today)) birthDate.withYear(today.year + 1) else thisYear
    }
}

fun Birthday.toLocalDate(): LocalDate = BirthdayDates.getDate(this)

/** True when this year's anniversary has passed, so the countdown runs to next year's. */
fun Birthday.isCountdown(): Boolean = BirthdayDates.nextDate(this).year > LocalDate.now().year

fun getNextBirthdayLocalDate(birthday: Birthday): LocalDate = BirthdayDates.nextDate(birthday)

/** The next anniversary at the start of its day, or null when the date key does not parse. */
fun getNextBirthdayCalendar(birthday: Birthday): Calendar? = try {
    val next = BirthdayDates.nextDate(birthday)
    Calendar.getInstance().apply {
        timeInMillis = next.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }
} catch (e: Exception) {
    null
}

/** Days from today to the next anniversary; 0 on the day itself. */
fun getDaysToNextBirthday(birthday: Birthday): Long =
    ChronoUnit.DAYS.between(LocalDate.now(), BirthdayDates.nextDate(birthday))

/** The birth date of this entry (its yyyyMMdd date key) at local midnight, or null when the key does not parse. */
fun Birthday.toCalendar(): Calendar? = parseCalendar(dateKey)

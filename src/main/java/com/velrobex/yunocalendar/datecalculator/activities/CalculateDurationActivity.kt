/*
 * Date-calculator form that holds a start and an end LocalDateTime, both first set to the current
 * minute, and lets the user change them through date and time pickers. Each picker writes back
 * into these two fields, and showDates then redraws the four text views from them. When Calculate
 * is pressed, the include-time switch decides whether openResult keeps the times or cuts both ends
 * to midnight before sending them to the result screen as UTC epoch seconds.
 */
package com.velrobex.yunocalendar.datecalculator.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.util.formatTime
import app.data.DataManager
import app.dates.StartDateSetListener
import app.picker.EndDateSetListener
import app.theme.ThemeUtils
import app.ui.listeners.CalculateDurationClickListener
import app.ui.listeners.DurationCheckedChangeListener
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import dagger.hilt.android.AndroidEntryPoint
import prefs.PreferenceUtils
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import javax.inject.Inject

/** Date calculator: picks a start and an end date, optionally with times, and opens the duration result. */
@AndroidEntryPoint(AdmobActivity::class)
class CalculateDurationActivity : Hilt_CalculateDurationActivity() {

    /**
     * Supplies the language code for the date pattern and the theme setting that decides whether
     * the pickers are dark.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Null only until onCreate sets it. Every method here reads it with !!, so nothing may clear
     * it later.
     */
    @JvmField
    var startDateTime: LocalDateTime? = null

    @JvmField
    var endDateTime: LocalDateTime? = null

    /** The first day of the week shown by the date pickers, a Calendar day constant. */
    @JvmField
    var firstDayOfWeek: Int = Calendar.SUNDAY

    /**
     * Its checked state is read only when Calculate is pressed, so switching it never changes the
     * stored times.
     */
    @JvmField
    var toggleButton: CompoundButton? = null

    @JvmField
    var startTimeView: View? = null

    @JvmField
    var startIncludeTimeIcon: TextView? = null

    /**
     * Built together with the activity and passed to the start DatePickerDialog as the callback
     * for a picked date.
     */
    @JvmField
    val startDateSetListener = StartDateSetListener(this)

    @JvmField
    val endDateSetListener = EndDateSetListener(this)

    /**
     * Read from the "is24HourFormat" preference, false when unset. It controls both the time text
     * and the clock style of the time picker.
     */
    private var is24HourFormat: Boolean = false
    private lateinit var textViewStartDate: TextView
    private lateinit var textViewEndDate: TextView
    private lateinit var textViewStartTime: TextView
    private lateinit var textViewEndTime: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculate_duration)
        AnalyticsHelper.logScreen(this, "Calculate Duration Screen")

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing "firstDayOfWeek" extra gives Sunday.
        firstDayOfWeek = intent.getIntExtra("firstDayOfWeek", Calendar.SUNDAY)
        is24HourFormat = PreferenceUtils.getBoolean(this, "is24HourFormat", false)

        // Both ends start at the current minute, so an untouched form gives a zero duration.
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        // LocalDateTime is immutable, so both ends can share one value. Each edit builds a new
        // instance and replaces only that end.
        startDateTime = now
        endDateTime = now

        textViewStartDate = findViewById(R.id.text_view_start_date)
        textViewEndDate = findViewById(R.id.text_view_end_date)
        textViewStartTime = findViewById(R.id.text_view_start_time)
        textViewEndTime = findViewById(R.id.text_view_end_time)
        startTimeView = findViewById(R.id.layout_start_time)
        startIncludeTimeIcon = findViewById(R.id.text_view_include_time_icon)
        toggleButton = findViewById(R.id.switch_include_time)

        // The include-time row and the end date use shared listener classes told apart by the
        // index 0 or 1. The start date and both times use lambdas defined here.
        toggleButton!!.setOnCheckedChangeListener(DurationCheckedChangeListener(this))
        findViewById<View>(R.id.layout_include_time).setOnClickListener(CalculateDurationClickListener(this, 0))
        textViewEndDate.setOnClickListener(CalculateDurationClickListener(this, 1))
        textViewStartDate.setOnClickListener { showStartDatePicker() }
        textViewStartTime.setOnClickListener { showTimePicker(true) }
        textViewEndTime.setOnClickListener { showTimePicker(false) }
        findViewById<Button>(R.id.button_calculate).setOnClickListener { openResult() }

        // Times are hidden until "include time" is switched on.
        startTimeView!!.visibility = View.GONE
        // Must run last, because it needs the lateinit views assigned and both date-times set.
        showDates()
    }

    /** Writes the chosen dates and times into their fields. */
    fun showDates() {
        // A code containing "zh" gives an unpadded year年month月day日 pattern. Any other code gives
        // day, short month name and year, with the month name taken from the default locale.
        val formatter = DateTimeFormatter.ofPattern(if (dataManager.getLanguageCode().contains("zh")) "yyyy年M月d日" else "d MMM yyyy")
        textViewStartDate.text = formatter.format(startDateTime)
        textViewEndDate.text = formatter.format(endDateTime)
        // Times are drawn even while hidden, so they are already current when include time is
        // switched on.
        textViewStartTime.text = startDateTime!!.formatTime(is24HourFormat)
        textViewEndTime.text = endDateTime!!.formatTime(is24HourFormat)
    }

    private fun showStartDatePicker() {
        val start = startDateTime!!
        // The picker counts months from zero, so March (monthValue 3) is passed as 2.
        val datePickerDialog = DatePickerDialog.newInstance(startDateSetListener, start.year, start.monthValue - 1, start.dayOfMonth)
        datePickerDialog.setTitle(getString(R.string.date_picker_title_start_date))
        datePickerDialog.version = DatePickerDialog.Version.VERSION_1
        datePickerDialog.isThemeDark = ThemeUtils.isDarkTheme(dataManager.getThemeSetting())
        // Uses the Calendar day constant taken from the intent, so the grid starts on the same day
        // as the screen that opened this one.
        datePickerDialog.setFirstDayOfWeek(firstDayOfWeek)
        datePickerDialog.show(supportFragmentManager, "startDatePickerDialog")
    }

    private fun showTimePicker(isStart: Boolean) {
        // Opens at the chosen end's current hour and minute.
        val current = (if (isStart) startDateTime else endDateTime)!!
        val timePickerDialog = TimePickerDialog.newInstance({ _, hourOfDay, minute, _ ->
            if (isStart) startDateTime = startDateTime!!.withHour(hourOfDay).withMinute(minute)
            else endDateTime = endDateTime!!.withHour(hourOfDay).withMinute(minute)
            // Only the hour and minute are replaced, so the date and the zero seconds set in
            // onCreate stay as they were.
            showDates()
        }, current.hour, current.minute, is24HourFormat)
        timePickerDialog.version = TimePickerDialog.Version.VERSION_1
        timePickerDialog.isThemeDark = ThemeUtils.isDarkTheme(dataManager.getThemeSetting())
        // Each end has its own fragment tag.
        timePickerDialog.show(supportFragmentManager, if (isStart) "startTimePickerDialog" else "endTimePickerDialog")
    }

    /**
     * Passes both ends as epoch seconds read as UTC, the form the result screen reads back. Without
     * "include time" both ends count from the start of their day.
     */
    private fun openResult() {
        val includeTime = toggleButton!!.isChecked
        // Without time, 14:30 on a day becomes 00:00 on that same day, so two picks on one day
        // always give equal values.
        val start = if (includeTime) startDateTime!! else startDateTime!!.toLocalDate().atStartOfDay()
        val end = if (includeTime) endDateTime!! else endDateTime!!.toLocalDate().atStartOfDay()
        val intent = Intent(this, CalculateDurationResultActivity::class.java)
        // Both ends use UTC, so their difference is the plain wall-clock gap with no
        // daylight-saving shift. For example, midnight to midnight on consecutive days differs by
        // 86400.
        intent.putExtra("startDate", start.toEpochSecond(ZoneOffset.UTC))
        intent.putExtra("endDate", end.toEpochSecond(ZoneOffset.UTC))
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This screen does nothing when an interstitial loads or when the user changes.
     */
    override fun onAdsReady() {}

    override fun onUserChanged(user: YunoUser) {}

    companion object
}

/*
 * Shows the result of a date-duration calculation on one screen: two epoch-second values from the
 * launching intent are read as UTC date-times, then turned into a toolbar title, a
 * years/months/days summary and a card of unit conversions. All of this runs once in onCreate, in
 * a fixed order: ads and the time-format preference, then views, then dates, then title, summary
 * and card. Both the hardware back action and the toolbar up arrow go through onBackPressed, which
 * shows a loaded interstitial instead of leaving.
 */
package com.velrobex.yunocalendar.datecalculator.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import ads.AdLoadListener
import app.calendar.util.formatTime
import app.data.DataManager
import prefs.PreferenceUtils
import app.ui.listeners.CoroutineLauncher
import app.ui.listeners.HomeClickListener
import messages.MessageUtils.showToast
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.datecalculator.customclasses.DataRow
import com.velrobex.yunocalendar.datecalculator.views.DataCardView
import com.velrobex.yunocalendar.datecalculator.views.DataRowLinearLayout
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

@AndroidEntryPoint(AdmobActivity::class)
class CalculateDurationResultActivity : Hilt_CalculateDurationResultActivity() {

    /**
     * Used only to read the language code that chooses the date pattern for the title.
     */
    @Inject
    lateinit var dataManager: DataManager

    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var linearLayoutContent: LinearLayout
    private lateinit var textViewDuration: TextView
    private lateinit var startDate: LocalDateTime
    private lateinit var endDate: LocalDateTime
    /**
     * Read from preferences in onCreate, defaulting to false, and passed to formatTime for the
     * same-day title.
     */
    private var is24HourFormat: Boolean = false
    private val homeClickListener = HomeClickListener(this)

    /**
     * When an interstitial is loaded, super is not called, so this method does not leave the
     * screen itself in that case.
     */
    override fun onBackPressed() {
        if (adsManager.isInterstitialLoaded)
            adsManager.showInterstitialAd(this)
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculate_duration_result)
        AnalyticsHelper.logScreen(this, "Calculate Duration Result Screen")

        //Load Banner AdView
        loadBannerAd(findViewById<FrameLayout>(R.id.frame_layout_adview), getString(R.string.calculate_duration_result_banner_ad_unit_id))

        //Load Interstitial AdView
        adsManager.loadInterstitialAd(
            this,
            getString(R.string.calculate_duration_result_interstitial_ad_unit_id),
            AdLoadListener(this)
        )

        //Get time format
        is24HourFormat = PreferenceUtils.getBoolean(
            this,
            "is24HourFormat",
            false
        )

        //Get View
        linearLayoutContent = findViewById(R.id.linear_layout_content)
        textViewDuration = findViewById(R.id.text_view_duration)


        //Set Button Clicks.
        findViewById<Button>(R.id.button_home).setOnClickListener(homeClickListener)
        findViewById<CardView>(R.id.cv_promo).setOnClickListener(CoroutineLauncher(this))

        //Get data passed from the previous activity.
        if (intent.extras == null) {
            // Execution goes on after this message: both dates below fall back to now, so the
            // screen shows a zero duration instead of failing.
            showToast(R.string.error_occurred, this)
            AnalyticsHelper.logEvent(this, "Error", "Error passing dates to Calculate Duration Result Screen")
        }

        // The long is read as seconds since the epoch with zero nanoseconds at offset UTC, so the
        // device time zone never shifts the wall time. A missing key makes getLong return 0, which
        // gives midnight at the start of 1970.
        startDate = if (intent.extras == null) LocalDateTime.now() else LocalDateTime.ofEpochSecond(
            intent.extras!!.getLong("startDate"),
            0,
            ZoneOffset.UTC
        )
        endDate = if (intent.extras == null) LocalDateTime.now() else LocalDateTime.ofEpochSecond(
            intent.extras!!.getLong("endDate"),
            0,
            ZoneOffset.UTC
        )


        // Converting back through the same UTC offset and formatting in UTC keeps the calendar day
        // the same as in the LocalDateTime, so equal yyyyMMdd strings mean start and end fall on
        // the same day.
        val startDateToCompare = Date.from(startDate.atOffset(ZoneOffset.UTC).toInstant())
        val endDateToCompare = Date.from(endDate.atOffset(ZoneOffset.UTC).toInstant())
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val formattedTitle: String

        //Set activity title
        if (dateFormat.format(startDateToCompare) == dateFormat.format(endDateToCompare)) {
            // On the same day only the times are shown, joined by the localized "to" string.
            formattedTitle = "${startDate.formatTime(is24HourFormat)} ${getString(R.string.to)} ${endDate.formatTime(is24HourFormat)}"
        } else {
            // A language code containing "zh" picks a year-month-day pattern with Chinese unit
            // characters, and any other code picks "d MMM yyyy". uppercase then only affects the
            // letters of the month abbreviation.
            val startDateFormatterFullCase1 =
                DateTimeFormatter.ofPattern(if (dataManager.getLanguageCode().contains("zh")) "yyyy年M月d日" else "d MMM yyyy")
            val startDateFormattedNumCase1 = startDateFormatterFullCase1.format(startDate)

            val endDateFormatterFullCase1 =
                DateTimeFormatter.ofPattern(if (dataManager.getLanguageCode().contains("zh")) "yyyy年M月d日" else "d MMM yyyy")
            val endDateFormattedNumCase1 = endDateFormatterFullCase1.format(endDate)

            formattedTitle =
                "${startDateFormattedNumCase1.uppercase()} ${getString(R.string.to)} ${endDateFormattedNumCase1.uppercase()}"
        }

        toolbar = findViewById(R.id.toolbar)
        toolbar.title = formattedTitle
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Period compares dates only and ignores the time of day, while Duration counts the exact
        // time between both moments. If the end is before the start, the period parts are
        // negative.
        val period: Period = Period.between(startDate.toLocalDate(), endDate.toLocalDate())
        val duration: Duration = Duration.between(startDate, endDate)

        // The singular label is used only for exactly 1, so 0 and negative counts take the plural.
        val yearsText = period.years.toString() + if (period.years == 1) {
            " " + getString(R.string.date_calculator_year)
        } else {
            " " + getString(R.string.years)
        }
        val monthsText = period.months.toString() + if (period.months == 1) {
            " " + getString(R.string.month)
        } else {
            " " + getString(R.string.months)
        }
        val daysText = period.days.toString() + if (period.days == 1) {
            " " + getString(R.string.day)
        } else {
            " " + getString(R.string.days)
        }

        // Only positive parts are shown
        val durationParts = ArrayList<String>()
        // Zero and negative parts are dropped. For example, 1 year, 0 months and 3 days gives "1
        // year 3 days".
        if (period.years > 0) {
            durationParts.add(yearsText)
        }
        if (period.months > 0) {
            durationParts.add(monthsText)
        }
        if (period.days > 0) {
            durationParts.add(daysText)
        }

        // Each part is followed by a space and the trailing space is trimmed, which leaves single
        // spaces between the parts.
        var durationText = ""
        for (durationPart in durationParts) {
            durationText = durationText + durationPart + " "
        }
        val trimmedDurationText = durationText.trim()

        //Set textview text
        textViewDuration.text = if (TextUtils.isEmpty(trimmedDurationText)) {
            "0 " + getString(R.string.days)
        } else {
            trimmedDurationText
        }

        //Get conversion
        val period2: Period = Period.between(startDate.toLocalDate(), endDate.toLocalDate())
        val duration2: Duration = Duration.between(startDate, endDate)
        // Months count as 1/12 of a year and days as 1/365. For example, 1 year, 6 months and 15
        // days gives 1 + 0.5 + 0.041 = 1.541. String.format uses the default locale, so the
        // decimal separator may be a comma.
        val yearsDecimalFormatted =
            String.format("%.3f", period2.years * 1.0 + period2.months * 1.0 / 12 + period2.days * 1.0 / 365)
        // Days count as 1/30 of a month here, so the same example gives 12 + 6 + 0.5 = 18.500.
        val monthsDecimalFormatted =
            String.format("%.3f", period2.years * 12.0 + period2.months * 1.0 + period2.days * 1.0 / 30)
        // toDays drops any partial day first. For example, 10 whole days gives 10 / 7 = 1.429.
        val weeksDecimalFormatted =
            String.format("%.3f", duration2.toDays() * 1.0 / 7)
        val daysDecimalFormatted =
            String.format("%d", duration2.toDays())
        // Hours, minutes and seconds are totals, not remainders. For example, 1 day and 2 hours
        // gives 26 hours and 1560 minutes.
        val hoursFormatted =
            String.format("%d", duration2.toHours())
        val minutesFormatted =
            String.format("%d", duration2.toMinutes())
        val secondsFormattted =
            String.format("%d", duration2.seconds)

        //Add Conversion Data.
        val dataRows: ArrayList<DataRowLinearLayout> = arrayListOf(
            DataRowLinearLayout(this, DataRow(getString(R.string.years_label), yearsDecimalFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.months_label), monthsDecimalFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.weeks_label), weeksDecimalFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.days_label), daysDecimalFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.hours_label), hoursFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.minutes_label), minutesFormatted)),
            DataRowLinearLayout(this, DataRow(getString(R.string.seconds_label), secondsFormattted))
        )

        val checkerCardView = DataCardView(
            this,
            getString(R.string.more_results),
            dataRows
        )

        // The card is added at runtime after the views that are already in the content layout.
        linearLayoutContent.addView(checkerCardView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // The toolbar up arrow uses the same interstitial check as the back action.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Nothing on this screen reacts to ads being ready or to a change of user.
     */
    override fun onAdsReady() {}

    override fun onUserChanged(user: YunoUser) {}

    companion object
}

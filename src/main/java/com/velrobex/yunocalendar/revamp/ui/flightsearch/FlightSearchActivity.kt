/*
 * Runs a flight search screen: it reads optional departure and return dates from the intent extras
 * and otherwise uses tomorrow and five days after that. It hands these dates to the view model and
 * starts loadFlightSearch. The view model then calls back through the FlightSearchView methods to
 * open airport search, show a date picker or open a result URL. Picked airports come back in
 * onActivityResult as Gson JSON under "airport". Back presses show an exit ad when one is ready.
 */
package com.velrobex.yunocalendar.revamp.ui.flightsearch

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.ui.airportsearch.AirportSearchActivity
import ads.AdsManager as AppConfig
import dagger.hilt.android.AndroidEntryPoint
import databinding.FlightSearchBinding
import dateutils.DateHelper as DateUtil
import flightsearch.FlightSearchView
import kotlinx.coroutines.launch
import permission.PermissionDialogs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import com.velrobex.yunocalendar.revamp.ui.base.BaseExitAdsActivity

@AndroidEntryPoint(BaseExitAdsActivity::class)
class FlightSearchActivity : Hilt_FlightSearchActivity(), FlightSearchView {

    private var binding: FlightSearchBinding? = null
    private val viewModel by viewModels<FlightSearchViewModel>()

    /**
     * Both dates are null until onCreate fills them. Later methods dereference them with !!, so
     * they rely on onCreate having run first.
     */
    private var departureDate: Calendar? = null
    private var returnDate: Calendar? = null
    /**
     * The gap in days between the default departure and return dates. showDatePicker recomputes it
     * from the current dates.
     */
    private var tripLengthDays = 5

    override fun getLayoutResId(): Int = R.layout.activity_flight_search

    override fun getBaseViewModel(): BaseViewModel<*, *> = viewModel

    override fun getTrackingName(): String = "FlightSearchActivity"

    override fun onPrepareScreen() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = dataBinding as FlightSearchBinding?
        viewModel.navigator = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        intent.extras?.let {
            // A missing key yields an empty string, which skips parsing and leaves that date for
            // the defaults below.
            val extraDepartureDateStr = it.getString(DEPARTURE_DATE_KEY, "")
            val extraReturnDateStr = it.getString(RETURN_DATE_KEY, "")
            if (!TextUtils.isEmpty(extraDepartureDateStr)) {
                departureDate = Calendar.getInstance()
                departureDate?.time = DateUtil.parseDate(extraDepartureDateStr, "yyyyMMdd")
            }
            if (!TextUtils.isEmpty(extraReturnDateStr)) {
                returnDate = Calendar.getInstance()
                returnDate?.time = DateUtil.parseDate(extraReturnDateStr, "yyyyMMdd")
            }
            it.getBoolean(IS_FROM_INTERACTIVE_CALENDAR_SCREEN, true)
        }
        supportActionBar?.setTitle(R.string.flight_search_toolbar_title)

        AnalyticsHelper.logScreen(this, "Flight Search Screen")

        val adViewLayout = findViewById<FrameLayout>(R.id.frame_layout_adview)
        // The !! assumes the ad provider has already been set on AdsManager.
        val bannerAdUnitId = AppConfig.adProvider!!.getBannerAdUnitId(this)
        exitHelper.loadBannerAd(this, adViewLayout, bannerAdUnitId, false)
        adView = AppConfig.adProvider!!.createAdView(this)

        // The defaults keep the current time of day: departure is now plus one day, and return is
        // that moment plus tripLengthDays, five days later.
        if (departureDate == null) {
            departureDate = Calendar.getInstance()
            departureDate?.add(Calendar.DAY_OF_YEAR, 1)
        }
        if (returnDate == null) {
            returnDate = Calendar.getInstance()
            returnDate?.time = departureDate!!.time
            returnDate?.add(Calendar.DAY_OF_YEAR, tripLengthDays)
        }

        val flightSearchViewModel = viewModel
        flightSearchViewModel.viewModelScope.launch {
            flightSearchViewModel.loadFlightSearch()
        }

        val departureCalendar = departureDate!!
        viewModel.departureDate = departureCalendar
        // The format is created only when the view model lacks one, so a view model kept across
        // recreation reuses it. It uses the default locale.
        if (viewModel.dateFormat == null) {
            viewModel.dateFormat = SimpleDateFormat("dd MMM yyyy")
        }
        viewModel.departureDateText.set(viewModel.dateFormat!!.format(departureCalendar.time))
        viewModel.setReturnDate(returnDate!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both branches read the JSON under "airport", using an empty string when it is absent,
        // and differ only in which view model setter gets the parsed Airport.
        if (requestCode == REQUEST_CODE_DEPARTURE_AIRPORT_SEARCH && data != null && resultCode == RESULT_OK) {
            val extras = data.extras
            val airportJson = extras?.getString("airport") ?: ""
            val airport = Gson().fromJson<Airport>(airportJson, Airport::class.java)
            viewModel.setDepartureAirport(airport)
        } else if (requestCode == REQUEST_CODE_RETURN_AIRPORT_SEARCH && data != null && resultCode == RESULT_OK) {
            val extras = data.extras
            val airportJson = extras?.getString("airport") ?: ""
            val airport = Gson().fromJson<Airport>(airportJson, Airport::class.java)
            viewModel.setReturnAirport(airport)
        } else {
            // Catch-all.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow is handled the same way as a back press.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When an exit ad is ready, it is shown instead of finishing the activity here.
        if (exitHelper.isExitAdReady()) {
            exitHelper.showExitAd(this)
        } else {
            finish()
        }
    }

    override fun openAirportSearch(isDeparture: Boolean) {
        // Only departure search asks for location permission first. Granting and dismissing both
        // open the airport search, so the choice changes just the permission state.
        if (isDeparture) {
            PermissionDialogs.requestLocationPermissions(this, object : PermissionDialogs.PermissionCallback {
                override fun onDismissed() {
                    AirportSearchActivity.start(this@FlightSearchActivity, isDeparture)
                }

                override fun onGranted() {
                    AirportSearchActivity.start(this@FlightSearchActivity, isDeparture)
                }
            })
        } else {
            AirportSearchActivity.start(this, isDeparture)
        }
    }

    override fun showDatePicker(firstDayOfWeekFromLocal: Int, isDeparture: Boolean) {
        val today: Calendar = Calendar.getInstance()
        // today is truncated to midnight so that the current day stays selectable when it is used
        // as the departure minimum.
        today.set(Calendar.HOUR_OF_DAY, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        today.set(Calendar.MILLISECOND, 0)
        // Days are truncated toward zero. A 5-day gap of 432,000,000 ms gives 5, while a gap of
        // 4.5 days gives 4.
        tripLengthDays = TimeUnit.MILLISECONDS.toDays(returnDate!!.getTimeInMillis() - departureDate!!.getTimeInMillis()).toInt()
        val calendarView: Calendar = Calendar.getInstance()
        // The dialog opens on the date being edited.
        if (isDeparture) {
            calendarView.time = departureDate!!.time
        } else {
            calendarView.time = returnDate!!.time
        }
        val dateDateDialog = DatePickerDialog(
            this,
            object : OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // Only the view model receives the picked date; it is responsible for updating
                    // the shown dates.
                    viewModel.onDateSet(year, monthOfYear, dayOfMonth, isDeparture)
                }
            },
            calendarView.get(Calendar.YEAR),
            calendarView.get(Calendar.MONTH),
            calendarView.get(Calendar.DAY_OF_MONTH)
        )
        if (isDeparture) {
            dateDateDialog.getDatePicker().setMinDate(today.getTimeInMillis())
        } else {
            // A return date cannot be earlier than the departure timestamp held by this activity.
            dateDateDialog.getDatePicker().setMinDate(departureDate!!.getTimeInMillis())
        }
        dateDateDialog.getDatePicker().setFirstDayOfWeek(firstDayOfWeekFromLocal)
        dateDateDialog.show()
    }

    override fun openUrl(url: String) {
        AnalyticsHelper.logEvent(this, "Flight Search Screen", "Pressed Find Flights")
        // If no app can handle ACTION_VIEW for the URL, startActivity throws
        // ActivityNotFoundException.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    companion object {

        // Airport search.
        private const val REQUEST_CODE_DEPARTURE_AIRPORT_SEARCH = 5560
        private const val REQUEST_CODE_RETURN_AIRPORT_SEARCH = 5561
        /**
         * Both date keys hold strings in yyyyMMdd form, which onCreate parses. An absent or empty
         * value falls back to the defaults.
         */
        private const val DEPARTURE_DATE_KEY = "DEPARTURE_DATE_KEY"
        private const val RETURN_DATE_KEY = "RETURN_DATE_KEY"
        private const val IS_FROM_INTERACTIVE_CALENDAR_SCREEN = "IS_FROM_INTERACTIVE_CALENDAR_SCREEN"
    }
}

/*
 * Keeps the flight search form's departure and return airports and dates, and mirrors each of them
 * into an observable text field for binding. loadFlightSearch restores the last chosen airports
 * from the data manager. The airport setters show the new choice at once and store it in the
 * background. onDateSet writes the picked day into the screen's Calendar objects and keeps the
 * return day from falling before the departure. Click handlers send the navigator to the airport
 * search, the date picker or the search URL that the data manager builds. Dates are formatted with
 * dateFormat, which is created on first use if unset.
 */
package com.velrobex.yunocalendar.revamp.ui.flightsearch

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import dagger.hilt.android.lifecycle.HiltViewModel
import flightsearch.FlightSearchView
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Holds the chosen airports and dates of the flight search and builds the search link from them. */
@HiltViewModel
class FlightSearchViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<DataManager, FlightSearchView>(dataManager, schedulerProvider) {

    /**
     * Null until the first departure day is picked. onFindFlightClick does nothing while it or
     * returnDate is null.
     */
    var departureDate: Calendar? = null
    private var returnDate: Calendar? = null
    /**
     * Setting it before the first formatting replaces the default "dd MMM yyyy" pattern.
     */
    var dateFormat: SimpleDateFormat? = null

    private var departureAirport: Airport? = null
    private var returnAirport: Airport? = null

    val departureDateText = ObservableField("")
    val returnDateText = ObservableField("")
    val departureAirportText = ObservableField("")
    val returnAirportText = ObservableField("")

    /** Shows the airports chosen last time. */
    suspend fun loadFlightSearch() {
        // A null outbound airport leaves the departure field empty.
        dataManager.getLastSelectedOutboundAirport()?.let { showDepartureAirport(it) }
        val inbound = dataManager.getLastSelectedInboundAirport()
        // An inbound airport without an IATA code is not shown.
        if (!inbound.iata.isNullOrEmpty()) showReturnAirport(inbound)
    }

    fun setDepartureAirport(airport: Airport?) {
        // A null airport leaves the current choice unchanged.
        if (airport == null) return
        showDepartureAirport(airport)
        // Launched in viewModelScope, so saving does not delay the screen update.
        viewModelScope.launch { dataManager.setLastSelectedOutboundAirport(airport) }
    }

    fun setReturnAirport(airport: Airport?) {
        if (airport == null) return
        showReturnAirport(airport)
        viewModelScope.launch { dataManager.setLastSelectedInboundAirport(airport) }
    }

    fun setReturnDate(calendar: Calendar) {
        // Keeps the passed Calendar object itself, so later changes to that object move the stored
        // return date.
        returnDate = calendar
        returnDateText.set(format(calendar))
    }

    /**
     * The picked day is written into the screen's own calendar objects. A departure after the return
     * day moves the return day to the departure day.
     */
    fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int, isDeparture: Boolean) {
        if (isDeparture) {
            // Created from the current time on the first pick. set(year, month, day) keeps its
            // time of day, and month is zero-based as in Calendar.
            val departure = departureDate ?: Calendar.getInstance().also { departureDate = it }
            departure.set(year, monthOfYear, dayOfMonth)
            departureDateText.set(format(departure))
            val currentReturn = returnDate
            // before() compares full times. For example, a return on 10 March and a departure set
            // to 12 March move the return to 12 March.
            if (currentReturn != null && currentReturn.before(departure)) {
                // Only the time is copied, so the return Calendar stays separate from the
                // departure Calendar.
                currentReturn.time = departure.time
                setReturnDate(currentReturn)
            }
        } else {
            // When no return day exists yet, a new Calendar for the current time is filled in.
            val returnCalendar = returnDate ?: Calendar.getInstance()
            returnCalendar.set(year, monthOfYear, dayOfMonth)
            setReturnDate(returnCalendar)
        }
    }

    fun onDepartureAirportClick() {
        // The flag passed to the navigator is true for departure and false for return, as in
        // openAirportSearch(false) below.
        navigator?.openAirportSearch(true)
    }

    fun onReturnAirportClick() {
        navigator?.openAirportSearch(false)
    }

    fun onDepartureDateClick() {
        // Gives the picker the default locale's first day of the week.
        navigator?.showDatePicker(Calendar.getInstance().firstDayOfWeek, true)
    }

    fun onReturnDateClick() {
        navigator?.showDatePicker(Calendar.getInstance().firstDayOfWeek, false)
    }

    /** A missing airport opens its search first; otherwise the search page for both airports and dates opens. */
    fun onFindFlightClick() {
        val from = departureAirport?.iata
        val to = returnAirport?.iata
        val departure = departureDate
        val back = returnDate
        when {
            // A missing departure airport is asked for before a missing return airport, and both
            // are asked for before the dates are checked.
            from.isNullOrEmpty() -> navigator?.openAirportSearch(true)
            to.isNullOrEmpty() -> navigator?.openAirportSearch(false)
            // When either date is still null, no branch matches and nothing happens.
            departure != null && back != null ->
                navigator?.openUrl(dataManager.getFlightSearchUrl(from, to, departure, back))
        }
    }

    private fun showDepartureAirport(airport: Airport) {
        departureAirport = airport
        departureAirportText.set(airportLabel(airport))
    }

    private fun showReturnAirport(airport: Airport) {
        returnAirport = airport
        returnAirportText.set(airportLabel(airport))
    }

    private fun airportLabel(airport: Airport): String =
        listOfNotNull(airport.iata, airport.name).filter { it.isNotBlank() }.joinToString(" - ")

    private fun format(calendar: Calendar): String =
        (dateFormat ?: SimpleDateFormat("dd MMM yyyy").also { dateFormat = it }).format(calendar.time)
}

package flightsearch

/** The flight-search screen as its view model drives it: airport and date pickers, and the result page. */
interface FlightSearchView {

    fun openAirportSearch(isDeparture: Boolean)

    fun showDatePicker(firstDayOfWeekFromLocal: Int, isDeparture: Boolean)

    fun openUrl(url: String)
}

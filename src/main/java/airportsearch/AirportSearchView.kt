package airportsearch

import com.velrobex.yunocalendar.revamp.data.remote.model.Airport

/** The airport search screen as its view model drives it. */
interface AirportSearchView {

    fun showAirports(airports: List<Airport>)

    fun showErrorMessage(e: Throwable)
}

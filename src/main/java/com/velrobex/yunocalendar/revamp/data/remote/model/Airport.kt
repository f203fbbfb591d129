package com.velrobex.yunocalendar.revamp.data.remote.model

/** An airport from the airport search service; isNearbyAirport marks results of a location search. */
data class Airport(
    val iata: String? = null,
    val name: String? = null,
    val city: String? = null,
    val country: String? = null
) {
    var isNearbyAirport: Boolean = false
}

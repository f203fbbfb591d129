package com.velrobex.yunocalendar.revamp.data.remote.model

/** An airport from the Cometari airport search: IATA code, name, city and country code. */
data class CometariAirport(
    val code: String,
    val name: String? = null,
    val city: String? = null,
    val countryCode: String? = null,
)

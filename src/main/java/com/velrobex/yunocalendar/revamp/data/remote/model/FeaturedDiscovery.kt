package com.velrobex.yunocalendar.revamp.data.remote.model

/** A discovery shown in the featured banner. */
data class FeaturedDiscovery(
    val discoveryId: Int,
    val name: String? = null,
    val imageUrl: String? = null
)

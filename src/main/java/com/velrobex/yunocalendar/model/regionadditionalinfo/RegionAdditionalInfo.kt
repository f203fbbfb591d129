package com.velrobex.yunocalendar.model.regionadditionalinfo

import com.google.gson.Gson

/** Extra per-region information (e.g. prayer-time schedules): a title and its regions, each with zones. */
data class RegionAdditionalInfo(
    val name: String,
    val regions: List<AdditionalInfoRegion>,
) {
    /** One region with its zones. */
    data class AdditionalInfoRegion(val name: String, val zones: List<Zone>)

    /** One zone of a region. */
    data class Zone(val name: String)

    fun toJson(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String?): RegionAdditionalInfo = Gson().fromJson(json, RegionAdditionalInfo::class.java)
    }
}

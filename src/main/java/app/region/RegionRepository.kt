package app.region

import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm

/** The regions and the yearly festival, zodiac and solar-term data of the calendar data. */
interface RegionRepository {
    suspend fun getFestYear(year: Int): FestYear
    suspend fun getRegions(): List<com.velrobex.calendardatamodel.model.Region>
    suspend fun getRegionAdditionalInfo(): RegionAdditionalInfo
    suspend fun getChineseZodiacMonthsForYear(year: Int): List<ChineseZodiacMonth>
    suspend fun getSolarTerms(yearCE: Int): List<SolarTerm>?

    /** The festival or lunar value of a day, keyed as DataManagerImpl caches it. */
    suspend fun getOrFetchCachedValue(day: Int, month: String, lunar: Boolean): Any
}

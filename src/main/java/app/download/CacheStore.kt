package app.download

import app.data.Event
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import kotlinx.coroutines.flow.Flow

/** The downloaded calendar data: years of cells, solar terms, and the download status events. */
interface CacheStore {
    val eventFlow: Flow<Event<*>>
    suspend fun getCalYear(year: Int, region: Region): CalYear
    suspend fun fetchSolarTerms(year: Int, accessToken: String): List<SolarTerm>
}

package app.preferences

import com.velrobex.yunocalendar.model.Region
import kotlinx.coroutines.flow.Flow

/** The region the calendar shows, kept in the app's DataStore. */
interface AccountRepository {
    val regionToShowFlow: Flow<Region>
    suspend fun setRegionToShow(region: Region)
    fun readBlocking(): Region

    fun getRegion(): Flow<Region>
    suspend fun updateRegion(region: Region)
    fun getRegionFlow(): Flow<Any>

    /** The stored region as its JSON text; "" when none is stored. */
    fun getSettingsFlow(): Flow<String>
}

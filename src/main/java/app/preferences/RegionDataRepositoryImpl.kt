/*
 * Stores a Region as JSON in a DataStore under a fixed key, while the region flows and
 * readBlocking emit one region built in code. getSettingsFlow exposes the raw stored JSON string.
 */
package app.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.Region
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class RegionDataRepositoryImpl(
    private val otherSharedPreferencesDataStore: DataStore<Preferences>,
    private val gson: Gson,
) : AccountRepository {

    // Always offers the "all regions" entry
    override val regionToShowFlow: Flow<Region>
        get() = flowOf(Region(0, R.string.region_all, "ALL"))

    /**
     * Serialises the whole Region with Gson and replaces any earlier value in one edit
     * transaction.
     */
    override suspend fun setRegionToShow(region: Region) {
        otherSharedPreferencesDataStore.edit {
            it[stringPreferencesKey("regionToShowDataKey")] = gson.toJson(region)
        }
    }

    /**
     * Blocks the calling thread until the first emission arrives, and the flow here emits at once.
     */
    override fun readBlocking(): Region = runBlocking {
        regionToShowFlow.first()
    }

    override fun getRegion(): Flow<Region> = regionToShowFlow

    override suspend fun updateRegion(region: Region) = setRegionToShow(region)

    override fun getRegionFlow(): Flow<Any> = regionToShowFlow

    /**
     * Emits the stored JSON on every DataStore change, or an empty string while nothing is stored.
     */
    override fun getSettingsFlow(): Flow<String> =
        otherSharedPreferencesDataStore.data.map { it[stringPreferencesKey("regionToShowDataKey")] ?: "" }

}

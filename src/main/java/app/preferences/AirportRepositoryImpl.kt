/*
 * Stores every AirportRepository value in one private SharedPreferences file. Lists, maps and
 * airports go through Gson as JSON strings via read and write, while flags, times and counts use
 * typed preference entries. Airport searches and discovery details are each one JSON map under a
 * single key, so every save reads the whole map, adds one entry and writes it all back. All writes
 * use apply. The two clear methods remove separate key groups, so each can reset one cache without
 * the other.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import java.lang.reflect.Type

/** [AirportRepository] over one SharedPreferences file, lists kept as Gson JSON. */
class AirportRepositoryImpl(context: Context, private val gson: Gson) : AirportRepository {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_airports_discoveries", Context.MODE_PRIVATE)

    /**
     * Returns null both when the key is absent and when the stored JSON fails to parse, so callers
     * fall back to their defaults in either case.
     */
    private fun <T> read(key: String, type: Type): T? =
        prefs.getString(key, null)?.let { runCatching { gson.fromJson<T>(it, type) }.getOrNull() }

    /**
     * A null value is stored as the JSON text null, which read turns back into null.
     */
    private fun write(key: String, value: Any?) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    /**
     * Decodes the whole query-to-results map on each call; the LinkedHashMap fallback lets
     * saveAirports put into it when nothing is stored yet.
     */
    private fun airportCache(): MutableMap<String, List<Airport>> =
        read<MutableMap<String, List<Airport>>>(KEY_AIRPORT_SEARCHES, object : TypeToken<MutableMap<String, List<Airport>>>() {}.type)
            ?: LinkedHashMap()

    override fun getAirports(query: String): List<Airport>? = airportCache()[query]

    override fun saveAirports(query: String, airports: List<Airport>) {
        // With "par" already cached, saving "lon" writes both entries back; saving an existing
        // query again replaces its list.
        write(KEY_AIRPORT_SEARCHES, airportCache().apply { put(query, airports) })
    }

    /**
     * Merges all cached searches into one list and keeps the first airport per iata code, so an
     * airport found by two queries appears once.
     */
    override fun getAirportData(): List<Airport> = airportCache().values.flatten().distinctBy { it.iata }

    /**
     * Falls back to Airport() when nothing is stored or the JSON is unreadable, so this getter
     * never returns null.
     */
    override fun getLastSelectedInboundAirport(): Airport =
        read(KEY_INBOUND_AIRPORT, Airport::class.java) ?: Airport()

    override fun setLastSelectedInboundAirport(airport: Airport) = write(KEY_INBOUND_AIRPORT, airport)

    override fun getLastSelectedOutboundAirport(): Airport? = read(KEY_OUTBOUND_AIRPORT, Airport::class.java)

    override fun setLastSelectedOutboundAirport(airport: Airport) = write(KEY_OUTBOUND_AIRPORT, airport)

    override fun clearCache() {
        prefs.edit().remove(KEY_AIRPORT_SEARCHES).apply()
    }

    override fun clearAirportCache() {
        // Removes the discovery list, categories, featured items and per-id details together;
        // airport searches, selected airports and the discover update time remain.
        prefs.edit().remove(KEY_DISCOVERIES).remove(KEY_CATEGORIES).remove(KEY_FEATURED).remove(KEY_DISCOVERY_DETAILS).apply()
    }

    override fun saveDiscoveries(discoveries: List<Discovery>) = write(KEY_DISCOVERIES, discoveries)

    override fun saveCategories(categories: List<Category>) = write(KEY_CATEGORIES, categories)

    override fun saveFeaturedDiscoveries(featuredDiscoveries: List<FeaturedDiscovery>) =
        write(KEY_FEATURED, featuredDiscoveries)

    /**
     * Gson writes the Int keys as JSON object names and converts them back to Int through the type
     * token, so lookups by id work after a round trip.
     */
    private fun discoveryDetails(): MutableMap<Int, Discovery> =
        read<MutableMap<Int, Discovery>>(KEY_DISCOVERY_DETAILS, object : TypeToken<MutableMap<Int, Discovery>>() {}.type)
            ?: LinkedHashMap()

    override fun getDiscovery(id: Int): Discovery? = discoveryDetails()[id]

    override fun saveDiscovery(discovery: Discovery) {
        // Adds or replaces the entry for discovery.id, then rewrites every stored detail.
        write(KEY_DISCOVERY_DETAILS, discoveryDetails().apply { put(discovery.id, discovery) })
    }

    override fun setDiscoverLastUpdateTime(timestamp: Long) {
        prefs.edit().putLong(KEY_DISCOVER_VERSION, timestamp).apply()
    }

    /**
     * Returns the value written by setDiscoverLastUpdateTime, or 0 until that method has been
     * called.
     */
    override fun getDataVersion(): Long = prefs.getLong(KEY_DISCOVER_VERSION, 0L)

    override fun getCachedDiscoveries(): List<Discovery> =
        read(KEY_DISCOVERIES, object : TypeToken<List<Discovery>>() {}.type) ?: emptyList()

    override fun getFeaturedDiscoveries(): List<FeaturedDiscovery> =
        read(KEY_FEATURED, object : TypeToken<List<FeaturedDiscovery>>() {}.type) ?: emptyList()

    override fun getCategories(): List<Category> =
        read(KEY_CATEGORIES, object : TypeToken<List<Category>>() {}.type) ?: emptyList()

    override fun setLastSyncTime(timestamp: Long) {
        prefs.edit().putLong(KEY_LAST_SYNC_TIME, timestamp).apply()
    }

    override fun isOnboarded(): Boolean = prefs.getBoolean(KEY_ONBOARDED, false)

    override fun setOnboarded(onboarded: Boolean) {
        prefs.edit().putBoolean(KEY_ONBOARDED, onboarded).apply()
    }

    /**
     * Reads the flag written by setSyncEnabled; false by default.
     */
    override fun isSettingEnabled(): Boolean = prefs.getBoolean(KEY_SYNC_ENABLED, false)

    override fun setSyncEnabled(isSyncEnabled: Boolean) {
        prefs.edit().putBoolean(KEY_SYNC_ENABLED, isSyncEnabled).apply()
    }

    override fun setUserToken(token: String) {
        prefs.edit().putString(KEY_USER_TOKEN, token).apply()
    }

    /**
     * Year comes first: day 5, month 3, year 7 gives calendarColumnCount_7_3_5.
     */
    private fun columnKey(day: Int, month: Int, year: Int) = "calendarColumnCount_${year}_${month}_$day"

    /**
     * 0 when no count was saved for that day.
     */
    override fun getCalendarColumnCount(day: Int, month: Int, year: Int): Int = prefs.getInt(columnKey(day, month, year), 0)

    override fun setCalendarColumnCount(day: Int, month: Int, year: Int, count: Int) {
        prefs.edit().putInt(columnKey(day, month, year), count).apply()
    }

    override fun saveMonthLayout(year: Int, month: Int, firstDayOfWeek: Int, rows: Int) {
        // Stores one rows value per combination of year, month and first day of week; no getter in
        // this class reads it back.
        prefs.edit().putInt("monthLayout_${year}_${month}_$firstDayOfWeek", rows).apply()
    }

    private companion object {
        const val KEY_AIRPORT_SEARCHES = "airportSearches"
        const val KEY_INBOUND_AIRPORT = "lastSelectedInboundAirport"
        const val KEY_OUTBOUND_AIRPORT = "lastSelectedOutboundAirport"
        const val KEY_DISCOVERIES = "discoveries"
        const val KEY_CATEGORIES = "discoveryCategories"
        const val KEY_FEATURED = "featuredDiscoveries"
        const val KEY_DISCOVERY_DETAILS = "discoveryDetails"
        const val KEY_DISCOVER_VERSION = "discoverLastUpdateTime"
        const val KEY_LAST_SYNC_TIME = "lastSyncTime"
        const val KEY_ONBOARDED = "isOnboarded"
        const val KEY_SYNC_ENABLED = "isSyncEnabled"
        const val KEY_USER_TOKEN = "userToken"
    }
}

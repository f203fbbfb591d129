/*
 * Declares storage for cached airport searches keyed by query text, the last inbound and outbound
 * airports, cached discovery lists and per-id discovery details, plus account flags and per-day
 * calendar layout counts. AirportRepositoryImpl keeps all of it in one preferences file.
 */
package app.preferences

import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery

/** Cached airport searches and discoveries, the month-grid layout and a few account flags. */
interface AirportRepository {
    /**
     * Null means no list was saved for this exact query string, while a saved empty list comes
     * back empty.
     */
    fun getAirports(query: String): List<Airport>?
    fun saveAirports(query: String, airports: List<Airport>)
    fun getAirportData(): List<Airport>
    /**
     * Never null, unlike the outbound getter; the implementation falls back to a default Airport.
     */
    fun getLastSelectedInboundAirport(): Airport
    fun setLastSelectedInboundAirport(airport: Airport)
    fun getLastSelectedOutboundAirport(): Airport?
    fun setLastSelectedOutboundAirport(airport: Airport)

    /** Forgets the cached airport searches. */
    fun clearCache()

    /** Forgets the cached discoveries, categories and featured discoveries. */
    fun clearAirportCache()

    fun saveDiscoveries(discoveries: List<Discovery>)
    fun saveCategories(categories: List<Category>)
    fun saveFeaturedDiscoveries(featuredDiscoveries: List<FeaturedDiscovery>)
    fun getDiscovery(id: Int): Discovery?
    fun saveDiscovery(discovery: Discovery)
    fun setDiscoverLastUpdateTime(timestamp: Long)
    fun getDataVersion(): Long
    fun getCachedDiscoveries(): List<Discovery>
    fun getFeaturedDiscoveries(): List<FeaturedDiscovery>
    fun getCategories(): List<Category>

    fun setLastSyncTime(timestamp: Long)
    fun isOnboarded(): Boolean
    fun setOnboarded(onboarded: Boolean)
    fun isSettingEnabled(): Boolean
    fun setSyncEnabled(isSyncEnabled: Boolean)
    fun setUserToken(token: String)
    /**
     * The day, month and year only build a storage key; the implementation returns 0 for a day
     * with no saved count.
     */
    fun getCalendarColumnCount(day: Int, month: Int, year: Int): Int
    fun setCalendarColumnCount(day: Int, month: Int, year: Int, count: Int)
    fun saveMonthLayout(year: Int, month: Int, firstDayOfWeek: Int, rows: Int)
}

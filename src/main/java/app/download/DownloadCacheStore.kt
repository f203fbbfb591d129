/*
 * Loads calendar years from local data files on the IO dispatcher and turns fetched solar-term
 * JSON strings into SolarTerm objects. Each year load posts its CalYear, or the exception it hit,
 * as an Event on a shared flow.
 */
package app.download

import android.content.Context
import app.data.Event
import com.google.gson.Gson
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

/** The [CacheStore] over the calendar data files; each load or failure is posted on [eventFlow]. */
@Singleton
class DownloadCacheStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val solarTermsSource: SolarTermsSource,
) : CacheStore {

    /**
     * replay = 1 gives a late collector the last event. Together with 16 extra slots, up to 17
     * events can wait for slow collectors; past that, tryEmit returns false instead of suspending.
     */
    private val events = MutableSharedFlow<Event<*>>(replay = 1, extraBufferCapacity = 16)
    private val gson = Gson()

    override val eventFlow: Flow<Event<*>> = events.asSharedFlow()

    override suspend fun getCalYear(year: Int, region: Region): CalYear = withContext(Dispatchers.IO) {
        try {
            // On success the CalYear is posted, then returned.
            LocalDataCache.loadCalYear(context, year, region).also { events.tryEmit(Event(it)) }
        } catch (e: Exception) {
            // The failure is posted and then rethrown, so both collectors and the caller see it.
            events.tryEmit(Event(e))
            throw e
        }
    }

    override suspend fun fetchSolarTerms(year: Int, accessToken: String): List<SolarTerm> = withContext(Dispatchers.IO) {
        // Each string is parsed on its own; one malformed string throws out of the call and no
        // list is returned.
        solarTermsSource.fetchSolarTerms(year, accessToken).map { gson.fromJson(it, SolarTerm::class.java) }
    }
}

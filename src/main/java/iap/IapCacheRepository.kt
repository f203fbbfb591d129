/*
 * Stores the purchases map as JSON in a private preferences file named after the package, and
 * reads it back as an IapCachedResult on the IO dispatcher. getCachedResult and loadCachedResult
 * do the same read, so each call reads the preferences again.
 */
package iap

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.iap.model.IapCachedResult
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** [AnalyticsTracker] over preferences: the last known purchases map as JSON. */
@Singleton
class IapCacheRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val gson: Gson,
) : AnalyticsTracker {

    private val prefs = context.getSharedPreferences("${context.packageName}_iap_cache", Context.MODE_PRIVATE)

    override suspend fun getCachedResult(): IapCachedResult? = loadCachedResult()

    override suspend fun loadCachedResult(): IapCachedResult? = withContext(Dispatchers.IO) {
        // If no string is stored the result is null. Stored text that fails to parse gives a
        // result whose map is null.
        prefs.getString(KEY_PURCHASES, null)?.let { json ->
            val map: Map<String, Boolean>? = runCatching {
                gson.fromJson<Map<String, Boolean>>(json, object : TypeToken<Map<String, Boolean>>() {}.type)
            }.getOrNull()
            IapCachedResult(map)
        }
    }

    override suspend fun savePurchasesMap(purchasesMap: Map<String, Boolean>) {
        // commit writes synchronously, so the map is persisted when this returns.
        withContext(Dispatchers.IO) { prefs.edit().putString(KEY_PURCHASES, gson.toJson(purchasesMap)).commit() }
    }

    private companion object {
        const val KEY_PURCHASES = "purchasesMap"
    }
}

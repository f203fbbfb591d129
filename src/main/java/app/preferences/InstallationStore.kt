/*
 * Persists one InstallationRecord as a Gson JSON string in its own preferences file. Every read
 * and write runs on the IO dispatcher, and as a Hilt singleton the app shares one instance.
 */
package app.preferences

import android.content.Context
import com.google.gson.Gson
import com.velrobex.yunocalendar.model.InstallationRecord
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The installation record (first open date, push-topic flag), kept as JSON in preferences. */
@Singleton
class InstallationStore @Inject constructor(
    @ApplicationContext context: Context,
    private val gson: Gson,
) {
    private val prefs = context.getSharedPreferences("${context.packageName}_installation", Context.MODE_PRIVATE)

    suspend fun getInstallationRecord(): InstallationRecord? = withContext(Dispatchers.IO) {
        // Null when nothing is saved or the stored JSON no longer parses into InstallationRecord.
        prefs.getString(KEY_RECORD, null)?.let { runCatching { gson.fromJson(it, InstallationRecord::class.java) }.getOrNull() }
    }

    suspend fun saveInstallationRecord(record: InstallationRecord) = withContext(Dispatchers.IO) {
        // commit writes synchronously, so the record is on disk before the call returns; its
        // boolean result is ignored.
        prefs.edit().putString(KEY_RECORD, gson.toJson(record)).commit()
        Unit
    }

    /** Forgets the installation record. */
    suspend fun resetData() = withContext(Dispatchers.IO) {
        // Also committed synchronously, so a following getInstallationRecord sees null.
        prefs.edit().remove(KEY_RECORD).commit()
        Unit
    }

    private companion object {
        const val KEY_RECORD = "installationRecord"
    }
}

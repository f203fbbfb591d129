package app.preferences

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Writes the current the timings and formats as UTF-8 JSON, for a backup. */
class SettingsSnapshotCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (CoroutineScope) -> ByteArrayOutputStream? {
    override suspend fun invoke(scope: CoroutineScope): ByteArrayOutputStream? {
        val json = Gson().toJson(repository.theSettingsFlow.first())
        return ByteArrayOutputStream().apply { write(json.toByteArray(Charsets.UTF_8)) }
    }
}

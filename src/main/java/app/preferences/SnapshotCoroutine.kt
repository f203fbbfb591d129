package app.preferences

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Writes the current the local values as UTF-8 JSON, for a backup. */
class SnapshotCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (CoroutineScope) -> ByteArrayOutputStream? {
    override suspend fun invoke(scope: CoroutineScope): ByteArrayOutputStream? {
        val json = Gson().toJson(repository.theFlowPreferences.first())
        return ByteArrayOutputStream().apply { write(json.toByteArray(Charsets.UTF_8)) }
    }
}

package app.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/** A read error of the local DataStore becomes empty preferences; any other error is rethrown. */
class ThemeTransform : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Preferences>, cause: Throwable) {
        if (cause is IOException) collector.emit(emptyPreferences()) else throw cause
    }
}

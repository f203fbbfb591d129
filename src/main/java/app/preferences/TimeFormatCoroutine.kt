package app.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Reads the stored time format; null when none is stored. */
class TimeFormatCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (CoroutineScope) -> Byte? {
    override suspend fun invoke(scope: CoroutineScope): Byte? = repository.theSettingsFlow.first().timeFormat
}

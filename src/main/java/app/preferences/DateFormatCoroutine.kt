package app.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Reads the stored date format; null when none is stored. */
class DateFormatCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (CoroutineScope) -> Byte? {
    override suspend fun invoke(scope: CoroutineScope): Byte? = repository.theSettingsFlow.first().dateFormat
}

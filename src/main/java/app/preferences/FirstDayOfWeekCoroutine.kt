package app.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Reads the stored first day of the week; null when none is stored. */
class FirstDayOfWeekCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (CoroutineScope) -> Byte? {
    override suspend fun invoke(scope: CoroutineScope): Byte? = repository.theSettingsFlow.first().firstDayOfWeek
}

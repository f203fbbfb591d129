package app.data

import calendar.util.formatCalendarDefault
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

/** Stores the names of one date and queues that date's birthdays for the cloud upload. */
class SaveBirthdaysCoroutine(
    private val dataManager: DataManagerImpl,
    private val calendar: Calendar,
    private val names: List<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dataManager.saveNotifications(calendar, names)
        dataManager.saveBirthdayCaches(listOf(BirthdayCache(calendar.formatCalendarDefault("yyyyMMdd"), names.joinToString("§"))))
    }
}

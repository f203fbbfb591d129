/*
 * Declares reminder settings as a flow and as a direct read, index-based lookups of reminder days
 * and times, paged loads, and a group of account, topic and calendar-data operations.
 */
package app.preferences

import app.data.PagingRequest
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

/** The reminder settings and the app-data flags kept beside them. */
interface ReminderRepository {
    val reminderSettings: Flow<ReminderSettingsPreferences>
    val timeOptions: ArrayList<String>
    suspend fun resetReminderSettings()
    /**
     * Not a suspend function, unlike most reads here, so it can be called outside a coroutine.
     */
    fun readReminderSettings(): ReminderSettingsPreferences
    suspend fun setReminderTimeIndex(timeIndex: Int)
    suspend fun getInterestedInXDaysReminderIntList(): List<Int>
    suspend fun getInterestedInXDaysReminderForNotesIntList(): List<Int>
    /**
     * These getters take a position in a stored list or option set; the signatures do not define
     * what an out-of-range index does.
     */
    suspend fun getReminderDayAt(index: Int): Int
    suspend fun getReminderDaysAt(index: Int): String
    suspend fun getReminderTimeDisplayText(): String
    suspend fun getReminderTimeAt(index: Int): Int

    fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences>

    /** The reminder days-ahead the notes reminders use; Int.MAX_VALUE when none is picked. */
    suspend fun getMaxReminderDays(): Int
    /**
     * Both paged loads take a page number and a PagingRequest and return Any?, so callers have to
     * cast the result.
     */
    suspend fun loadRemindersPage(numPage: Int, c: PagingRequest): Any?
    suspend fun loadNotesPage(numPage: Int, c: PagingRequest): Any?
    suspend fun runTask(taskType: Int): Boolean
    suspend fun getSavedIds(): List<Int>
    suspend fun updateIndex(id: Int)
    suspend fun setLegacyUserId(userId: String)
    suspend fun setLegacyLanguageCode(languageCode: String)
    suspend fun getSubscribedTopics(): List<String>
    suspend fun clearCalendarData()
    suspend fun fetchDataVersion(): String
}

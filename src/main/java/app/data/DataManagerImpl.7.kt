package app.data

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import calendar.util.formatCalendarDefault
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixLocalisedData
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsRequest
import app.ui.toCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import local.CalendarDataSource
import prefs.PreferenceHelper
import app.api.ApiHelper
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import prefs.PreferenceUtils

/**
 * Notes saved while HasMigratedToCalendarNotesRoomData is false go through the legacy writer
 * instead of localDataSource.
 */
class DataManagerImpl(
    val context: Context,
    val scope: CoroutineScope,
    val apiService: ApiHelper,
    val accountRepository: CalendarAccountRepository,
    val regionRepository2: AccountRepository,
    val localDataSource: CalendarDataSource,
    val preferences: AirportRepository,
    val preferenceHelper: PreferenceHelper,
) : DataManager {
    /**
     * Starts as the constructor context and is replaced by setLocale; restoreCalendarNotes
     * resolves URIs through this one.
     */
    var appContext: Context = context

    /**
     * Written only through setFlag; callers get the read-only view from getFlagFlow.
     */
    val flagState = MutableStateFlow(false)
    val calendarNotesStore: StateFlow<Boolean> = flagState

    override suspend fun restoreCalendarNotes(uri: Uri) {
        withContext(Dispatchers.IO) {
            val list = ArrayList<CalendarNotesRoom>()
            val descriptor = appContext.contentResolver.openFileDescriptor(uri, "r")!!
            // The whole file is loaded into memory, sized from the descriptor's reported length.
            val bytes = ByteArray(descriptor.statSize.toInt())
            FileInputStream(descriptor.fileDescriptor).read(bytes)
            val reader = InputStreamReader(ByteArrayInputStream(bytes))
            // CSV bean reader over the "id" and "notes" columns
            val csvReader = cz.b_2(reader, dz.a_2.f)
            val header = arrayOf("id", "notes")
            val processors = arrayOf<bz.a_2>(az.a_2(), zy.b_2())
            while (true) {
                // A null bean marks the end of input and ends the loop.
                val room = csvReader.b(header, processors) as CalendarNotesRoom? ?: break
                val notes = room.notes
                // Skip the header row and rows without notes
                if (room.id != "id" && notes != null && !TextUtils.isEmpty(notes)) {
                    room.notes = notes.replace(",", ",")
                    list.add(room)
                }
            }
            // The reader is closed before saving, so a failure while saving does not leave it
            // open.
            csvReader.a()
            saveReminders(list)
        }
    }

    override suspend fun getCalendarNotes2(calendar: Calendar): CalendarNotes2 {
        return withContext(Dispatchers.IO) {
            loadCalendarNotes(this@DataManagerImpl, calendar)
        }
    }

    override fun setFlag(flag: Boolean) {
        flagState.value = flag
    }

    override suspend fun saveCalendarNotesWithoutSync(calendar: Calendar, notes: String, sync: Boolean) {
        withContext(Dispatchers.IO) {
            if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
                localDataSource.updateCalendar(calendar, notes, sync)
            } else {
                androidx.activity.t_2.N(calendar, notes)
            }
        }
    }

    override suspend fun getLastSelectedInboundAirport(): Airport {
        return withContext(Dispatchers.IO) {
            preferences.getLastSelectedInboundAirport()
        }
    }

    override fun setLocale(locale: Locale) {
        val conf = context.resources.configuration
        // This changes the shared resources configuration object in place before building the new
        // context.
        conf.setLocale(locale)
        appContext = context.createConfigurationContext(conf)
    }

    override fun getFlagFlow(): StateFlow<Boolean> {
        return calendarNotesStore
    }

    override suspend fun getSolnoLixYear(
        year: Int,
        currentVersion: String,
        x: Boolean,
    ): SolnoLixYear {
        val result = getOrFetchCachedValue(year, currentVersion, x) as SolnoLixLocalisedData
        val deviceId = getDeviceId()
        for (i in result.solnoLixData.indices) {
            // Falls back to the first entry when no localeName matches; an empty solnoLixData
            // list throws here.
            if (deviceId.equals(result.solnoLixData[i].localeName)) {
                return result.solnoLixData[i].data
            }
        }
        return result.solnoLixData[0].data
    }

    override suspend fun getUpcomingBirthdayListByCalendar(calendar: Calendar): List<Birthday> {
        val list = ArrayList<Birthday>()
        val year = calendar[Calendar.YEAR]

        // Get candidate birthday keys for the date; on March 1 of a non-leap year, use the February 29 key
        val isFeb29 = calendar[Calendar.MONTH] == Calendar.MARCH && calendar[Calendar.DAY_OF_MONTH] == 1 && !(year % 4 == 0 && ((year % 100 != 0) || (year % 400 == 0)))
        val dateKey = if (isFeb29) {
            "0229"
        } else {
            formatCalendarDefault(calendar, "MMdd")
        }

        val upcomingBirthdays = localDataSource.getBirthdayListByDateKey(dateKey)

        // Extract birthday content from list
        for (birthday in upcomingBirthdays) {
            // One stored entry can hold several birthdays joined by "§"; each non-blank piece
            // becomes its own Birthday with the shared dateKey.
            if (birthday.content.contains("§")) {
                val birthdayWithSpecialChar = birthday.content.split("§").toTypedArray()
                for (birthdayContent in birthdayWithSpecialChar) {
                    if (!birthdayContent.isBlank()) {
                        list.add(
                            Birthday(
                                birthday.dateKey,
                                birthdayContent,
                            ),
                        )
                    }
                }
            } else {
                list.add(birthday.copy())
            }
        }
        return list.sortedWith(BirthdayComparator())
    }

    override suspend fun verifyUserEmail(
        email: String,
        userEnteredTokenInt: String,
    ): ApiResponse<*> {
        val verifyUserEmailRequest = VerifyUserEmailRequest(email, userEnteredTokenInt, getDeviceId())
        return apiService.verifyUserEmail(verifyUserEmailRequest)
    }

    override fun clearAirportCache() {
        preferences.clearCache()
    }


    override suspend fun deleteBirthday(birthday: Birthday) {
        val calendar = birthday.toCalendar() ?: return
        val calendarNotes = localDataSource.getBirthday(calendar = calendar)
        // A missing or blank entry leaves storage untouched.
        if (calendarNotes?.content.isNullOrBlank()) {
            return
        }

        // Parse the current notifications into a list
        if (!calendarNotes!!.content.contains("§")) {
            localDataSource.syncCalendar(calendar)
            return
        }
        val oldBirthdaysArray = calendarNotes.content.split("§").toTypedArray()

        // Keep only the birthdays that differ from the deleted one
        val newBirthdaysList = oldBirthdaysArray.filter { !it.contentEquals(birthday.content) }

        localDataSource.saveNotifications(calendar, newBirthdaysList)
    }

    override suspend fun getAccountSettings(): GetAccountSettingsApiResponse {
        return apiService.getAccountSettings(GetAccountSettingsRequest(getDeviceId()))
    }

    override suspend fun saveCalendarNotes(calendar: Calendar, notes: String, sync: Boolean) {
        withContext(Dispatchers.IO) {
            // Same storage choice as saveCalendarNotesWithoutSync, keyed on the migration flag.
            if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
                localDataSource.updateCalendar(calendar, notes, sync)
            } else {
                androidx.activity.t_2.N(calendar, notes)
            }
        }
    }

}

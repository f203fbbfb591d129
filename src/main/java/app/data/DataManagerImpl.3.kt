package app.data

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import app.api.ApiHelper
import app.helper.PreferenceHelper
import app.local.CalendarDataSource
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.birthday.toBirthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toUserAccountNote
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import calendar.util.formatCalendarDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DataManagerImpl (
        private val context: Context,
        private val scope: CoroutineScope,
        private val localDataSource: CalendarDataSource,
        private val preferences: AirportRepository,
        private val dispatchers: PreferenceHelper,
        private val apiService: ApiHelper,
        private val accountRepository: CalendarAccountRepository,
        private val regionRepository: AccountRepository,
        private val calendarDataStore: NotesRepository,
        private val cache: gu.k_2,
        private val eventFlow: kotlinx.coroutines.flow.StateFlow<*>,
        private val keyString: String,
) : DataManager {

    lateinit var currentContext: Context

    /**
     * Uploads every pending note and birthday in one call. An error resets both fetch timestamps
     * to -1. A response with neither error nor data returns without touching them. Only a
     * successful upload stores the server sync marks and refreshes.
     */
    private suspend fun syncNotesAndBirthdays(syncTime: Long) {
        val notCachesRoom = getCalendarNotesUploadCache()
        val newNote = notCachesRoom.map { it.toUserAccountNote() }
        val birthdayModels = getBirthdays2()
        val newBirthday = birthdayModels.map { it.toBirthday() }
        if (newNote.isNotEmpty() || newBirthday.isNotEmpty()) {
            // Either list alone over 30 picks the bulk call, so 31 notes and no birthdays already
            // counts as over.
            val isOverMaxSyncSize = newNote.size > 30 || newBirthday.size > 30
            val bodyNotes = SetUserAccountNoteApiRequestData(newNote)
            val bodyBirthday = SetBirthdayApiRequestData(newBirthday)
            // Uploads of more than 30 notes or birthdays go through a separate endpoint.
            val addUserAccountNoteAndBirthdayResult: ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> =
                if (!isOverMaxSyncSize) {
                    apiService.setUserAccountNoteAndBirthday(bodyNotes, bodyBirthday, getDeviceId(), syncTime)
                } else {
                    apiService.setBulkUserAccountNoteAndBirthday(bodyNotes, bodyBirthday, getDeviceId(), syncTime)
                }
            if (addUserAccountNoteAndBirthdayResult.hasError() || !addUserAccountNoteAndBirthdayResult.hasData()) {
                if (addUserAccountNoteAndBirthdayResult.hasError()) {
                    // Only a reported error resets the timestamps. An empty response without error
                    // leaves the previous values in place.
                    setLastFetchTime(-1L)
                    saveTimestamp(-1L)
                }
                return
            }
            val data = addUserAccountNoteAndBirthdayResult.data ?: return
            // A zero or negative mark from the server is ignored, so a stored mark is never
            // replaced by it.
            if (data.lastNoteSync > 0L) {
                calendarDataStore.setLastNoteSync(data.lastNoteSync)
            }
            if (data.lastBirthdaySync > 0L) {
                calendarDataStore.setLastBirthdaySync(data.lastBirthdaySync)
            }
            // Runs only after the server accepted the upload, so a failed call leaves the cache as
            // it was.
            clearCache()
            refreshData()
            setLastFetchTime(System.currentTimeMillis())
            saveTimestamp(System.currentTimeMillis())
        } else {
            setLastFetchTime(System.currentTimeMillis())
            saveTimestamp(System.currentTimeMillis())
        }
    }

    /**
     * Children are deleted first, because File.delete fails on a directory that still has entries.
     */
    private fun deleteRecursively(f: File) {
        if (f.isDirectory) {
            for (c in f.listFiles()!!) deleteRecursively(c)
        }
        f.delete()
    }

    /**
     * Keeps items whose display window strictly contains the current time; an item starting
     * exactly now is dropped. The result is sorted by startDate, not by displayStartDate. Null
     * input gives an empty list.
     */
    private fun getCurrentDiscoveries(discoveries: List<DiscoverySimplified>?): List<DiscoverySimplified> {
        if (discoveries == null) {
            return ArrayList()
        }
        val currentTime = System.currentTimeMillis()
        val currentList = ArrayList<DiscoverySimplified>()
        for (disc in discoveries) {
            if (currentTime > disc.displayStartDate && currentTime < disc.endDate) {
                currentList.add(disc)
            }
        }
        return currentList.sortedWith { discA, discB ->
            compareValues(discA.startDate, discB.startDate)
        }
    }

    // On 1 March of a non-leap year the events of 29 February are shown as well.
    private fun getDateEvents(date: Calendar, map: Map<String, List<Any>>): List<Any> {
            val month = date.get(Calendar.MONTH)
            val day = date.get(Calendar.DATE)
            if (month == Calendar.MARCH && day == 1) {
                val leapDay = date.get(Calendar.YEAR)
                // Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
                if (!((leapDay % 4 == 0) && ((leapDay % 100 != 0) || (leapDay % 400 == 0)))) {
                    val tmpEvents = ArrayList<Any>()
                    // Events keyed "0229" come before those keyed "0301".
                    tmpEvents.addAll(map["0229"] ?: emptyList())
                    tmpEvents.addAll(map["0301"] ?: emptyList())
                    return tmpEvents
                }
            }
            // Keys are month and day, so 4 July is "0704".
            val dateKey = formatCalendarDefault(date, "MMdd")
            return map[dateKey] ?: emptyList()
    }

    private fun getMoonPhaseKey(moonPhase: sy.a_2.b_2?): String{
        // Null gives an empty key, and so does any phase not listed below.
        if (moonPhase == null) return ""
        var moonPhaseStringKey = ""
        when(moonPhase){
            sy.a_2.b_2.NEW_MOON -> moonPhaseStringKey = "MoonNew"
            sy.a_2.b_2.FIRST_QUARTER -> moonPhaseStringKey = "MoonFirstQuarter"
            sy.a_2.b_2.FULL_MOON -> moonPhaseStringKey = "MoonFull"
            sy.a_2.b_2.LAST_QUARTER -> moonPhaseStringKey = "MoonThirdQuarter"
            else -> {}
        }
        return moonPhaseStringKey
    }


    override suspend fun saveCalendarAccounts(accounts: List<NcCalendarAccount>) {
        accountRepository.saveCalendarAccounts(accounts)
    }

    override suspend fun getAccountSettings(): AccountSettings = runBlocking(AccountSettingsBlock(this@DataManagerImpl))

    override suspend fun restoreBirthdays(uri: Uri) = withContext(Dispatchers.IO){
        val context = currentContext
        val uriBirthdayList = ArrayList<Birthday>()
        val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
        val bytes = ByteArray(parcelFileDescriptor!!.statSize.toInt())
        val fileInputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
        fileInputStream.read(bytes)
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val inputStreamReader = InputStreamReader(byteArrayInputStream)
        val reader = cz.b_2(inputStreamReader, dz.a_2.f)
        val mapping = arrayOf("id", "content")
        val readers: Array<bz.a_2> = arrayOf(az.a_2(), zy.b_2())
        while(true){
            // A null row ends the loop.
            val currentRoom = reader.b(mapping, readers) as CalendarNotesRoom? ?: break
            val note = currentRoom.notes
            val id = currentRoom.id
            // Skips the header row, whose id is the literal "id", and rows with no note text.
            if(id != "id" && note != null && !TextUtils.isEmpty(note)){
                val noteContent = note.replace(",", ",")
                uriBirthdayList.add(Birthday(id, noteContent))
            }
        }
        reader.a()
        saveCalendarNotes(uriBirthdayList)
    }



    /**
     * month is 1-based. The option picks the label count: 49 or more gives 6 weeks, 36 to 48 gives
     * 5, anything lower gives 4. For example, 42 gives 5. The first entry is the uppercased month
     * name, followed by one label per week.
     */
    suspend fun getWeekNumberLabelArrayList(year: Int, month: Int, weekNumberDisplayOption: Int): List<String>{
        return withContext(Dispatchers.Default){
            val accountSettings = getAccountSettings()
            val context = currentContext
            val startDayOfWeek: Int = accountSettings.calendarFirstDayOfWeek.toInt()
            var numberOfWeeks = 4
            if (weekNumberDisplayOption >= 49) numberOfWeeks =
                6 else if (weekNumberDisplayOption > 35) numberOfWeeks = 5
            val weekLabelList = arrayListOf<String>()
            val currentLocate = getLocale()
            val monthCalendar = Calendar.getInstance()
            monthCalendar[year, month - 1] = 1
            val date: Date = monthCalendar.time
            val monthHeader = SimpleDateFormat("MMMM", currentLocate).format(date).uppercase(Locale.getDefault())
            weekLabelList.add(monthHeader)
            // Targets the day before the first day of the week, wrapping 0 to 7. With Sunday (1)
            // as the first day, the target is Saturday (7), the end of the first row.
            var dayOfWeek = startDayOfWeek - 1
            if (dayOfWeek < 1) {
                dayOfWeek = 7
            }
            val calendar = Calendar.getInstance()
            val realYear = year
            val displayMonth = month - 1
            calendar[realYear, displayMonth] = 1
            // Moves forward at most six days from the 1st to the end of the first displayed week.
            while (calendar[Calendar.DAY_OF_WEEK] != dayOfWeek) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            var weekNumber = calendar[Calendar.WEEK_OF_YEAR]
            for (i in 0 until numberOfWeeks) {
                // Numbers of 53 or more in January become 1, 2 and so on. After that the number is
                // incremented rather than read again from the calendar.
                val weekNumberLabel = if (weekNumber >= 53 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    weekNumber - 52
                } else {
                    weekNumber
                }
                weekLabelList.add(context.getString(R.string.week_number_label, weekNumberLabel))
                weekNumber++
            }
            weekLabelList
        }
    }

}

package app.data

import android.content.Context
import app.api.ApiHelper
import app.helper.PreferenceHelper
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.source.CalendarDataSource
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.remote.model.note.toCalendarNotesRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataManagerImpl(
    private val context: Context,
    private val scope: CoroutineScope,
    private val localDataSource: CalendarDataSource,
    private val preferences: AirportRepository,
    private val dispatchers: PreferenceHelper,
    private val apiService: ApiHelper,
    private val accountRepository: CalendarAccountRepository,
    private val regionRepository2: AccountRepository,
    private val calendarDataStore: NotesRepository) : DataManager {
    var appContext: Context = context

    // Downloads the account's notes and birthdays and merges them with the locally cached uploads.
    override suspend fun downloadUserAccountNotesAndBirthdayFromCloudThenMerge(lastFetch: Long): Unit = withContext(Dispatchers.IO) {
        try {
            val accId = calendarDataStore.getAccountId()
            val lastSyncTime = getLastSyncTime()
            val deviceId = getDeviceId()
            val response = apiService.getUserAccountNoteAndBirthday(accId,lastSyncTime,deviceId, lastFetch )
            if(!response.hasError() && response.hasData()){

                val responseData = response.data
                //Update note and birthday last syncs
                if(responseData.lastNoteSync > 0){
                    calendarDataStore.setLastNoteSync(responseData.lastNoteSync )
                }

                if(responseData.lastBirthdaySync > 0){
                    calendarDataStore.setLastBirthdaySync(responseData.lastBirthdaySync)
                }
                //Save notes
                val onlineNotes = responseData.userAccountNoteList
                // The entry keyed "id" is dropped before merging. If ids repeat, toMap keeps the
                // last note for each one.
                val localNotes: MutableMap<String,String>  = getCalendarNotesUploadCache().map{it.id  to it.notes}.toMap(
                    LinkedHashMap<String,String>()
                ).apply {remove("id")}

                val notesR =  ArrayList<CalendarNotesRoom>()
                for(i in 0 until onlineNotes.count()){

                    val onlineNote = onlineNotes[i]

                    val dateKey = onlineNote.dateKey


                    // Whatever is left in localNotes after this loop is queued again for upload.
                    // Matching text, or a blank local note, removes the entry. A merge keeps it
                    // with the merged text. A blank online note leaves the local note queued and
                    // saves nothing.
                    if(localNotes.containsKey(dateKey)){
                        val onlineNoteText = onlineNote.notes
                        //Online and local are same
                        if(localNotes[dateKey] == onlineNoteText){
                            localNotes.remove(dateKey)
                        }
                        else{

                            val localNoteCache = localNotes[dateKey]!!
                            //If local note is somehow blank, just use online note
                            if(localNoteCache.isBlank()){
                                notesR.add(onlineNote.toCalendarNotesRoom())
                                localNotes.remove(dateKey)

                            }
                            else{
                                if(onlineNoteText.isNotBlank()){
                                    // The local text comes first, for example "A" and "B" become
                                    // "A | B". The result is cut to note_char_limit characters, so
                                    // with a limit of 4 it is "A | ".
                                    var text = "$localNoteCache | $onlineNoteText"

                                    val mergedNoteLimit = appContext.resources.getInteger(R.integer.note_char_limit)
                                    if(text.length > mergedNoteLimit){
                                        text = text.substring(0, mergedNoteLimit)
                                    }

                                    localNotes.put(dateKey,text)
                                    val room = CalendarNotesRoom()
                                    room.id = dateKey
                                    room.notes = text
                                    notesR.add(room)



                                }
                            }

                        }


                    }
                    else{
                        notesR.add(onlineNote.toCalendarNotesRoom())
                    }

                }
                val uploadCaches = localNotes.map{ CalendarNotesUploadCacheRoom(it.key, it.value)}
                // The cache is cleared before being rewritten so that entries resolved above do
                // not remain queued.
                clearCalendarNotesUploadCache()
                cacheCalendarNotesUploads(uploadCaches)
                // Room rows are built only for online notes that were new, replaced a blank local
                // note, or were merged. Unchanged notes are not saved again.
                saveCalendarNotes2(notesR)

                //Save birthdays

                val onlineBirthdaysReg = responseData.birthdayList
                val onlineBirthdaysCuurent = getBirthdays2()

                val localBirthdays: MutableMap<String,String> = onlineBirthdaysCuurent.map {it.dateKey to it.content}.toMap(LinkedHashMap<String,String>()).apply {
                    remove("id")
                }
                val birthdaysToInsert = ArrayList<Birthday>()
                for(i in 0 until onlineBirthdaysReg.count()){

                    val onlineBirthdayReg = onlineBirthdaysReg[i]
                    val dateKey = onlineBirthdayReg.dateKey

                    // This follows the same merge rules as notes, with local content taken from
                    // getBirthdays2.
                    if(localBirthdays.containsKey(dateKey)){
                        val onlineBirthdayContent = onlineBirthdayReg.content

                        //Online and local are same
                        if(localBirthdays[dateKey] == onlineBirthdayContent ){
                            localBirthdays.remove(dateKey)
                        }
                        else{
                            val localBirthday = localBirthdays[dateKey]!!
                            //Local is somehow blank
                            if(localBirthday.isBlank()){
                                birthdaysToInsert.add(onlineBirthdayReg )
                                localBirthdays.remove(dateKey)
                            }
                            else{
                                //Some authentic content present, both online and local

                                if(onlineBirthdayContent.isNotBlank()){
                                    // Birthdays are joined with "§" instead of " | ", then cut to
                                    // the same note_char_limit.
                                    var content = "$localBirthday§$onlineBirthdayContent"

                                    val mergedNoteLimit = appContext.resources.getInteger(R.integer.note_char_limit)
                                    if(content.length > mergedNoteLimit){
                                        content = content.substring(0, mergedNoteLimit)
                                    }

                                    localBirthdays[dateKey] = content
                                    birthdaysToInsert.add(Birthday(dateKey,content))


                                }
                            }
                        }
                    }
                    else{
                        birthdaysToInsert.add(onlineBirthdayReg )
                    }


                }
                val birthdayCaches = localBirthdays.map{BirthdayCache(it.key,it.value) }
                clearBirthdayCaches()
                saveBirthdayCaches( birthdayCaches )

                //Insert to local db
                saveBirthdays(birthdaysToInsert)

                // This runs only after the upload caches and local rows have been rewritten.
                syncNotesAndBirthdays(lastFetch)

            }
            else if(response.hasError()){
                // An error response resets both stored times to -1. A response with no error but
                // no data changes nothing.
                setLastFetchTime(-1)
                saveTimestamp(-1)
            }


        } catch (e: Exception){
            e.printStackTrace()
            // Any failure resets the same times, and the exception is rethrown so the caller still
            // sees it.
            setLastFetchTime(-1)
            saveTimestamp(-1)
            throw e
        }




    }
}

package app.data

import android.content.Context
import app.api.ApiHelper
import app.calendar.util.CalendarUtils
import app.download.CacheStore
import app.local.CalendarDataSource
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.theme.ThemeLocaleHolder
import app.util.PreferenceHelper
import calendar.util.formatCalendarDefault
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.RequestAccountDeletionRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.login.LoginApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.login.ThirdPartyLoginRequest
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class DataManagerImpl(private val context:Context, private val scope: CoroutineScope, private val localDataSource: CalendarDataSource,
                      private val preferences: AirportRepository, private val dispatchers: PreferenceHelper,
                      private val cacheStore: CacheStore,private val apiService: ApiHelper,private val appDataSource: ReminderRepository,
                      private val accountRepository: CalendarAccountRepository,private val regionRepository2: AccountRepository,private val calendarDataStore:NotesRepository
): DataManager {

    override suspend fun searchDiscoverySimplified(c: String): List<DiscoverySimplified> {
        return withContext(Dispatchers.IO){
            val result = getDiscoveryData(false)
            val discoveries = result.data?.third
            val filteredList = getCurrentDiscoveries(discoveries).filter {
                // Fields are lowercased with the default locale but c is not, so c must already be
                // lowercase to match.
                it.title.lowercase(Locale.getDefault()).contains(c)
                        || it.subtitle.lowercase(Locale.getDefault()).contains(c)
                        || it.category.labels.any { it.title.lowercase(Locale.getDefault()).contains(c) }
                        || it.category.subcategories.any {
                    it.labels.any { it.title.lowercase(Locale.getDefault()).contains(c) }
                }
                        || it.cityName?.lowercase(Locale.getDefault())?.contains(c) ?: false
                        || it.tagList?.any { it.lowercase(Locale.getDefault()).contains(c) } ?: false
            }
            // An empty result is returned without sorting.
            if (filteredList.isNotEmpty()){
                filteredList.sortedWith(DiscoverySimplifiedComparator())
            }  else {
                filteredList
            }
        }
    }


    @Throws(AddEditBirthdayException::class)
    override suspend fun editBirthday(b2: Calendar, c2: String, d2: Calendar, e3: String) {
        // Only the name and the calendar day are compared, so a change in time of day alone counts
        // as no change and nothing is written.
        if (c2 == e3
            && b2.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
            && b2.get(Calendar.MONTH) == d2.get(Calendar.MONTH)
            && b2.get(Calendar.DATE) == d2.get(Calendar.DATE)) {
            //Do Nothing, No changes made
            return
        } else {
            // Names sharing a date are stored in one content string joined by "§".
            val birthday = localDataSource.getBirthday(d2)
            val notificationList:ArrayList<String>
            if (birthday.content.isNullOrBlank()){
                notificationList = ArrayList<String>()
            }
            else if (birthday.content?.contains("§") == true){
                val birthdayStrings = birthday.content!!.split("§")
                // A name already present on the target date is rejected rather than stored twice.
                if (birthdayStrings.contains(e3)) {
                    throw AddEditBirthdayException(d2, e3)
                }
                notificationList = ArrayList(birthdayStrings)
            }
            else if (birthday.content == e3) {
                throw AddEditBirthdayException(d2, e3)
            }
            else {
                notificationList = arrayListOf(birthday.content!!)
            }
            // For example, content "Ann§Ben" with e3 "Cal" is saved as [Ann, Ben, Cal].
            notificationList.add(e3)
            localDataSource.saveNotifications(d2,notificationList)

            // The old entry is removed only after the new one is saved, so a duplicate-name throw
            // above leaves the old birthday in place. The key is b2 as yyyyMMdd, e.g. 15 March
            // 1990 gives "19900315".
            val birthday2 = Birthday(formatCalendarDefault(b2, "yyyyMMdd"), c2)
            deleteBirthday(birthday2)
        }
    }

    override suspend fun loginWithThirdParty(s2: String, s3: String): ApiResult<LoginApiResponse> {
        val request =
            ThirdPartyLoginRequest(s2, "GOOGLE_SIGN_IN", "google", s3, getDeviceId())
        return try {
            val a2 = apiService.thirdPartyLogin(request)
            // The post-login work finishes on IO before success is returned. If it throws, the
            // call reports failure even though the server accepted the login.
            withContext(Dispatchers.IO, LoginCoroutine(a2, this@DataManagerImpl, false))
            ApiResult.success(a2)
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override fun isSettingEnabled(): Boolean {
       return  preferences.isSettingEnabled()
    }

    override suspend fun requestAccountDeletion(): ApiResponse<*> = apiService.requestDeleteAccount(RequestAccountDeletionRequest(
        getDeviceId()
    ))

    override fun searchBirthdays(searchText: String): Flow<List<Birthday>> {
        // searchBirthdays2 runs when this is called, not when the flow is collected.
        val birthdays = searchBirthdays2(searchText)
        return flow {
            emitAll(birthdays)
        }
    }

    override suspend fun getSession() = calendarDataStore.getSession()

    override fun getLocale(): Locale  {
        var locale = ThemeLocaleHolder.locale
        if (locale == null){
            val languageCode = getDeviceId()
            // Only a non-blank code is cached. A blank one falls back to the default locale and is
            // looked up again on every call.
            locale = if (languageCode.isNotBlank()){
                val locale1 = CalendarUtils.findLocaleForLanguageCode(languageCode)
                ThemeLocaleHolder.locale = locale1
                locale1
            } else {
                Locale.getDefault()
            }
        }
        return locale
    }

    override suspend fun updateIndex(i2: Int) {
        appDataSource.updateIndex(i2)
    }

    override suspend fun setSyncEnabled(enabled: Boolean) =
        withContext(Dispatchers.IO, SetSyncEnabledCoroutine(this@DataManagerImpl, enabled))

    override suspend fun saveCalendarAccounts2(list: List<NcCalendarAccount>) {
        return accountRepository.saveCalendarAccounts(list)
    }

}

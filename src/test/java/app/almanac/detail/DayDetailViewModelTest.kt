package app.almanac.detail

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiHelper
import app.data.DataManagerImpl
import app.di.DataModule
import app.download.DownloadCacheStore
import app.fcm.FcmTokenStore
import app.helper.PreferenceHelper
import app.local.CalendarDataSource
import app.preferences.AccountSettingsPreferencesRepositoryImpl
import app.preferences.InstallationStore
import app.preferences.LocalDataRepositoryImpl
import app.preferences.RegionDataRepositoryImpl
import app.preferences.ReminderSettingsPreferencesRepositoryImpl
import app.preferences.ThirdPartyCalendarRepositoryImpl
import app.preferences.UserProfileRepository
import app.region.CalendarDataRegionRepository
import com.velrobex.almanac.base.model.yunolunar.FiveElements
import com.velrobex.almanac.base.model.yunolunar.GodDirection
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import com.velrobex.almanac.base.model.yunolunar.ZodiacChongSha
import dagger.Lazy
import iap.IapCacheRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import section.DetailSection
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DayDetailViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** 2024-02-10, Chinese New Year: 甲辰 year, 丙寅 month, 甲辰 day; rain water (雨水) falls on lunar 1/10. */
    private fun newYear2024(): YunoLunar = YunoLunar().apply {
        year = 2024; month = 2; day = 10; dayOfWeek = Calendar.SATURDAY
        lunarYear = 2024; lunarMonth = 1; lunarDayOfMonth = 1; daysInLunarMonth = 29
        zodiac = 4
        yearGanIndex = 0; yearZhiIndex = 4; yearGanZhiIndex = 40
        monthGanIndex = 2; monthZhiIndex = 2; monthGanZhiIndex = 2
        dayGanIndex = 0; dayZhiIndex = 4; dayGanZhiIndex = 40
        hourlyGanZhiIndex = (0 until 12).toList()
        yearFiveElements = FiveElements(1, 4, 40)
        yearFiveElementsForZodiac = FiveElements(1, 4, 40)
        monthFiveElements = FiveElements(3, 1, 2)
        dayFiveElements = FiveElements(1, 4, 40)
        hourlyFiveElements = (0 until 12).map { FiveElements(1, 2, it) }
        chongSha = ZodiacChongSha(4, 10, 9, 0, 4)
        hourlyChongSha = (0 until 12).map { ZodiacChongSha(it, (it + 6) % 12, 0, 0, 0) }
        hourlyZhiShen = (0 until 12).toList()
        hourlyJiXiong = (0 until 12).map { it % 2 == 0 }
        wealthDirection = GodDirection(0, 1)
        happinessDirection = GodDirection(1, 1)
        prosperityDirection = GodDirection(2, 3)
        hourlyWealthDirection = (0 until 12).map { GodDirection(0, 1) }
        hourlyHappinessDirection = (0 until 12).map { GodDirection(1, 1) }
        hourlyProsperityDirection = (0 until 12).map { GodDirection(2, 3) }
        fetusGod = 40
        twelveGods = 2
        solarTermId = 3
        solarTermLunarDate = intArrayOf(2024, 1, 10)
    }

    @Test
    fun chineseNewYear2024ReadsFromTheAlmanacTables() {
        val details = DayDetailViewModel(context).apply {
            language = "zh"
            secondLanguage = "en"
            displayLocale = Locale.ENGLISH
        }
        val date = Calendar.getInstance().apply { set(2024, Calendar.FEBRUARY, 10) }

        details.updateDate(date, newYear2024())

        assertEquals("正月小 初一", details.lunarDateText.get())
        assertEquals("龙年", details.yearLabel.get())
        assertEquals("龙日冲狗", details.clashText.get())
        assertEquals("冲狗煞正南", details.chongShaText.get())
        assertEquals("甲属木\n辰属土\n覆灯火", details.dayFortune.get()!!.substringBeforeLast("\n").substringBeforeLast("\n"))
        assertEquals("满日", details.dayFortune.get()!!.substringAfterLast("\n"))
        // Happiness, prosperity and wealth directions, one character of each per line.
        assertEquals("东东东\n北南北", details.directionsText.get())
        assertEquals("初十\n雨水", details.solarTermText.get())

        var fetus: ArrayList<DetailSection>? = null
        details.listener = object : DayDetailViewModel.DayDetailListener {
            override fun onDateChanged(date: Calendar) {}
            override fun onDetailsReady(title: String, content: String, sections: ArrayList<DetailSection>) {
                assertEquals("胎神", title)
                fetus = sections
            }
            override fun onSectionsReady(title: String, sections: ArrayList<DetailSection>) {}
            override fun onError() {}
            override fun onBack() {}
            override fun onRefresh() {}
            override fun onCopy(content: String) {}
            override fun onTitleChanged(title: String) {}
            override fun onLinkOpen(url: String) {}
            override fun onLoadStarted() {}
        }
        details.loadFetusGod()
        assertEquals("占门栖", fetus!!.single().content)
    }

    /** DataManagerImpl as the data module's providers build it. */
    private fun dataManager(): DataManagerImpl {
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        val api: ApiHelper = DataModule.provideApiHelper(context, DataModule.provideApiRequestBody(context), Lazy { DataModule.provideHttpClient() })
        return DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            PreferenceHelper(context, gson),
            CalendarDataRegionRepository(context, gson),
            DownloadCacheStore(context, DataModule.provideSolarTermsSource(context)),
            api,
            ReminderSettingsPreferencesRepositoryImpl(context, DataModule.provideReminderDataStore(context)),
            ThirdPartyCalendarRepositoryImpl(context, gson),
            RegionDataRepositoryImpl(localStore, gson),
            LocalDataRepositoryImpl(context, localStore),
            AccountSettingsPreferencesRepositoryImpl(context, DataModule.provideAccountSettingsDataStore(context)),
            UserProfileRepository(context, gson),
            InstallationStore(context, gson),
            FcmTokenStore(context),
            IapCacheRepository(context, gson),
            DataModule.provideFileDownloader(context),
            DataModule.provideLoggedInFlow(),
        )
    }

    @Test
    fun aDayOfTheDataLayerFillsThePage() = runBlocking {
        val date = GregorianCalendar(2026, Calendar.MARCH, 10)
        val lunar = dataManager().getLunarDate(date, false)
        val details = DayDetailViewModel(context).apply {
            language = "zh"
            secondLanguage = "en"
            displayLocale = Locale.ENGLISH
        }

        details.updateDate(date, lunar)

        // A gui-wei day in the xin-mao month (Awakening of Insects fell on March 5): wei is four branches
        // after mao, a ding (定) day; wei clashes chou; the mansion Tail (尾) rules that Tuesday.
        assertEquals("癸未", details.dayGanZhiText)
        assertEquals("辛卯", details.monthGanZhiText)
        assertEquals("定日", details.dayFortune.get()!!.substringAfterLast("\n"))
        assertEquals("羊日冲牛", details.clashText.get())
        assertEquals("尾  ", details.dayFortune.get()!!.lines().dropLast(1).last())
    }
}

/*
 * Shows a day-by-day almanac as lunar display pages in a ViewPager, with a banner ad, an
 * interstitial on back, and toolbar actions to jump to today or pick a date. The activity is the
 * view model's navigator. updateCalendar in the view model calls back into updateLunarDisplay,
 * which builds or refreshes the pager adapter and moves to the matching page. selectDate calls
 * back into showTitle with a formatted date. Swipes flow the other way: the page listener passes
 * each page's calendar to selectDate, and the previous and next steps hand a shifted calendar to
 * updateCalendar once they run past either end.
 */
package com.velrobex.yunocalendar.revamp.ui.almanac

import ads.AdsManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import base.BaseAdsActivity
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.AlmanacBinding as ActivityAlmanacBinding
import datepicker.DatePickerDialogFragment
import calendar.util.formatCalendarDefault as format
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.log
import navigation.AlmanacNavigator
import navigation.DatePickerListener
import pager.LunarDisplayPagerAdapter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

@AndroidEntryPoint(BaseAdsActivity::class)
class AlmanacActivity : Hilt_AlmanacActivity<ActivityAlmanacBinding, AlmanacViewModel, AlmanacNavigator>(),
    AlmanacNavigator {

    /**
     * viewModels() creates the activity-scoped view model lazily, and the getter below reads that
     * one Lazy, so every use gets the same instance.
     */
    private val viewModelLazy: Lazy<AlmanacViewModel> = viewModels()
    private val viewModel
        get() = viewModelLazy.value

    private lateinit var binding: ActivityAlmanacBinding
    private lateinit var selectedCalendar: Calendar
    /**
     * Stays null until the first updateLunarDisplay call; the menu handler and page listener fall
     * back to today while it is null.
     */
    private var pagerAdapter: LunarDisplayPagerAdapter? = null

    companion object {}

    override fun getDefaultBaseViewModel(): AlmanacViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_almanac
    }

    override fun getAnalyticsName(): String {
        return "AlmanacActivity"
    }

    override fun setupViews() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = contentBinding
        // This must come before updateCalendar below, because the view model reaches the activity
        // only through navigator?. calls, and without it the pager would never be created.
        viewModel.navigator = this
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.almanac)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val frameLayout = findViewById<FrameLayout>(R.id.frame_layout_adview)
        ads.loadBannerAd(
            context = this,
            frameLayout = frameLayout,
            adUnitId = AdsManager.adHelper!!.getBannerAdUnitId(this),
            isOldAdsSize = false
        )
        setInterstitialAdUnitId(AdsManager.adHelper!!.getInterstitialAdUnitId(this))

        // Defaults to today; only a non-null, non-empty "date" extra replaces it.
        selectedCalendar = Calendar.getInstance()
        val extras = intent.extras
        if (extras != null) {
            val date = extras.getString("date") ?: ""
            if (!TextUtils.isEmpty(date)) {
                selectedCalendar =
                    GregorianCalendar().apply { time = fy1.c(date, "yyyyMMdd") }
            }
        }
        // updateCalendar sets up the pager right away, while selectDate, which sets the title,
        // runs on the main scope 200 ms later.
        viewModel.updateCalendar(selectedCalendar)
        MainScope().launch {
            delay(200L)
            viewModel.selectDate(selectedCalendar)
        }
    }

    override fun showTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_almanac, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Today runs selectDate first, which sets the title, and then updateCalendar, which moves
        // the pager to today's page.
        if (item.itemId == R.id.action_today) {
            val today = Calendar.getInstance()
            viewModel.selectDate(today)
            viewModel.updateCalendar(today)
        } else if (item.itemId == R.id.action_select_date) {
            // The picker starts from the calendar of the page now shown, or from today if there is
            // no adapter or that entry is null.
            val cal = pagerAdapter?.calendars?.let {
                it[binding.viewPager.currentItem] ?: Calendar.getInstance()
            } ?: Calendar.getInstance()
            showDatePicker(cal, viewModel.localeProvider.locale)
        } else {
            super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Only year, month and day are copied into a fresh Calendar, so the dialog never holds the
     * page's own Calendar object and keeps the current time of day; the listener is built with
     * this activity.
     */
    override fun showDatePicker(calendar: Calendar, locale: Locale) {
        val listener = DatePickerListener(this)
        val dpdf = DatePickerDialogFragment()

        val yearC = calendar.get(Calendar.YEAR)
        val monthC = calendar.get(Calendar.MONTH)
        val dayC = calendar.get(Calendar.DAY_OF_MONTH)

        val copyC = Calendar.getInstance()
        copyC.set(Calendar.YEAR, yearC)
        copyC.set(Calendar.MONTH, monthC)
        copyC.set(Calendar.DAY_OF_MONTH, dayC)

        dpdf.locale = locale
        dpdf.calendar = copyC
        dpdf.listener = listener
        dpdf.show(supportFragmentManager, "dialog_glc")
    }

    /**
     * The first call builds the adapter and wires the pager with two offscreen pages and the page
     * listener; later calls pass the calendar to setCalendar. Both paths then look through
     * adapter.calendars for the entry with the same year, month and day, ignoring time of day; if
     * the third entry matches, page index 2 is shown.
     */
    override fun updateLunarDisplay(calendar: Calendar) {
        var adapter = pagerAdapter
        if (adapter == null) {
            log("updateYunoLunarDisplayFragmentViewPager calendar: ${calendar.format("yyyyMMdd")} yunoLunarDisplayPagerAdapter is NULL")
            adapter = LunarDisplayPagerAdapter(supportFragmentManager)
            pagerAdapter = adapter
            binding.viewPager.offscreenPageLimit = 2
            binding.viewPager.adapter = adapter
            binding.viewPager.addOnPageChangeListener(pageChangeListener)
        } else {
            log("updateYunoLunarDisplayFragmentViewPager calendar: ${calendar.format("yyyyMMdd")} yunoLunarDisplayPagerAdapter is NOT NULL")
            adapter.setCalendar(calendar)
        }
        val adapterCalendars: ArrayList<Calendar> = adapter.calendars

        // Stays -1 when no entry matches, and that value is passed to setCurrentItem.
        var indexToSet = -1

        for (i in adapterCalendars.indices) {
            if (calendar.get(Calendar.YEAR) == adapterCalendars[i].get(Calendar.YEAR) && calendar.get(
                    Calendar.MONTH
                ) == adapterCalendars[i].get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == adapterCalendars[i].get(
                    Calendar.DAY_OF_MONTH
                )
            ) {
                indexToSet = i
                break
            }
        }

        binding.viewPager.setCurrentItem(indexToSet)
    }

    /**
     * A ready interstitial is shown instead of finishing; otherwise the activity finishes
     * directly.
     */
    override fun onBackPressed() {
        if (ads.isInterstitialAdReady()) {
            ads.showInterstitialAd(this)
        } else {
            finish()
        }

    }

    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(i: Int, v: Float, i2: Int) {}

            // Each selected page re-titles the toolbar through selectDate with that page's
            // calendar, or with today if there is none.
            override fun onPageSelected(i: Int) {
                log("onPageSelected position: $i")
                val calendar = pagerAdapter?.calendars?.get(i) ?: Calendar.getInstance()
                viewModel.selectDate(calendar)
            }

            override fun onPageScrollStateChanged(i: Int) {}
        }

    /**
     * Inside the pager this steps one page back without animation. On page 0 it clones the first
     * calendar before add, because add changes the Calendar in place and would otherwise alter the
     * adapter's own entry, then sends the earlier day through updateCalendar.
     */
    override fun selectPreviousDate() {
        if (binding.viewPager.currentItem > 0) {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1, false)
        } else {
            val calendar = pagerAdapter?.calendars?.get(0)?.clone() as Calendar
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            viewModel.updateCalendar(calendar)
        }
    }

    override fun selectNextDate() {
        // The bound is size − 1: with 5 calendars, pages 0–3 step forward and page 4 clones the
        // last calendar and adds one day. With no adapter the bound is −1, so the else branch runs
        // and the let does nothing.
        if (binding.viewPager.currentItem < (pagerAdapter?.calendars?.size ?: 0) - 1) {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, false)
        } else {
            pagerAdapter?.calendars?.let {
                val calendar = it[it.size - 1].clone() as Calendar
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                viewModel.updateCalendar(calendar)
            }
        }
    }
}

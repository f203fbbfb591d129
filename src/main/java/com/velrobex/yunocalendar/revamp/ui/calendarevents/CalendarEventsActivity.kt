/*
 * Shows a month calendar above a snapping list of calendar events, both driven by
 * CalendarEventsViewModel. On create it binds the layout, loads banner and interstitial ads and
 * attaches the list adapter. It starts a fetch only when the view model has not loaded yet.
 * collectFlows then hands each emitted event list to CalendarListUpdater, which rebuilds the rows.
 * The view model calls back into the activity through the listener set in onCreate to scroll the
 * list, move months, change the calendar locale and open dialogs, while menu actions and calendar
 * taps update the view model's selected date and month label.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarevents

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import animation.FadeInListener
import animation.FadeOutListener
import app.ui.base.BaseViewModel
import calendar.AddEventClickListener
import calendar.CalendarEventsListener
import calendar.CancelClickListener
import calendar.EventsAdapterCallback
import calendar.SettingsDialogFragment
import app.calendaraccount.CalendarAccountDialog
import callbacks.FadeInCallback
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons
import com.nshmura.snappysmoothscroller.SnapType
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseBannerAdsActivity as BaseAdsActivity
import ads.AdsManager as AdsConfig
import dagger.hilt.android.AndroidEntryPoint
import databinding.CalendarEventsBinding
import app.calendar.event.NcCalendarEventAdapter
import formatting.formatDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import messages.MessageUtils

/**
 * Hilt generates Hilt_CalendarEventsActivity as a subclass of BaseAdsActivity, so this activity
 * gets injection and the banner ad handling of that base class.
 */
@AndroidEntryPoint(BaseAdsActivity::class)
class CalendarEventsActivity: Hilt_CalendarEventsActivity(), CalendarEventsListener {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and keeps
     * its loaded state, selected date and listener field across recreation.
     */
    val viewModel: CalendarEventsViewModel by viewModels()

    /**
     * Stays null until onCreate casts viewDataBinding, and every view access goes through safe
     * calls.
     */
    var binding: CalendarEventsBinding? = null

    /**
     * Starts with an empty list; onCreate attaches it to the recycler view with
     * EventsAdapterCallback as its listener.
     */
    val adapter: NcCalendarEventAdapter = NcCalendarEventAdapter(arrayListOf())

    /**
     * Reassigned for each of the last three menu items, so after onCreateOptionsMenu it refers to
     * the add-event item.
     */
    var actionMenuItem: MenuItem? = null

    var hideCalendarMenuItem: MenuItem? = null

    var settingsMenuItem: MenuItem? = null

    /**
     * Built with the activity as context when the activity is constructed; onCreate makes it snap
     * rows to their start with 100 ms snap and seek durations.
     */
    val layoutManager: SnappyLinearLayoutManager = SnappyLinearLayoutManager(this)

    /**
     * Keeps the jobs the base class starts and adds one that hands every ncCalendarEvents emission
     * to a new CalendarListUpdater; the caller receives all the jobs together.
     */
    override suspend fun collectFlows(scope: CoroutineScope): List<Job> {
        val flows = ArrayList<Job>()
        flows.addAll(super.collectFlows(scope))

        flows.add(scope.launch { viewModel.ncCalendarEvents.collect(CalendarListUpdater(this@CalendarEventsActivity)) })
        return flows
    }

    override fun getTagName(): String = "CalendarEventsAct"

    override fun onBeforeSetup() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_calendar_events
    }

    override fun getEventsViewModel(): BaseViewModel<*, *> {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if viewDataBinding is not this screen's binding type. The listener set
        // next lets the view model reach scrolling, dialogs and calendar updates on this activity.
        binding = viewDataBinding as CalendarEventsBinding?
        viewModel.listener = this

        // The toolbar becomes the action bar, so the home arrow and the menu items built in
        // onCreateOptionsMenu appear on it.
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.calendar_events))

        AnalyticsHelper.logScreen(this, "Calendar Events Screen")

        /* Banner Ad */
        val bannerFrame = findViewById<View>(R.id.frame_layout_adview) as FrameLayout?
        AdsConfig.instance!!
        // The '!!' on AdsConfig.instance just above throws if the ads manager does not exist yet,
        // before any banner request is made.
        getBannerAdsManager().loadBannerAd(this, bannerFrame, getString(R.string.calendar_events_banner_ad_unit_id), false)

        /* Interstitial Ad */
        AdsConfig.instance!!
        setupInterstitialAd(getString(R.string.calendar_events_interstitial_ad_unit_id))

        adapter.listener = EventsAdapterCallback(this)
        layoutManager.setSnapType(SnapType.START)
        layoutManager.setSnapDuration(100)
        layoutManager.setSeekDuration(100)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter

        // Skips fetching when the retained view model already has data, as after a rotation. The
        // fetch runs in viewModelScope, so it is not tied to this activity instance.
        if (!viewModel.loadingState.isLoaded) {
            viewModel.viewModelScope.launch { viewModel.fetchCalendarEvents() }
        }
    }

    /**
     * Adds five items in code, each with a white action-bar-sized icon and always shown as an
     * action. Returns true so the menu is displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val settingsMenu = menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.action_settings)
        settingsMenu.setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_wrench)
                .actionBarSize().colorRes(android.R.color.white))
        settingsMenuItem = menu.findItem(MENU_SETTINGS)
        settingsMenuItem!!.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val hideCalendarMenu = menu.add(Menu.NONE, MENU_HIDE_CALENDAR, Menu.NONE, R.string.menu_hide_calendar)
        hideCalendarMenu.setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_eye)
                .actionBarSize().colorRes(android.R.color.white))
        hideCalendarMenuItem = menu.findItem(MENU_HIDE_CALENDAR)
        hideCalendarMenuItem!!.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val showTodayMenu = menu.add(Menu.NONE, MENU_SHOW_TODAY, Menu.NONE, R.string.show_today)
        showTodayMenu.setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_calendar_today)
                .actionBarSize().colorRes(android.R.color.white))
        actionMenuItem = menu.findItem(MENU_SHOW_TODAY)
        actionMenuItem!!.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val refreshMenu = menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, R.string.action_refresh)
        refreshMenu.setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_refresh)
                .actionBarSize().colorRes(android.R.color.white))
        actionMenuItem = menu.findItem(MENU_REFRESH)
        actionMenuItem!!.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val addEventMenu = menu.add(Menu.NONE, MENU_ADD_EVENT, Menu.NONE, R.string.add_event)
        addEventMenu.setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_plus)
                .actionBarSize().colorRes(android.R.color.white))
        actionMenuItem = menu.findItem(MENU_ADD_EVENT)
        actionMenuItem!!.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    /**
     * Home acts as back, the other ids are the companion constants, and unknown ids fall through
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            MENU_HIDE_CALENDAR -> {
                // The branch follows the calendar's current visibility, not the menu title. A
                // visible calendar fades out over 100 ms after a 50 ms delay; otherwise it fades
                // in from alpha 0 over 600 ms. The title then switches to offer the opposite
                // action.
                if (binding?.flCalendar?.visibility == View.VISIBLE) {
                    val calendarLayout = binding?.flCalendar
                    calendarLayout!!.alpha = 1f
                    calendarLayout.animate()
                            .alpha(0f)
                            .setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                            .setStartDelay(50)
                            .setDuration(100)
                            .setListener(FadeOutListener(calendarLayout))
                            .start()
                    hideCalendarMenuItem!!.setTitle(R.string.menu_show_calendar)
                } else {
                    val calendarLayout = binding?.flCalendar
                    val fadeInCallback = FadeInCallback()
                    calendarLayout!!.alpha = 0f
                    calendarLayout.animate()
                            .alpha(1f)
                            .setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                            .setStartDelay(0)
                            .setDuration(600)
                            .setListener(FadeInListener(calendarLayout, fadeInCallback))
                            .start()
                    hideCalendarMenuItem!!.setTitle(R.string.menu_hide_calendar)
                }
                true
            }
            MENU_SHOW_TODAY -> {
                // Moves the calendar, the selected date and the "MMM yyyy" label to now. The list
                // scrolls only when findPositionForDate returns a non-negative row.
                val today = Date()
                binding?.compactCalendarView?.setCurrentDate(today)
                viewModel.selectedDate = today
                viewModel.monthLabel.set(formatDate(today, "MMM yyyy", viewModel.resourceProvider.getLocale()))
                val position: Int = viewModel.findPositionForDate(today)
                if (position > -1) {
                    viewModel.listener?.scrollToPosition(position)
                }
                true
            }
            MENU_REFRESH -> {
                viewModel.refetchCalendarEvents()
                true
            }
            MENU_ADD_EVENT -> {
                // needsRefetch is set before the dialog appears, so it stays set even if the user
                // cancels.
                viewModel.needsRefetch = true
                viewModel.listener?.showAddEventDialog(viewModel.selectedDate)
                true
            }
            MENU_SETTINGS -> {
                // Routed through viewModel.listener, which onCreate set to this activity.
                viewModel.listener?.showSettingsDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The date listener is attached again on every resume. The month header is set to the
     * month the calendar view is showing.
     */
    override fun onResume() {
        super.onResume()
        // Falls back to the current date when the binding or the calendar view is null.
        val shownMonth = binding?.compactCalendarView?.firstDayOfCurrentMonth ?: Date()
        viewModel.monthLabel.set(formatDate(shownMonth, "MMM yyyy", viewModel.resourceProvider.getLocale()))
        binding?.compactCalendarView?.setListener(object : CompactCalendarView.CompactCalendarViewListener {
            override fun onDayClick(dateClicked: Date?) {
                if (dateClicked != null) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = dateClicked.time
                    // The selected date is one minute after the tapped instant: a tap reported as
                    // 00:00 on 5 March becomes 00:01 on 5 March, and that value drives both the
                    // label and the row lookup.
                    calendar.add(Calendar.MINUTE, 1)
                    val selectedDate = calendar.time ?: Date()
                    viewModel.selectedDate = selectedDate
                    viewModel.monthLabel.set(formatDate(selectedDate, "MMM yyyy", viewModel.resourceProvider.getLocale()))
                    val position = viewModel.findPositionForDate(selectedDate)
                    if (position > -1) {
                        viewModel.listener?.scrollToPosition(position)
                    }
                }
            }

            // Scrolling to another month only changes the label; the selected date and the list
            // position stay as they were.
            override fun onMonthScroll(firstDayOfNewMonth: Date) {
                viewModel.monthLabel.set(formatDate(firstDayOfNewMonth, "MMM yyyy", viewModel.resourceProvider.getLocale()))
            }
        })
    }

    /**
     * Jumps without animation; smoothScrollToPosition below animates through the snapping layout
     * manager.
     */
    override fun scrollToPosition(position: Int) {
        binding?.recyclerView?.scrollToPosition(position)
    }

    override fun smoothScrollToPosition(position: Int) {
        binding?.recyclerView?.smoothScrollToPosition(position)
    }

    override fun openCalendarEvent(event: NcCalendarEvent) {

        try {
            // Points at the event's row in the system calendar provider and adds the begin and end
            // times, so the viewing app opens that occurrence.
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId)
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.beginTime)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endTime)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Set before startActivity, so it stays set even when the launch throws
            // ActivityNotFoundException.
            viewModel.needsRefetch = true
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app can view the calendar event URI.
            MessageUtils.showMessage(
                R.string.calendar_app_missing,
                this
            )
        }
    }

    /**
     * The calendar uses the device's default time zone with the given locale and is redrawn.
     * Three-letter day names and the first day of the week are applied after that.
     */
    override fun updateCalendarLocale(firstDayOfWeek: Int, locale: Locale) {
        binding?.compactCalendarView?.let { calendarView ->
            calendarView.setLocale(TimeZone.getDefault(), locale)
            calendarView.invalidate()
        }
        binding?.compactCalendarView?.setUseThreeLetterAbbreviation(true)
        binding?.compactCalendarView?.setFirstDayOfWeek(firstDayOfWeek)
    }


    /**
     * Both month moves redraw the calendar right after scrolling it.
     */
    override fun showNextMonth() {
        binding?.compactCalendarView?.let { calendarView ->
            calendarView.scrollRight()
            calendarView.invalidate()
        }
    }

    override fun showPreviousMonth() {
        binding?.compactCalendarView?.let { calendarView ->
            calendarView.scrollLeft()
            calendarView.invalidate()
        }
    }

    override fun showSettingsDialog() {
        val settingsDialogFragment = SettingsDialogFragment()
        CalendarAccountDialog.show(supportFragmentManager, settingsDialogFragment)
    }

    /**
     * Asks for confirmation first: OK hands the selected date and this activity to
     * AddEventClickListener, and Cancel uses CancelClickListener.
     */
    override fun showAddEventDialog(selectedDate: Date) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle(R.string.add_event_prompt_title)
        builder.setMessage(R.string.add_event_prompt_message)
        builder.setNegativeButton(android.R.string.cancel, CancelClickListener())
        builder.setPositiveButton(android.R.string.ok, AddEventClickListener(selectedDate, this))
        builder.create().show()
    }

    companion object {
        /**
         * Menu item ids matched in onOptionsItemSelected; they must stay distinct from each other
         * and from android.R.id.home.
         */
        const val MENU_HIDE_CALENDAR = 31
        const val MENU_SHOW_TODAY = 32
        const val MENU_REFRESH = 33
        const val MENU_ADD_EVENT = 34
        const val MENU_SETTINGS = 35
    }


}

/*
 * Loads one day's almanac reading from the data manager and hands it to a LunarDisplay, which
 * fills its day details. Once displayListener is set as that display's listener, it turns the
 * events the details raise into navigator calls, clipboard copies or opened links. The calendar
 * field keeps the last requested day for onDateClick. The detail-list clicks do nothing until the
 * details hold a lunar day.
 */
package com.velrobex.yunocalendar.revamp.ui.almanac.yunolunardisplay

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.almanac.detail.DayDetailViewModel
import app.almanac.lunar.LunarDisplayCallbacks
import app.data.DataManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.AppLogger
import section.DetailSection
import java.util.Calendar

/** One almanac day page: loads the day's almanac reading and shows it through [lunarDisplay]. */
@HiltViewModel
class YunoLunarDisplayViewModel @Inject constructor(
    application: Application,
    dataManager: DataManager,
) : BaseViewModel<DataManager, LunarDisplayCallbacks>(dataManager, SchedulerProvider()) {
    /**
     * This is built from the application, so it holds no activity.
     */
    val lunarDisplay = LunarDisplay(application)
    val details: DayDetailViewModel
        get() = lunarDisplay.details

    /**
     * Each callback that reaches the navigator does nothing while no navigator is attached.
     */
    val displayListener = object : DayDetailViewModel.DayDetailListener {
        override fun onDateChanged(date: Calendar) {
            navigator?.updateCalendarDisplay(date, lunarDisplay.locale)
        }

        override fun onDetailsReady(title: String, content: String, sections: ArrayList<DetailSection>) {
            navigator?.showDetailsDialog(title, content, sections)
        }

        override fun onSectionsReady(title: String, sections: ArrayList<DetailSection>) {
            navigator?.showSimpleDetailsDialog(title, sections)
        }

        override fun onError() {
            AppLogger.debug("YunoLunarDisplayViewModel: the day could not be shown")
        }

        override fun onBack() {
            navigator?.onCloseButtonClicked()
        }

        // A refresh only resets the page's zoom; it does not load the day again.
        override fun onRefresh() {
            navigator?.resetZoom()
        }

        override fun onCopy(content: String) {
            // The clip's label is "almanac" and its text is the content as given.
            val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("almanac", content))
        }

        // Title changes need no action here.
        override fun onTitleChanged(title: String) {}

        override fun onLinkOpen(url: String) {
            // The new-task flag is needed to start an activity from a context that is not an
            // activity. If no app can handle the link, startActivity throws.
            getContext().startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        // Load starts need no action here.
        override fun onLoadStarted() {}
    }

    private var calendar: Calendar = Calendar.getInstance()

    /** Loads [date] (today when null); with [resetZoom] the page's zoom is set up again afterwards. */
    fun updateDate(date: Calendar?, resetZoom: Boolean) {
        val target = date ?: Calendar.getInstance()
        // The day is stored before the load begins, so onDateClick shows the requested day even
        // while loading or after a failure.
        calendar = target
        viewModelScope.launch {
            try {
                val lunar = dataManager.getLunarDate(target, false)
                lunarDisplay.show(target, lunar)
                if (resetZoom) navigator?.resetZoom()
            } catch (e: Exception) {
                // Rethrowing cancellation lets viewModelScope stop the load when the view model is
                // cleared. Without it, the catch would report a cancelled load as an error.
                if (e is CancellationException) throw e
                AppLogger.debug("YunoLunarDisplayViewModel updateDate failed: $e")
                // Failures reach the same onError the details use. When no listener is set, only
                // the log entry remains.
                lunarDisplay.listener?.onError()
            }
        }
    }

    /** The day after this page. */
    fun onNextClick() {
        navigator?.onAlmanacBack()
    }

    /** The day before this page. */
    fun onPreviousClick() {
        navigator?.onCloseButtonClicked()
    }

    fun onDateClick() {
        navigator?.updateCalendarDisplay(calendar, lunarDisplay.locale)
    }

    // The detail lists need a day loaded first.
    fun onDirectionsClick() {
        if (details.lunar != null) details.loadDirections()
    }

    fun onZhiShenClick() {
        if (details.lunar != null) details.loadZhiShen()
    }

    fun onFetusGodClick() {
        if (details.lunar != null) details.loadFetusGod()
    }

    fun onGongFangShouClick() {
        if (details.lunar != null) details.loadGongFangShou()
    }

    fun onDayGanZhiClick() {
        if (details.lunar != null) details.loadDayGanZhi()
    }

    fun onDayDetailsClick() {
        if (details.lunar != null) details.loadDayDetails()
    }
}

/*
 * Keeps the almanac screen's selected date and the observable title, toolbar name and version
 * text, and drives the activity through its navigator. selectDate formats the date in the medium
 * style for the provider's locale and sends it to both the title field and showTitle, while
 * updateCalendar forwards to updateLunarDisplay. Both store the calendar in selectedDate.
 */
package com.velrobex.yunocalendar.revamp.ui.almanac

import android.content.pm.PackageManager
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.lifecycle.HiltViewModel
import app.data.DataManager
import navigation.AlmanacNavigator
import app.base.BaseAdsViewModel
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

@HiltViewModel
class AlmanacViewModel @Inject constructor(
    data: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseAdsViewModel<AlmanacNavigator>(data, schedulerProvider) {
    val title = ObservableField<String>("")
    /**
     * Created on the first selectDate and then reused, so it keeps the locale in effect at that
     * first call.
     */
    var dateFormat: DateFormat? = null
    var toolbarTitle = ObservableField<String>("")
    var isLoading = ObservableBoolean(false)
    var version = ObservableField<String>("")
    private var selectedDate = Calendar.getInstance()

    companion object {}

    init {
        toolbarTitle.set(getString(R.string.toolbar_app_name))
        // If the package lookup fails, version stays "".
        try {
            val pInfo =
                getContext().packageManager.getPackageInfo(getContext().packageName, 0)
            version.set("v${pInfo.versionName}")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    fun selectDate(calendar: Calendar) {
        selectedDate = calendar
        val date = calendar.time
        if (dateFormat == null) {
            dateFormat =
                DateFormat.getDateInstance(DateFormat.MEDIUM, localeProvider.getLocale())
        }
        val formattedDate: String = dateFormat!!.format(date)
        title.set(formattedDate)
        navigator?.showTitle(formattedDate)
    }

    fun updateCalendar(calendar: Calendar) {
        selectedDate = calendar
        // navigator?. makes this a no-op until the activity assigns itself.
        navigator?.updateLunarDisplay(calendar)
    }
}

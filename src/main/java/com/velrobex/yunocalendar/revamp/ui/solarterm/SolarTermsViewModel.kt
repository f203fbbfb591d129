package com.velrobex.yunocalendar.revamp.ui.solarterm

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import localization.LocaleSettings
import logging.AppLogger
import solarterms.SolarTermsView

/** Loads the solar terms of one year and lays them out under month headers for the list. */
@HiltViewModel
class SolarTermsViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<SolarTermsView>(dataManager, schedulerProvider) {

    val settings = LocaleSettings()

    val isLoading = ObservableBoolean(false)

    /** The terms of the year shown, each month's first term preceded by a header entry (no key). */
    val solarTerms = ObservableArrayList<SolarTerm>()

    @JvmField
    val dataSource = SolarTermsEvents(dataManager.getAppContext())

    fun setYear(year: Int) {
        loadYear(year)
    }

    fun loadYear(year: Int) {
        isLoading.set(true)
        setLoading(true)
        viewModelScope.launch {
            try {
                val terms = withMonthHeaders(dataManager.getSolarTermsForYear(year))
                solarTerms.clear()
                solarTerms.addAll(terms)
                setDataLoaded(true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e("loadYear $year: $e")
                view?.onError(e)
            } finally {
                isLoading.set(false)
                setLoading(false)
            }
        }
    }

    companion object {
        /**
         * Sorts the terms by date and puts a header entry, dated like the term that follows it,
         * before the first term of each month.
         */
        fun withMonthHeaders(terms: List<SolarTerm>): List<SolarTerm> {
            val result = ArrayList<SolarTerm>()
            var lastMonth = -1
            for (term in terms.filter { !it.key.isNullOrEmpty() }.sortedBy { it.calendar.timeInMillis }) {
                val calendar = term.calendar
                val month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
                if (month != lastMonth) {
                    result.add(SolarTerm(term.dateText, null, null, null, null, null, null, null))
                    lastMonth = month
                }
                result.add(term)
            }
            return result
        }
    }
}

/** Reports the solar-terms year picker's steps to analytics. */
class SolarTermsEvents(private val context: Context) {

    fun onShowAllYears() {
        AnalyticsHelper.logEvent(context, "Solar Terms", "Show All Years")
    }
}

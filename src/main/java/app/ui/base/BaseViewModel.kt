package app.ui.base

import ads.ShowAdsState
import android.content.Context
import androidx.annotation.StringRes
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** Base of the screens' view models: data manager D, navigator N, subscriptions and the loading and visibility flags. */
abstract class BaseViewModel<D, N>(
    @JvmField val dataManager: D,
    val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * The screen behind this view model; the activity or fragment sets it when it starts.
     */
    @JvmField
    var navigator: N? = null

    /** The navigator, under the name some screens use. */
    var view: N?
        get() = navigator
        set(value) {
            navigator = value
        }

    /** The navigator, under the name some screens use. */
    var listener: N?
        get() = navigator
        set(value) {
            navigator = value
        }

    /** Subscriptions made by this view model; disposed when it is cleared. */
    val disposables = CompositeDisposable()

    open val loadingState: LoadingState = LoadingState()

    @JvmField
    val dataLoaded = ObservableBoolean(false)

    @JvmField
    val contentVisible = ObservableBoolean(false)

    @JvmField
    val loadingVisible = ObservableBoolean(false)

    @JvmField
    val refreshing = ObservableBoolean(false)

    /** Owned state per product id, as known to this screen; empty until purchases are checked. */
    val purchaseMapMutableStateFlow = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    /**
     * true starts one more load and false ends one; loadingState.isLoading stays true while any runs.
     */
    fun setLoading(shouldIncrement: Boolean) {
        loadingState.update(shouldIncrement)
    }

    fun setDataLoaded(loaded: Boolean) {
        loadingState.isLoaded = loaded
        dataLoaded.set(loaded)
    }

    fun setContentVisible(visible: Boolean) {
        contentVisible.set(visible)
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingVisible.set(visible)
    }

    fun setRefreshing(isRefreshing: Boolean) {
        refreshing.set(isRefreshing)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    // added for the start and account screens
    /** The app context, from the data manager. */
    fun getContext(): Context = (dataManager as DataManager).getContext()

    fun getString(@StringRes resId: Int): String = getContext().getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        getContext().getString(resId, *formatArgs)

    /** The generic error text, for errors that carry no message of their own. */
    fun errorMessage(): String = getString(R.string.error_occurred)

    /** Ads are shown unless one of the known products is owned. */
    open fun getShouldShowAdsFlow(): Flow<ShowAdsState> = purchaseMapMutableStateFlow.map { owned ->
        if (owned.values.any { it }) ShowAdsState.NO else ShowAdsState.YES
    }
}

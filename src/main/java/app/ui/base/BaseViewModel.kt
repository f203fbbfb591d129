package app.ui.base

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.google.android.gms.internal.ads.oo0
import io.reactivex.disposables.CompositeDisposable
import ads.ShowAdsState
import app.data.DataManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** Base of the screens' view models: data manager D, navigator N, subscriptions and the loading and visibility flags. */
abstract class BaseViewModel<D, N>(
    @JvmField val dataManager: D,
    val schedulerProvider: oo0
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

    /** Whether this screen shows ads: not to premium users, else yes. */
    open fun getShouldShowAdsFlow(): Flow<ShowAdsState> =
        (dataManager as? DataManager)?.getPremiumStatusFlow()
            ?.map { isPremium -> if (isPremium) ShowAdsState.NO else ShowAdsState.YES }
            ?: flowOf(ShowAdsState.YES)

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}

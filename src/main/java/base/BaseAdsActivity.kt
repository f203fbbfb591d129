package base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.velrobex.yunocalendar.revamp.ui.base.BaseBoundActivity
import logging.AppLogger

/** Base of the data-bound screens with a banner and an interstitial, typed by binding [B], view model [VM] and navigator [N] (almanac). */
abstract class BaseAdsActivity<B : ViewDataBinding, VM : BaseViewModel<*, *>, N> : BaseBoundActivity() {

    val ads: AdsManager = AdsManager()

    abstract fun getDefaultBaseViewModel(): VM

    abstract fun getLayoutResId(): Int

    abstract fun getAnalyticsName(): String

    /** Called once the layout is bound. */
    abstract fun setupViews()

    @Suppress("UNCHECKED_CAST")
    val contentBinding: B
        get() = viewDataBinding as B

    override fun bindingLayoutId(): Int = getLayoutResId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getDefaultBaseViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(getAnalyticsName() + ": onCreate")
        setupViews()
    }

    fun setInterstitialAdUnitId(adUnitId: String) {
        ads.loadInterstitialAd(this, adUnitId)
    }
}

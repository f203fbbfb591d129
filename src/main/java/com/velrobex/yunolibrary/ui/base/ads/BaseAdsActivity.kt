package com.velrobex.yunolibrary.ui.base.ads

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.velrobex.yunolibrary.ui.base.BaseNonMvvmActivity
import purchasemanager.PurchaseManager

/** Base of the data-bound screens with ads: binds the layout to the view model and checks purchases on every resume. */
abstract class BaseAdsActivity<T : ViewDataBinding?, V : BaseViewModel<*, *>?> : BaseNonMvvmActivity() {

    var binding: T? = null

    val adsManager: AdsManager = AdsManager()

    abstract val purchaseManager: PurchaseManager<*, *>

    abstract fun getLayoutResId(): Int

    abstract val titleText: String

    abstract fun createViewModel(): V

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = DataBindingUtil.setContentView<ViewDataBinding>(this, getLayoutResId())
        viewBinding.lifecycleOwner = this
        // binding variable id 1 holds the view model
        viewBinding.setVariable(1, createViewModel())
        viewBinding.executePendingBindings()
        binding = viewBinding as T
    }

    override fun onPostResume() {
        super.onPostResume()
        restorePurchases()
    }

    /** Checks the purchase records again; the purchase bases fill this in. */
    open fun restorePurchases() {
    }
}

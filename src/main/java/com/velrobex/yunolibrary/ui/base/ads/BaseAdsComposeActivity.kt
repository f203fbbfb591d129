package com.velrobex.yunolibrary.ui.base.ads

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ads.AdsManager
import events.AppEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permiso.PermissionManager
import purchasemanager.PurchaseManager
import viewmodel.BaseComposeViewModel

/** Base of the Compose screens with ads: holds the view model, collects the screen's flows and checks purchases on every resume. */
abstract class BaseAdsComposeActivity<V : BaseComposeViewModel<*, *>> : AppCompatActivity() {

    abstract val viewModel: V

    val adsManager: AdsManager = AdsManager()

    abstract val purchaseManager: PurchaseManager<*, *>

    private val flowErrorHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PermissionManager.setActivity(this)
        lifecycleScope.launch(flowErrorHandler) {
            collectFlows(this)
        }
    }

    override fun onResume() {
        super.onResume()
        PermissionManager.setActivity(this)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    @Subscribe
    fun onEvent(event: AppEvent?) {
    }

    override fun onPostResume() {
        super.onPostResume()
        restorePurchases()
    }

    /** Subclasses return the jobs of the flows they collect. */
    open suspend fun collectFlows(scope: CoroutineScope): List<Job> {
        return emptyList()
    }

    /** Checks the purchase records again; the purchase bases fill this in. */
    open fun restorePurchases() {
    }
}

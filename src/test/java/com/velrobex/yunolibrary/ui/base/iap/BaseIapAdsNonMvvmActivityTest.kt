/*
 * Starts billing through IapHelper.init with a BillingConfig on a fresh cache repository, then
 * opens a bare BaseIapAdsNonMvvmActivity subclass and checks that ads stay on. The purchases the
 * billing client reports are set through its test hook before billing starts, and the @After hook
 * empties them so the next test owns nothing. Both tests read the helper's purchase flow for the
 * remove-ads product and accept any value but true.
 */
package com.velrobex.yunolibrary.ui.base.iap

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import iap.IapCacheRepository
import iap.IapHelper
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseIapAdsNonMvvmActivityTest {

    /** The smallest screen on the purchase base. */
    class AdsScreen : BaseIapAdsNonMvvmActivity()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The product id comes from the app's resources, so the purchase JSON and the lookups use the
     * same id.
     */
    private val removeAdsSku = app.getString(R.string.sku_remove_ads_id)
    /** Starts billing the way the app does, with the store key the resources hold (none is shipped). */
    private fun startBilling(): IapHelper =
        IapHelper.init(app, BillingConfig(IapCacheRepository(app, Gson())), false)

    private fun openScreen(): AdsScreen {
        val screen = Robolectric.buildActivity(AdsScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @After
    fun ownNothing() {
        // Owned purchases are set on the BillingClient class itself rather than on an instance, so
        // they are cleared here before the next test.
        BillingClient.setOwnedPurchasesForTest(emptyList())
    }

    @Test
    fun adsStayOnWhenTheRemoveAdsProductIsNotOwned() {
        val iapHelper = startBilling()

        val screen = openScreen()

        // assertNotEquals(true) passes both for false and for a missing entry, so the product need
        // not appear in the map at all.
        assertNotEquals(true, iapHelper.purchaseFlow().value[removeAdsSku])
        assertTrue(screen.showAds)
    }

    @Test
    fun anOwnedPurchaseWhoseSignatureDoesNotVerifyLeavesAdsOn() {
        val json = """{"orderId":"GPA.1234","productId":"$removeAdsSku","purchaseToken":"token-1","purchaseState":0}"""
        // The purchase names the remove-ads product and is set before startBilling, so billing
        // sees it from the start.
        BillingClient.setOwnedPurchasesForTest(listOf(Purchase(json, "bm90LWEtc2lnbmF0dXJl")))
        val iapHelper = startBilling()

        val screen = openScreen()

        assertNotEquals(true, iapHelper.purchaseFlow().value[removeAdsSku])
        assertTrue(screen.showAds)
    }
}

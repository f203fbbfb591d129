package com.velrobex.yunolibrary.ui.base.iap

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import iap.IapCacheRepository
import iap.IapHelper
import iap.google.GoogleIapHelper
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private val removeAdsSku = app.getString(R.string.sku_remove_ads_id)
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    /** Starts billing the way the app does; the resources hold no store key, so the test's key stands in for it. */
    private fun startBilling(): IapHelper {
        val iapHelper = IapHelper.init(app, BillingConfig(IapCacheRepository(app, Gson())), false)
        (iapHelper.purchaseHelper as GoogleIapHelper).initialize(
            app, arrayListOf(removeAdsSku), arrayListOf(), "",
            Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        )
        return iapHelper
    }

    private fun openScreen(): AdsScreen {
        val screen = Robolectric.buildActivity(AdsScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @After
    fun ownNothing() {
        BillingClient.setOwnedPurchasesForTest(emptyList())
    }

    @Test
    fun adsStayOnWhenTheRemoveAdsProductIsNotOwned() {
        val iapHelper = startBilling()

        val screen = openScreen()

        assertEquals(mapOf(removeAdsSku to false), iapHelper.purchaseFlow().value)
        assertTrue(screen.showAds)
    }

    @Test
    fun adsGoOffOnceTheRemoveAdsPurchaseIsOwned() {
        val json = """{"orderId":"GPA.1234","productId":"$removeAdsSku","purchaseToken":"token-1","purchaseState":0}"""
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(json.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        BillingClient.setOwnedPurchasesForTest(listOf(Purchase(json, signature)))
        startBilling()

        val screen = openScreen()

        assertFalse(screen.showAds)
    }
}

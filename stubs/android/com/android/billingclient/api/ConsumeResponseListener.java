// Stand-in for the Google Play Billing client library: no Play Store is reached, so nothing is ever bought.
package com.android.billingclient.api;

/** Receives the answer of a consume request. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

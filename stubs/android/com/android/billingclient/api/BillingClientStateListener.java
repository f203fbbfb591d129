// Stand-in for the Google Play Billing client library: no Play Store is reached, so nothing is ever bought.
package com.android.billingclient.api;

/** Told when a connection to the billing service is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

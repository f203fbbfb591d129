// Stand-in for the Google Play Billing client library: no Play Store is reached, so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Billing client stand-in: it connects at once, offers the asked products, owns nothing unless a
 * test called setOwnedPurchasesForTest, and ends every purchase flow as cancelled by the user.
 */
public class BillingClient {
    private static final String TAG = "BillingClientStandIn";
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Response codes of the billing calls. */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, while the real builder keeps it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the purchases the signed-in account owns from now on (none by default). */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
            ownedPurchases.addAll(purchases);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        ready = true;
        // The listener runs before startConnection returns, on the caller's thread, whereas the
        // real client connects in the background and reports later.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList());
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                // Each detail holds only productId and type, with no price or title as the store
                // would supply.
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR, e.getMessage()), null);
            return;
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync " + skuType);
        List<Purchase> owned;
        synchronized (ownedPurchases) {
            // Subscription queries always get an empty list in this stub.
            owned = SkuType.INAPP.equals(skuType) ? new ArrayList<>(ownedPurchases) : new ArrayList<Purchase>();
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        Log.d(TAG, "launchBillingFlow " + (skuDetails != null ? skuDetails.getSku() : null));
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "No Play Store: purchase flow cancelled.");
        purchasesUpdatedListener.onPurchasesUpdated(result, null);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.d(TAG, "consumeAsync " + token);
        boolean consumed = false;
        synchronized (ownedPurchases) {
            Iterator<Purchase> iterator = ownedPurchases.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPurchaseToken().equals(token)) {
                    iterator.remove();
                    consumed = true;
                }
            }
        }
        listener.onConsumeResponse(consumed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), token);
    }

    /** Builds a BillingClient. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the real builder records the flag, and its build() throws if this was
         * never called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}

// Stand-in for the Google Play Billing client library: no Play Store is reached, so nothing is ever bought.
package com.android.billingclient.api;

/** The product a purchase flow is started for. */
public final class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /** Builds BillingFlowParams. */
    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}

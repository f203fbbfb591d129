// Stand-in for the Google Play Billing client library: no Play Store is reached, so nothing is ever bought.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Product ids and product type of a product-details query. */
public final class SkuDetailsParams {
    private List<String> skusList;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    /** Builds SkuDetailsParams. */
    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.skusList = skusList;
            params.skuType = skuType;
            return params;
        }
    }
}

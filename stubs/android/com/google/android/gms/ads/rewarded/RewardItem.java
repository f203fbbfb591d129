// Stand-in for Google Mobile Ads' RewardItem (the ads SDK is not served here): only the members the app implements.
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants: its amount and type. */
public interface RewardItem {
    int getAmount();

    String getType();
}

/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem, which can't be had.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}

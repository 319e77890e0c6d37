/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd, which can't be had. A load is
 * answered on the main looper with NO_FILL, as a network with no ad to give answers, so no instance
 * is ever made.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class RewardedAd {

    private RewardedAd() {
    }

    public static void load(AdRequest adRequest, final AdLoadCallback<RewardedAd> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill."));
            }
        });
    }

    public void setAdEventCallback(RewardedAdEventCallback callback) {
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
    }
}

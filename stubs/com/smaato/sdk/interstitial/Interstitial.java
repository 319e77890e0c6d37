/*
 * Stand-in for Smaato SDK com.smaato.sdk.interstitial.Interstitial, which can't be had. A load is
 * answered on the main looper with NO_AD_AVAILABLE, as a network with no ad to give answers.
 */
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

public final class Interstitial {

    /** What a filled load hands over; the stand-in never fills. */
    public static final class Model {
        private Model() {
        }
    }

    private Interstitial() {
    }

    public static void loadAd(String adSpaceId, final EventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new Interstitial(), InterstitialError.NO_AD_AVAILABLE);
            }
        });
    }
}

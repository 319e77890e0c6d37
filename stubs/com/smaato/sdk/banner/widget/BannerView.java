/*
 * Stand-in for Smaato SDK com.smaato.sdk.banner.widget.BannerView, which can't be had. An empty
 * view; a load is answered on the main looper with NO_AD_AVAILABLE, as a network with no ad to give
 * answers.
 */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.ad.BannerError;

public class BannerView extends FrameLayout {

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener eventListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The answer goes to the listener set when it is delivered, so one set just after loadAd
     * still hears it.
     */
    public void loadAd(String adSpaceId, BannerAdSize adSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAdFailedToLoad(BannerView.this, BannerError.NO_AD_AVAILABLE);
                }
            }
        });
    }
}

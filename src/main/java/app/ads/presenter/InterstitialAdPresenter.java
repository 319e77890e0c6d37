/*
 * Shows an interstitial ad item over the current activity and maps each of its events to the
 * presenter's ad listener. renderAd casts the ad and calls showAd, which keeps the item in a
 * field, sets its callback and calls show(). Clicks, dismissal, show failure and on-screen display
 * are forwarded to the listener. Impressions are reported as onAdTimeOver, and recordShow runs
 * once the ad is on screen.
 */
package app.ads.presenter;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.h_2;
import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;

import ad.render2.HiddenContainerAdPresenter;
import interstitial.InterstitialAdCallback;
import interstitial.InterstitialAdItem;

public class InterstitialAdPresenter extends HiddenContainerAdPresenter {
    private InterstitialAdItem ad;

    public InterstitialAdPresenter(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(Object ad) {
        return showAd((InterstitialAdItem) ad);
    }

    // 展示广告，观察广告关闭
    protected boolean showAd(InterstitialAdItem ad) {
        // The item is kept before the activity check, so it stays in the field even when false is
        // returned.
        this.ad = ad;
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        // The callback is set before show() so that no event fired by show() is missed.
        this.ad.setAdEventCallback(new InterstitialAdCallback(){
            @Override
            public void onAdClicked() {
                if(adListener != null) {
                    adListener.onClick(adInfo, 0);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if(adListener != null) {
                    adListener.onClose(adInfo, 0);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                if(adListener != null) {
                    adListener.onRewardedAdFailedToShow(adInfo, 0);
                }
            }

            @Override
            public void onAdImpression() {
                if(adListener != null) {
                    // An impression reaches the listener as onAdTimeOver, not as a separate
                    // impression event.
                    adListener.onAdTimeOver(adInfo, 0);
                }
            }

            @Override
            public void onAdPaid(h_2 adValue) {
                // Delegates to the interface's default implementation, so paid events are not
                // passed to adListener.
                InterstitialAdCallback.super.onAdPaid(adValue);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(adListener != null) {
                    adListener.onShow(adInfo, 0);
                }
                // recordShow runs even when adListener is null, unlike the listener calls.
                recordShow();
            }
        });
        this.ad.show(AdUtil2.getActivity());
        return true;

    }
}

/*
 * Shows a RewardedAd over the current activity and forwards its events and reward to the
 * presenter's ad listener. renderAd casts the ad and calls showAd, which sets an event callback
 * before calling show() with a reward listener. The callback covers clicks, dismissal, show
 * failure and on-screen display, and recordShow runs once the ad is shown. Rewards arrive
 * separately through the RewardListener passed to show().
 */
package app.ads.presenter;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;

import ad.events.AdEvent;
import ad.events.AdValue;
import ad.events.RewardListener;
import ad.events.RewardedAd;
import ad.render2.FrequencyAdPresenter;

public class RewardedAdPresenter extends FrequencyAdPresenter {
    public RewardedAdPresenter(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(Object ad) {
        return showAd((RewardedAd) ad);
    }

    protected boolean showAd(RewardedAd ad) {
        // Without a current activity no callback is set and nothing is shown, so false marks a
        // failed render.
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        // Impression and paid events are not overridden here and are left to AdEvent's own
        // handling.
        ad.setAdEventCallback(new AdEvent(){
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
            public void onAdShowedFullScreenContent() {
                if(adListener != null) {
                    adListener.onShow(adInfo, 0);
                }
                // recordShow runs even when adListener is null.
                recordShow();
            }
        });
        // The reward listener is given at show time rather than through the event callback; it
        // forwards onUserEarnedReward to adListener.
        ad.show(AdUtil2.getActivity(), new RewardListener() {
            @Override
            public void onUserEarnedReward(AdValue rewardItem) {
                if (adListener != null) {
                    adListener.onUserEarnedReward(adInfo, 0);
                }
            }
        });
        return true;
    }
}

/*
 * Shows a rewarded ad over the current activity, but only when Google Play services report SUCCESS
 * for that activity. renderAd casts the ad to a RewardInterstitialLoader and calls showAd, which
 * keeps it in a field, sets its event callback and calls show() with a reward listener. The field
 * is cleared when the ad is dismissed or the reward is earned. Clicks, dismissal, show failure,
 * display and the reward are forwarded to the ad listener.
 */
package app.ads.presenter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;

import ad.events.AdValue;
import ad.events.RewardListener;
import ad.render2.SingleAdPresenter;
import rewardinterstitial.RewardInterstitialLoader;
import rewardinterstitial.RewardedAdCallback;

public class PlayRewardedAdPresenter extends SingleAdPresenter {
    private RewardInterstitialLoader ad;

    public PlayRewardedAdPresenter(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(Object ad) {
        return showAd((RewardInterstitialLoader) ad);
    }

    protected boolean showAd(RewardInterstitialLoader ad) {
        // Stored before the checks, so a failed render still leaves the loader in the field.
        this.ad = ad;
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        // isGooglePlayServicesAvailable returns a ConnectionResult code; anything other than
        // SUCCESS, such as a missing or outdated install, makes the render fail before any
        // callback is set.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AdUtil2.getActivity()) != ConnectionResult.SUCCESS) {
            return false;
        }
        this.ad.setAdEventCallback(new RewardedAdCallback(){
            @Override
            public void onAdClicked() {
                if(adListener != null) {
                    adListener.onClick(adInfo, 0);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The field is cleared through the outer instance because this runs inside the
                // anonymous callback.
                PlayRewardedAdPresenter.this.ad = null;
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

            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(adListener != null) {
                    adListener.onShow(adInfo, 0);
                }
                recordShow();
            }
        });
        // Rewards arrive through this separate listener, not through the event callback set above.
        this.ad.show(AdUtil2.getActivity(), new RewardListener() {
            @Override
            public void onUserEarnedReward(AdValue rewardItem) {
                // Earning the reward also clears the field, so it may already be null when the
                // dismissal callback runs.
                PlayRewardedAdPresenter.this.ad = null;
                if (adListener != null) {
                    adListener.onUserEarnedReward(adInfo, 0);
                }
            }
        });
        return true;
    }
}

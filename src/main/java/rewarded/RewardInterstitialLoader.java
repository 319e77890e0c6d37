/*
 * Wraps an AdMob rewarded ad so callers use the app's own callback and reward types instead of the
 * SDK's. load asks the SDK for an ad; on success the caller gets a new wrapper around it, and on
 * failure the SDK's error is passed on unchanged. On a loaded wrapper, setAdEventCallback forwards
 * the close and show-failure events to a RewardedAdEventListener. show displays the ad and turns
 * each earned reward into an AdValue for a RewardListener.
 */
package rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

import ad.events.AdValue;
import ad.events.RewardListener;

/**
 * A loaded AdMob rewarded ad, seen through the app's own listener types. Instances come only
 * from load.
 */
public final class RewardInterstitialLoader {

    /**
     * The SDK ad that every instance method acts on, set only by the private constructor, which
     * load calls only once an ad has loaded.
     */
    private final RewardedAd rewardedAd;

    private RewardInterstitialLoader(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    /**
     * Hands the SDK's answer on to callback, a loaded ad wrapped in a new instance.
     */
    public static void load(AdRequest adRequest, final AdLoadCallback<RewardInterstitialLoader> callback) {
        RewardedAd.load(adRequest, new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                callback.onAdLoaded(new RewardInterstitialLoader(ad));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onAdFailedToLoad(loadAdError);
            }
        });
    }

    public void setAdEventCallback(final RewardedAdEventListener listener) {
        // Only the two events RewardedAdEventListener declares are passed on; the callback's other
        // events do not reach the listener.
        rewardedAd.setAdEventCallback(new RewardedAdEventCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                listener.onAdFailedToShowFullScreenContent(error);
            }
        });
    }

    public void show(Activity activity, final RewardListener listener) {
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(final RewardItem rewardItem) {
                // Each getter reads rewardItem when it is called, so the AdValue reports the
                // amount and type the SDK's item gives.
                listener.onUserEarnedReward(new AdValue() {
                    @Override
                    public int getAmount() {
                        return rewardItem.getAmount();
                    }

                    @Override
                    public String getType() {
                        return rewardItem.getType();
                    }
                });
            }
        });
    }
}

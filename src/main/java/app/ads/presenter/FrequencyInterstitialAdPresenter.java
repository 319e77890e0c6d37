/*
 * Shows a full-screen ad item over the current activity, wiring its events to the presenter's ad
 * listener before show() is called. Dismissal becomes onClose and a failed show becomes
 * onRewardedAdFailedToShow. The show time is stored only when the ad actually reaches the screen,
 * not when show() is requested.
 */
package app.ads.presenter;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;
import com.library.ad.utils.SharedPre;

import ad.render2.ConditionalAdPresenter;
import fullscreen.FullScreenAdCallback;
import fullscreen.FullScreenAdItem;

/**
 * 展示广告时，记录当前展示广告的时间和广告位
 */
public class FrequencyInterstitialAdPresenter extends ConditionalAdPresenter {
    public FrequencyInterstitialAdPresenter(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(ViewGroup container, Object ad) {
        return showAd(container, (FullScreenAdItem) ad);
    }

    protected boolean showAd(ViewGroup container, FullScreenAdItem ad) {
        // Without a current activity no callback is set and nothing is shown, so false reports a
        // failed render.
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        // Set before show() so that events fired during or right after show() are not lost.
        ad.setAdEventCallback(new FullScreenAdCallback(){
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
                // With no adInfo nothing is stored, the listener is not told of the show and
                // recordShow is skipped.
                if (adInfo != null) {
                    // elapsedRealtime counts from boot, including deep sleep, so a stored value
                    // can only be compared with readings taken before the next reboot.
                    long time = SystemClock.elapsedRealtime();
                    // The key holds one value per place, so a later show at the same place
                    // overwrites the earlier time; for a place id of home the key is
                    // key_place_frequency_home.
                    SharedPre.instance().saveLong("key_place_frequency_" + adInfo.getPlaceId(), time);
                    if (adListener != null) {
                        adListener.onShow(adInfo, 0);
                    }
                    recordShow();
                }
            }
        });
        ad.show(AdUtil2.getActivity());
        return true;
    }
}

/*
 * Shows a loaded full-screen ad over the activity AdUtil2 reports as current, after casting the
 * generic ad object to the SDK's InterstitialAd; with no current activity it shows nothing and
 * reports false.
 */
package ad.render;

import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;
import com.smaato.sdk.interstitial.InterstitialAd;

import ad.render2.HiddenContainerAdPresenter;

public class InterstitialAdRenderer extends HiddenContainerAdPresenter {

    public InterstitialAdRenderer(BaseAdResult baseAdResult) {
        super(baseAdResult);

    }

    @Override
    protected boolean renderAd(Object adView) {
        return showInterstitial((InterstitialAd) adView);
    }


    protected boolean showInterstitial(InterstitialAd interstitialAd) {
        if(AdUtil2.getCurrentActivity()==null){
            return false;
        }
        if (interstitialAd != null) {
            interstitialAd.setBackgroundColor(-15584170);
            interstitialAd.showAd(AdUtil2.getCurrentActivity());
        }
        return true;
    }
}

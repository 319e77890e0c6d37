/*
 * Shows a Facebook interstitial that the hidden-container presenter passes in as a plain object.
 * renderAd casts it to InterstitialAd, showAd keeps it in a field and calls show, and the method
 * reports true once show has been called, with no check of its outcome.
 */
package app.ads.facebook;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.core.BaseAdResult;
import com.library.ad.utils.PhoneUtil;

import ad.render2.HiddenContainerAdPresenter;

public class FacebookInterstitialAd extends HiddenContainerAdPresenter {

    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(Object dsp) {
        return showAd((InterstitialAd) dsp);
    }

    protected boolean showAd(InterstitialAd dsp) {
        this.interstitialAd = dsp;
        InterstitialAdListener interstitialAdListener = (InterstitialAdListener) PhoneUtil.getFieldByType(this.interstitialAd, InterstitialAdListener.class);
        this.interstitialAd.show();
        return true;
    }


}

package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.library.ad.core.AdRequest2;

/**
 * Facebook request: the ad startLoad makes is, once loaded, the resource; its clicks reach the
 * place's listener.
 */
public abstract class FacebookBaseRequest extends AdRequest2 implements AdListener {

    private Ad ad;

    protected FacebookBaseRequest(@NonNull String unitId) {
        super("FB", unitId);
    }

    /** Makes the network's ad, with this request as its listener, and starts its load. */
    protected abstract Ad startLoad();

    @Override
    protected boolean performLoad(int timeout) {
        if (!canLoad()) {
            return false;
        }
        ad = startLoad();
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        requestFailure("network_failure", adError);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        requestSuccess("network_success", createResource(this.ad));
    }

    @Override
    public void onAdClicked(Ad ad) {
        getInnerAdEventListener().onClick(getAdInfo(), 0);
    }
}

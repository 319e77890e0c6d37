package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

/**
 * AdMob app-open ad for the app-open place; the loaded AppOpenAd is the resource.
 */
public class AdmobOpenRequest extends AdRequest2 {

    public AdmobOpenRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        AppOpenAd.load(new AdRequest.Builder(getUnitId()).build(), new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                ad.setAdEventCallback(new AppOpenAdEventCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        getInnerAdEventListener().onShow(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdClicked() {
                        getInnerAdEventListener().onClick(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        getInnerAdEventListener().onClose(getAdInfo(), 0);
                    }
                });
                requestSuccess("network_success", createResource(ad));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                requestFailure("network_failure", adError);
            }
        });
        return true;
    }
}

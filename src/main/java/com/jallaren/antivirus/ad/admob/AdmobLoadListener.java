package com.jallaren.antivirus.ad.admob;

/**
 * Screen side of the AdMob native factories. The failure message may be null.
 */
public interface AdmobLoadListener {

    void onAdsLoadSuccess();

    void onAdsLoadFail(String error);

    void onAdsClick();

    void onAdsShow();
}

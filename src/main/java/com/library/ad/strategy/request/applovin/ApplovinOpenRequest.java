/*
 * Loads an AppLovin MAX app-open ad, with the timeout passed to the base class. It records in
 * AdStatus.lastStatus a short code for the outcome and the elapsed time. performLoad stamps
 * loadStartTime just before loading, and both load callbacks turn the time since then into whole
 * seconds and a bucket label. Success writes "A<bucket>S"; failure writes "A<bucket>F", or
 * "Atimeout" when the error code is -1001. Display, hide and click events are ignored.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.library.ad.AdStatus;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

public class ApplovinOpenRequest extends AdRequest2 implements MaxAdListener {
    private MaxAppOpenAd appOpenAd;
    /**
     * Read by both load callbacks; it must be set by performLoad first, or the elapsed time is
     * measured from zero and falls in the "5+" bucket.
     */
    private long loadStartTime = 0;

    public ApplovinOpenRequest(@NonNull String unitId, int timeoutMillis) {
        super("ALV", unitId, timeoutMillis);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        long timeNow = System.currentTimeMillis();
        long timeCurrent = timeNow - loadStartTime;
        // Integer division truncates. 1999 ms gives 1 and "0-1", 2500 ms gives 2 and "1-2", 5900
        // ms gives 5 and "4-5", and 6000 ms gives "5+". A negative difference also lands in "5+".
        long seconds = timeCurrent / 1000;
        String timeBase;

        if (0 <= seconds && seconds <= 5) {
            if (seconds <= 1) {
                timeBase = "0-1";
            } else if (2 == seconds) {
                timeBase = "1-2";
            } else if (3 == seconds) {
                timeBase = "2-3";
            } else if (4 == seconds) {
                timeBase = "3-4";
            } else if (5 == seconds) {
                timeBase = "4-5";
            } else {
                timeBase = "5+";
            }
        } else {
            timeBase = "5+";
        }
        AdStatus.lastStatus = "A" + timeBase + "S";     //设置广告状态（成功）
        requestSuccess("network_success", createResource(appOpenAd));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Same bucketing as onAdLoaded, so success and failure codes use identical time labels.
        long timeNow = System.currentTimeMillis();
        long timeCurrent = timeNow - loadStartTime;
        long seconds = timeCurrent / 1000;
        String timeBase;

        if (0 <= seconds && seconds <= 5) {
            if (seconds <= 1) {
                timeBase = "0-1";
            } else if (2 == seconds) {
                timeBase = "1-2";
            } else if (3 == seconds) {
                timeBase = "2-3";
            } else if (4 == seconds) {
                timeBase = "3-4";
            } else if (5 == seconds) {
                timeBase = "4-5";
            } else {
                timeBase = "5+";
            }
        } else {
            timeBase = "5+";
        }
        // The error code is checked after bucketing, and -1001 replaces the time-based code
        // entirely.
        if (error.getCode() == -1001) {
            AdStatus.lastStatus = "Atimeout";                    //设置广告状态（失败）
        } else {
            AdStatus.lastStatus = "A" + timeBase + "F";
        }
        requestFailure("network_failure", error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // The timestamp is taken before the ad object is created, so the measured time covers
        // creation and the whole load.
        loadStartTime = System.currentTimeMillis();

        appOpenAd = new MaxAppOpenAd(getUnitId(), AdUtil2.getCurrentActivity());
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
        return true;
    }


}

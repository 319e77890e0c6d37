/*
 * Creates a rewarded ad from an AdRequest and refuses when the SDK has been stopped.
 */
package app.ads;

import ads_mobile_sdk.cc0;
import ads_mobile_sdk.kr0;
import ads_mobile_sdk.mh2;
import ads_mobile_sdk.p90;
import ads_mobile_sdk.tl2;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public final class RewardedAdCreator {
    public static mh2 createRewardedAd(AdRequest adRequest) {
        if (kr0.b) {
            throw new IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.");
        }
        // The message passed here is the one used when initialization has not happened; field c of
        // the result supplies the p90 used below.
        p90 p90Var = ((p90) kr0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")).c;
        // Throws NullPointerException at once for a null request.
        adRequest.getClass();
        Boolean bool = Boolean.FALSE;
        // Both boolean options are false, and the ad comes from calling get on the new cc0's field
        // i.
        mh2 mh2Var = (mh2) new cc0(p90Var, adRequest, adRequest, tl2.REWARDED, bool, bool).i.get();
        return mh2Var;
    }
}

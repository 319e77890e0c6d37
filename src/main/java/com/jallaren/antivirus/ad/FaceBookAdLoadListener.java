/*
 * Callbacks through which a Facebook ad request reports clicks, failures and the loaded ads.
 */
package com.jallaren.antivirus.ad;

import com.facebook.ads.NativeAd;

import java.util.List;

public interface FaceBookAdLoadListener {

    void onFaceBookAdClick();

    void onFaceBookAdLoadFail(String errorString);

    void onFaceBookAdLoadSuccess(List<NativeAd> arrayList);

}

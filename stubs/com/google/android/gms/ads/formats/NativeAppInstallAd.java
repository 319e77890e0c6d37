/*
 * Stand-in for Google Mobile Ads (legacy play-services-ads)
 * com.google.android.gms.ads.formats.NativeAppInstallAd, which can't be had. AdLoader never fills,
 * so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();
}

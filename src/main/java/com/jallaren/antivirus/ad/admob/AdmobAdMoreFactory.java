package com.jallaren.antivirus.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melrelix.antivirus20.R;

/**
 * The More page's AdMob native ad: an {@link AdmobAdFactory} bound to the page's ad container
 * (rl_container, where the Facebook More ad goes too), with the button above the content.
 */
public class AdmobAdMoreFactory extends AdmobAdFactory {

    private final Context context;
    private ViewGroup adContainer;

    public AdmobAdMoreFactory(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The context must be the page's Activity. Call before requestAd, or the ad has no container
     * and is never shown.
     */
    public void initAdView() {
        adContainer = (ViewGroup) ((Activity) context).findViewById(R.id.rl_container);
    }

    public void requestAd(boolean reqInstallAd, boolean reqContentAd) {
        requestAd(adContainer, true, reqInstallAd, reqContentAd);
    }
}

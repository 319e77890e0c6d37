package com.library.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.library.ad.AdUtil2;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

/**
 * The ads one request got for a place, and how to show them. An ad the place maps a view class
 * for is bound into a new view of that class; a network view goes into the container as it is;
 * a full-screen ad is shown over the current activity.
 */
public class BaseAdResult {
    private final AdInfo adInfo;
    private final Class<? extends AdView> adViewClass;
    private List<Object> adList = Collections.emptyList();
    private AdListener adListener;

    BaseAdResult(AdInfo adInfo, Class<? extends AdView> adViewClass) {
        this.adInfo = adInfo;
        this.adViewClass = adViewClass;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    void setAdList(List<Object> adList) {
        this.adList = adList;
    }

    /**
     * Shows the first ad. Returns false when there is none, or it cannot be shown here: a view
     * without a container, a full-screen ad without an activity, or a type this library cannot
     * show. A view that goes into the container is reported through onShow.
     */
    public boolean show(ViewGroup container) {
        if (adList.isEmpty()) {
            return false;
        }
        Object ad = adList.get(0);
        if (adViewClass != null) {
            if (container == null) {
                return false;
            }
            AdView adView = createAdView(container.getContext());
            if (adView == null) {
                return false;
            }
            adView.bindAdData(ad);
            return addToContainer(container, (View) adView);
        }
        if (ad instanceof View) {
            return container != null && addToContainer(container, (View) ad);
        }
        return showFullScreen(ad);
    }

    private AdView createAdView(Context context) {
        try {
            Constructor<? extends AdView> constructor = adViewClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean addToContainer(ViewGroup container, View view) {
        // A view has one parent at a time, so it leaves any earlier one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        if (adListener != null) {
            adListener.onShow(adInfo, 0);
        }
        return true;
    }

    private boolean showFullScreen(Object ad) {
        if (ad instanceof MaxInterstitialAd) {
            ((MaxInterstitialAd) ad).showAd();
            return true;
        }
        if (ad instanceof MaxAppOpenAd) {
            ((MaxAppOpenAd) ad).showAd();
            return true;
        }
        if (ad instanceof MaxRewardedAd) {
            ((MaxRewardedAd) ad).showAd();
            return true;
        }
        if (ad instanceof com.facebook.ads.InterstitialAd) {
            return ((com.facebook.ads.InterstitialAd) ad).show();
        }
        Activity activity = AdUtil2.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show(activity);
            return true;
        }
        if (ad instanceof AppOpenAd) {
            ((AppOpenAd) ad).show(activity);
            return true;
        }
        if (ad instanceof RewardedAd) {
            ((RewardedAd) ad).show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (adListener != null) {
                        adListener.onUserEarnedReward(adInfo, rewardItem.getAmount());
                    }
                }
            });
            return true;
        }
        return false;
    }
}

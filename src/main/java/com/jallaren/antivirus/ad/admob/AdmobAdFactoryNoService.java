/*
 * Loads AdMob native ads (app-install and content), keeps the latest of each in memory and draws
 * them into a container, sending every outcome to analytics rather than to a caller. Because no
 * callback leaves the class, a caller can learn of a load only by reading isLoadAdmobSuccess
 * before calling showAdmobAd. The per-kind load callbacks store ads, while the shared AdListener
 * logs success, the first failure and clicks. Drawing always uses the button_down layouts,
 * whatever the unit ID. onDestroy also drops the context, which the next getInstance call
 * restores.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.List;

/**
 * this factory will save ads in memory
 */
public class AdmobAdFactoryNoService {
    /**
     * Single shared instance keeping the context from the first getInstance call after creation
     * or onDestroy. Results go
     * straight to analytics under Virus Result labels; there is no listener.
     */
    private static AdmobAdFactoryNoService mAdmobAdFactoryNoService;
    /**
     * Views inflated by the latest showAdmobAd; each call replaces them and onDestroy nulls them.
     */
    private NativeContentAdView mNativeContentAdView;
    private NativeAppInstallAdView mNativeAppInstallAdView;
    /**
     * Target for showAdmobAd, set by setAdContainer or by requestAd.
     */
    private ViewGroup mAdContainer;

    private Context mContext;
    /**
     * Passed only to AdLoader.Builder; layout choice here does not depend on it.
     */
    private String mUniteID;
    /**
     * Last ads delivered by the load callbacks; a newer load overwrites them.
     */
    private NativeAppInstallAd mInstallAd;
    private NativeContentAd mContentAd;

    boolean mIsLoadSuccess = false;
    /**
     * Once true, onAdLoaded and onAdFailedToLoad both return early; only setEnterError(false)
     * clears it.
     */
    boolean mIsEnterError = false;

    private AdmobAdFactoryNoService(Context context){
        mContext = context;
    }
    
    public void setUniteID(String unitID) {
        mUniteID = unitID;
    }

    /**
     * The context is used only on the first call, or the first call after onDestroy. Other calls
     * return the existing instance and ignore their argument.
     */
    public static AdmobAdFactoryNoService getInstance(Context context) {
        if (mAdmobAdFactoryNoService == null) {
            mAdmobAdFactoryNoService = new AdmobAdFactoryNoService(context);
        } else if (mAdmobAdFactoryNoService.mContext == null) {
            mAdmobAdFactoryNoService.mContext = context;
        }
        return mAdmobAdFactoryNoService;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.mAdContainer = adContainer;
    }

    /**
     * @return the contentAd
     */
    public NativeContentAd getmContentAd() {
        return mContentAd;
    }

    /**
     * @param mContentAd
     *            the contentAd to set
     */
    public void setmContentAd(NativeContentAd mContentAd) {
        this.mContentAd = mContentAd;
    }

    /**
     * @return the installAd
     */
    public NativeAppInstallAd getmInstallAd() {
        return mInstallAd;
    }

    /**
     * @param mInstallAd
     *            the installAd to set
     */
    public void setmInstallAd(NativeAppInstallAd mInstallAd) {
        this.mInstallAd = mInstallAd;
    }

    /**
     * okay, let's get admob ad from admob server
     */
    public void requestAd(ViewGroup adContainer, boolean isShowInstallAd, boolean isShowContentAd) {
        LogUtils.logVerbose("admob", "admob ad requestAd");
        // The container is stored before the request starts, so showAdmobAd can draw into it once
        // an ad is cached.
        mAdContainer = adContainer;
        // Synchronous exceptions are printed and swallowed. After onDestroy, getInstance must be
        // called again first, because mContext is null until then.
        try {
            initAdmob(mContext, isShowInstallAd, isShowContentAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdmob(Context context, boolean isShowInstallAd, boolean isShowContentAd) {
        // Both early returns are silent: nothing is logged and no flag changes.
        if (AdNetworkUtil.isAdAvailable(context) == false) {
            return;
        }
        if (!isShowInstallAd && !isShowContentAd) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mUniteID);
        if (isShowInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    LogUtils.logVerbose("admob", "onAppInstallAdLoaded");
                    // Each kind's callback raises the success flag itself, independent of
                    // onAdLoaded.
                    setLoadAdmobSuccess(true);
                    setmInstallAd(appInstallAd);
                }
            });
        }

        if (isShowContentAd) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    LogUtils.logVerbose("admob", "onContentAdLoaded");
                    setLoadAdmobSuccess(true);
                    setmContentAd(contentAd);
                }
            });
        }
        // loadAd returns at once, and results come back later through the callbacks above and the
        // shared listener.
        AdLoader adLoader = builder.withAdListener(mAdmobAdListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoadAdmobSuccess() {
        return mIsLoadSuccess;
    }

    public void setLoadAdmobSuccess(boolean mIsLoadSuccess) {
        this.mIsLoadSuccess = mIsLoadSuccess;
    }

    public boolean isEnterError() {
        return mIsEnterError;
    }

    public void setEnterError(boolean mIsEnterError) {
        this.mIsEnterError = mIsEnterError;
    }

    private AdListener mAdmobAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // After an earlier failure, this early return suppresses the success event. The
            // per-kind callbacks still store later ads, so those loads go unlogged.
            if (isEnterError()) {
                return;
            }
            LogUtils.logVerbose("admob", "admob ad success");
            setLoadAdmobSuccess(true);
            AnalyticsUtil.logEvent("Get Admob Ad", "Get Admob Ad success","Virus Result");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (isEnterError()) {
                return;
            }

            setLoadAdmobSuccess(false);
            setEnterError(true);
            LogUtils.logVerbose("admob", "admob ad fail");
            // Codes 0 to 3 map to names; any other code leaves error null, and that null is still
            // logged.
            String error = null;
            if (errorCode == 0) {
                error = "ERROR_CODE_INTERNAL_ERROR";
            } else if (errorCode == 1) {
                error = "ERROR_CODE_INVALID_REQUEST";
            } else if (errorCode == 2) {
                error = "ERROR_CODE_NETWORK_ERROR";
            } else if (errorCode == 3) {
                error = "ERROR_CODE_NO_FILL";
            }
            AnalyticsUtil.logEvent("Ad Impressions Error", "Virus Result Admob Error",error);
        }

        @Override
        public void onAdOpened() {
            // Every open of the ad is counted as a click.
            AnalyticsUtil.logEvent("Ad Clicks", "Virus Result Admob Ad Click");
            super.onAdOpened();
        }
    };

    public void showAdmobAd() {
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            // The blank View is added first, so the ad view follows it. It stays even when no ad
            // is drawn.
            mAdContainer.addView(new View(mContext));
            View admobAdView = null;

            if (getmContentAd() != null) {
                // Always the button_down layout here, unlike the listener-based factory, which
                // chooses by unit ID.
                mNativeContentAdView = (NativeContentAdView) LayoutInflater.from(mContext).inflate(
                        R.layout.ad_content_button_down, null);
                try {
                    admobAdView = populateContentAdView(getmContentAd(), mNativeContentAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If filling the content view fails, admobAdView stays null and the content ad
                    // is not attached.
                    admobAdView = null;
                }
            }

            // The install ad is handled second and replaces the content view when both are cached.
            // Its catch keeps the earlier value, so a failed install fill still shows the content
            // view.
            if (getmInstallAd() != null) {
                mNativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(mContext).inflate(
                        R.layout.ad_app_install_button_down, null);
                try {
                    admobAdView = populateAppInstallAdView(getmInstallAd(), mNativeAppInstallAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An impression is logged only when a view was actually attached.
            if (admobAdView != null) {
                mAdContainer.addView(admobAdView);
                AnalyticsUtil.logEvent("Ad Impressions","Virus Result Admob Ad Show");
            }
        }
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * native app install ad.
     */
    public View populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
            NativeAppInstallAdView adView) {
        // Each child ID must exist in the inflated layout; a missing one makes the setters below
        // throw, and showAdmobAd catches that.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

        adView.setImageView(adView.findViewById(R.id.appinstall_image));

        adView.setBodyView(adView.findViewById(R.id.appinstall_body));

        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        LogUtils.logVerbose("admob", "nativeAppInstallAd.getHeadline()=" + nativeAppInstallAd.getHeadline());
        LogUtils.logVerbose("admob", "nativeAppInstallAd.getBody()=" + nativeAppInstallAd.getBody());
        LogUtils.logVerbose("admob", "nativeAppInstallAd.getCallToAction()=" + nativeAppInstallAd.getCallToAction());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // show the widest image
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Picks the widest image by intrinsic width, and ties go to the later image because of the
        // >=. For example, widths 300, 600, 600 give index 2. An empty list leaves the image view
        // as inflated.
        if (images.size() == 1) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        } else if (images.size() > 0) {
            int width = 0;
            int index = 0;
            for (int i = 0; i < images.size(); i++) {
                Drawable image = images.get(i).getDrawable();
                if (image.getIntrinsicWidth() >= width) {
                    width = image.getIntrinsicWidth();
                    LogUtils.logVerbose("admob", "--width =" + width + " index=" + i);
                    index = i;
                }
            }
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(index).getDrawable());
        }

        // This method tells the Google Mobile Ads SDK that you have finished
        // populating your native app install ad view with this native
        // ad.
        adView.setNativeAd(nativeAppInstallAd);

        return adView;
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * native content ad.
     */
    public View populateContentAdView(NativeContentAd nativeContentAd,
            NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));

        adView.setImageView(adView.findViewById(R.id.contentad_image));

        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // show the widest image
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Same widest-image choice. The size greater than 1 test acts like the install version,
        // since size 1 is handled just above.
        if (images.size() == 1) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        } else if (images.size() > 1) {
            int width = 0;
            int index = 0;
            for (int i = 0; i < images.size(); i++) {
                Drawable image = images.get(i).getDrawable();
                if (image.getIntrinsicWidth() >= width) {
                    width = image.getIntrinsicWidth();
                    LogUtils.logVerbose("admob", "--width =" + width + " index=" + i);
                    index = i;
                }
            }
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(index).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo is hidden with GONE; a present one is set VISIBLE explicitly.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished
        // populating your native ad view with this native ad.
        adView.setNativeAd(nativeContentAd);

        return adView;
    }

    /**
     * The cached ads, views, container and context are dropped. The flags remain, so
     * isLoadAdmobSuccess can still return true afterwards.
     */
    public void onDestroy() {
        // With the container gone, showAdmobAd does nothing until requestAd or setAdContainer
        // supplies one again.
        mAdContainer = null;
        mNativeContentAdView = null;
        mNativeAppInstallAdView = null;
        mContext = null;
        if (getmInstallAd() != null) {
            setmInstallAd(null);
        }
        if (getmContentAd() != null) {
            setmContentAd(null);
        }
    }
}

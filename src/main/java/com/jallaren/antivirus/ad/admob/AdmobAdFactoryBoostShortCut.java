/*
 * Requests AdMob native app-install and content ads for the Boost shortcut and puts the loaded ad
 * into a container that the caller supplies. getInstance creates one shared instance. requestAd
 * stores the application context and the container, then calls loadAdmob only when the last
 * recorded load is older than 15 minutes or no load has succeeded. The per-format listeners keep
 * each delivered ad, while the shared AdListener records the load time, the success and error
 * flags and the analytics events. showAdmobAd then inflates a layout, fills it through the
 * populate methods and adds it to the container; destroyAds drops the ads, views and container.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.List;

/**
 * Boost 快捷方式使用的 AdMob 原生广告工厂（单例），负责请求并展示原生广告
 */

public class AdmobAdFactoryBoostShortCut {
    /**
     * Application context set only by requestAd; loadAdmob, the listener and showAdmobAd all read
     * it, so requestAd must run before them.
     */
    private Context mContext;

    /**
     * Created lazily; only the ad unit ID passed to the first getInstance call is ever used.
     */
    private static AdmobAdFactoryBoostShortCut mAdmobAdFactoryBoostShortCut;
    private NativeContentAd mContentAd;


    /**
     * Static, so it is shared by all instances; set by both format listeners and by the
     * AdListener, and cleared by resetFlags and destroyAds.
     */
    private static boolean mIsLoadSuccess = false;

    /**
     * Set on the first failure of a load; while it is set, later onAdLoaded and onAdFailedToLoad
     * callbacks are ignored, until resetFlags clears it at the next load.
     */
    private boolean mIsEnterError = false;

    private NativeAppInstallAd mInstallAd;

    /**
     * Target for the ad view; replaced by setAdContainer or requestAd and cleared by destroyAds.
     */
    private ViewGroup mAdContainer;

    private NativeAppInstallAdView mNativeAppInstallAdView;
    private NativeContentAdView mNativeContentAdView;

    /**
     * 15 * 60 * 1000 = 900000 ms; a loaded ad is reused until the stored load time is older than
     * this.
     */
    private static final int ADMOB_AD_CACHING_TIME_MILLIS = 15 * 60 * 1000; //15分钟更新一次广告
    private String mUniteID;

    private AdmobAdFactoryBoostShortCut(String uniteID) {
        LogUtils.logDebug("admob", "enter new AdmobAdFactoryBoostShortCut: ");
        mUniteID = uniteID;
    }

    /**
     * 获取AdmobAdFactoryBoostShortCut实例
     *
     * @param uniteID 广告位ID
     * @return AdmobAdFactoryBoostShortCut实例
     */
    public static AdmobAdFactoryBoostShortCut getInstance(String uniteID) {
        // Only the first call constructs the instance; the uniteID argument of every later call is
        // ignored.
        if (null == mAdmobAdFactoryBoostShortCut) {
            mAdmobAdFactoryBoostShortCut = new AdmobAdFactoryBoostShortCut(uniteID);
        }
        return mAdmobAdFactoryBoostShortCut;
    }


    public void setAdContainer(ViewGroup container) {
        mAdContainer = container;
    }

    public void requestAd(ViewGroup container, Context context, boolean isRequestInstall, boolean isRequestContent) {
        mContext = context.getApplicationContext();
        mAdContainer = container;
        // Example: the last load was stored at T and a load has succeeded. A call at T + 10 min
        // gives a gap of 600000 ms, which is below 900000, so no request is made. A call at T + 16
        // min, or any call after a failure, runs loadAdmob.
        long requestGapTime = System.currentTimeMillis() - AppDataStore.getAdLoadTime(mContext);
        LogUtils.logDebug("admob", "requestGapTime = " + requestGapTime + " isLoadAdmobSuccess() = " + isLoadAdmobSuccess());
        if (requestGapTime > ADMOB_AD_CACHING_TIME_MILLIS || !isLoadAdmobSuccess()) {
            // Any exception thrown while building or starting the request is printed and
            // swallowed, so the caller gets no error.
            try {
                loadAdmob(context, isRequestInstall, isRequestContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void loadAdmob(Context context, boolean isRequestInstall, boolean isRequestContent) {
        // The caller's original context is checked here, while the AdLoader below is built with
        // the stored application context.
        if (AdNetworkUtil.isAdEnabled(context)) {
            LogUtils.logDebug("admob", "loadAdmob: enter");
            // The flags are cleared before the early return below, so a call that asks for neither
            // format still leaves the ad marked as not loaded.
            resetFlags();
            //两种广告都不需要时直接返回
            if (!isRequestInstall && !isRequestContent) {
                return;
            }
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(mContext, mUniteID);
            //判断需要加载哪种原生广告
            if (isRequestInstall) {
                // Marks success as soon as an app-install ad arrives, whatever the error flag
                // holds, and does not update the stored load time.
                adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        LogUtils.logInfo("admob", "onAppInstallAdLoaded");
                        setLoadAdmobSuccess(true);
                        setmInstallAd(appInstallAd);
                    }
                });
            }

            if (isRequestContent) {
                // Same as the install listener: it stores the content ad and sets the shared
                // success flag without touching the load time.
                adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        LogUtils.logInfo("admob", "onContentAdLoaded");
                        setLoadAdmobSuccess(true);
                        setmContentAd(contentAd);
                    }
                });
            }

            /*
             * 广告监听
             */
            adLoaderBuilder.withAdListener(mAdmobAdListener).build().loadAd(new AdRequest.Builder().build());
        }
    }

    public NativeContentAd getmContentAd() {
        return mContentAd;
    }

    public void setmContentAd(NativeContentAd mContentAd) {
        this.mContentAd = mContentAd;
    }

    /**
     * Shared listener for load results and ad opens; the format listeners above only store the ad
     * objects.
     */
    private AdListener mAdmobAdListener = new AdListener() {

        /**
         * Called when an ad is loaded successfully.
         */
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            LogUtils.logInfo("admob", "admob ad onAdLoaded" + " isEnterError() = " + isEnterError());
            if (isEnterError()) {
                return;
            }
            // Only this callback records the load time that requestAd compares against the
            // 15-minute window.
            AppDataStore.setAdLoadTime(mContext, System.currentTimeMillis());
            setLoadAdmobSuccess(true);
            LogUtils.logInfo("admob", "admob ad success");

            AnalyticsUtil.logEvent("Get Admob Ad", "Get Admob Ad success", "Boost Shortcut");
        }

        /**
         * Called when an ad request failed.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            LogUtils.logInfo("admob", "admob ad onAdFailedToLoad" + " isEnterError() = " + isEnterError());
            if (isEnterError()) {
                return;
            }
            setLoadAdmobSuccess(false);
            // Setting the error flag makes any later callback of this load return early, so one
            // failed load logs a single error event.
            setEnterError(true);
            LogUtils.logInfo("admob", "admob ad fail");
            String errorReason = null;
            // Maps codes 0 to 3 to readable names for the analytics label; any other code leaves
            // errorReason null.
            if (errorCode == 0) {
                errorReason = "ERROR_CODE_INTERNAL_ERROR";
            } else if (errorCode == 1) {
                errorReason = "ERROR_CODE_INVALID_REQUEST";
            } else if (errorCode == 2) {
                errorReason = "ERROR_CODE_NETWORK_ERROR";
            } else if (errorCode == 3) {
                errorReason = "ERROR_CODE_NO_FILL";
            }
            AnalyticsUtil.logEvent("Ad Impressions Error", "Boost Shortcut Admob Error", errorReason);
        }

        /**
         * Called when an ad is opened; counted as an ad click.
         */
        @Override
        public void onAdOpened() {
            AnalyticsUtil.logEvent("Ad Clicks", "Boost Shortcut Admob Ad Click");
            super.onAdOpened();
        }

    };

    /**
     * Runs at the start of each load, so an earlier failure does not block the callbacks of the
     * new load.
     */
    private void resetFlags() {
        mIsLoadSuccess = false;
        mIsEnterError = false;
    }

    public boolean isLoadAdmobSuccess() {
        return mIsLoadSuccess;
    }

    public void setLoadAdmobSuccess(boolean isLoadAdmobSuccess) {
        mIsLoadSuccess = isLoadAdmobSuccess;
    }

    public boolean isEnterError() {
        return mIsEnterError;
    }

    public void setEnterError(boolean isEnterError) {
        mIsEnterError = isEnterError;
    }

    /**
     * Does nothing without a container. If neither ad has loaded, the container is still emptied
     * and left blank.
     */
    public void showAdmobAd() {
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            View admobAdView = null;
            // When both ads are present, the install-ad branch below overwrites admobAdView, so
            // the content view is filled but never added.
            if (getmContentAd() != null) {
                mNativeContentAdView = (NativeContentAdView) LayoutInflater.from(mAdContainer.getContext()).inflate(R.layout.ad_content, null);

                // A failure while filling the view is printed, and admobAdView keeps its previous
                // value, so either nothing or the earlier view is shown.
                try {
                    admobAdView = populateContentAdView(getmContentAd(), mNativeContentAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (getmInstallAd() != null) {
                mNativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(mAdContainer.getContext()).inflate(R.layout.ad_app_install, null);
                try {
                    admobAdView = populateAppInstallAdView(getmInstallAd(), mNativeAppInstallAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both sizes come from dimension resources and are applied through LinearLayout
            // parameters when the view is added.
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.onekey_result_admob_ad_width);
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.onekey_result_admob_ad_height);
            LinearLayout.LayoutParams lpAdView = new LinearLayout.LayoutParams(width, height);

            if (null != admobAdView) {
                // A view can have only one parent, so it is detached from any earlier parent
                // before being added here.
                ViewParent viewParent = admobAdView.getParent();
                if (null != viewParent) {
                    ((ViewGroup) viewParent).removeView(admobAdView);
                }
                admobAdView.setBackgroundResource(R.color.nq_efefef);
                mAdContainer.addView(admobAdView, lpAdView);
                // The impression event is logged only when a view was actually added.
                AnalyticsUtil.logEvent("Ad Impressions", "Boost Shortcut Admob Ad Show");
            }
        }

    }

    /**
     * Clears references only. A later showAdmobAd needs a new container from setAdContainer or
     * requestAd, and because the success flag is now false, the next requestAd loads again.
     */
    public void destroyAds() {
        if (getmInstallAd() != null) {
            setmInstallAd(null);
        }
        if (getmContentAd() != null) {
            setmContentAd(null);
        }
        setLoadAdmobSuccess(false);
        mAdContainer = null;
        mNativeAppInstallAdView = null;
        mNativeContentAdView = null;
    }

    public View populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                         NativeAppInstallAdView adView) {

        // The asset views must be registered first, because the getters below return these
        // registered views and the text and images are set through them.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        LogUtils.logInfo("admob", "nativeAppInstallAd.getHeadline()=" + nativeAppInstallAd.getHeadline());
        LogUtils.logInfo("admob", "nativeAppInstallAd.getBody()=" + nativeAppInstallAd.getBody());
        LogUtils.logInfo("admob", "nativeAppInstallAd.getCallToAction()=" + nativeAppInstallAd.getCallToAction());

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
                .getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
                .getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
                .getIcon().getDrawable());

        // With one image it is used directly; with several, the widest is chosen below.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // 多张图片时选宽度最大的一张
        if (images.size() == 1) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
                    .getDrawable());
        } else if (images.size() > 0) {
            int width = 0;
            int index = 0;
            for (int i = 0; i < images.size(); i++) {
                Drawable drawab = images.get(i).getDrawable();
                // Because the test is >=, the later image wins a tie. Example: widths 100, 300,
                // 300 select index 2.
                if (drawab.getIntrinsicWidth() >= width) {
                    width = drawab.getIntrinsicWidth();
                    index = i;
                    LogUtils.logInfo("admob", "--width =" + width + " index=" + index);
                }
            }

            ((ImageView) adView.getImageView()).setImageDrawable(images
                    .get(index).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);

        return adView;
    }

    /**
     * Follows the same steps as the install version, but binds logo and advertiser views instead
     * of the icon and store views.
     */
    public View populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView
                .findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd
                .getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // 多张图片时选宽度最大的一张
        if (images.size() == 1) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
                    .getDrawable());
        } else if (images.size() > 1) {
            int width = 0;
            int index = 0;
            for (int i = 0; i < images.size(); i++) {
                Drawable drawab = images.get(i).getDrawable();
                // Example: widths 200 and 150 keep index 0, because 150 is not >= 200.
                if (drawab.getIntrinsicWidth() >= width) {
                    width = drawab.getIntrinsicWidth();
                    index = i;
                    LogUtils.logInfo("admob", "--width =" + width + " index=" + index);
                }
            }

            ((ImageView) adView.getImageView()).setImageDrawable(images
                    .get(index).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // The logo is optional: it is hidden when the ad has none and set visible explicitly when
        // it does.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage
                    .getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        return adView;
    }

    public NativeAppInstallAd getmInstallAd() {
        return mInstallAd;
    }

    public void setmInstallAd(NativeAppInstallAd mInstallAd) {
        this.mInstallAd = mInstallAd;
    }

}

/*
 * Requests native ads, collects each loaded ad in a list and builds a view for each one from a
 * layout the caller chooses. A caller gets the shared instance, sets a FaceBookAdLoadListener and
 * calls requestAd. On success it passes the ad list to initFaceBookView and then reads the built
 * views from getAdView. A success flag and an error latch are shared between the SDK callback, a
 * main-thread timeout and the public getters. The latch keeps a failure from being reported again
 * until it is reset.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.os.Handler;
import androidx.core.view.LayoutInflaterCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookAdNormalFactory {
    public static final String TAG = "facebook";
    public static final int TIMEOUT_MILLIS = 11000;

    /**
     * Lazily created without locking. Later getInstance calls return this instance and ignore
     * their arguments.
     */
    private static FaceBookAdNormalFactory mFaceBookAdFactory;
    private FaceBookAdLoadListener mAdLoadListener;
    private Handler mTimeoutHandler;
    private AdListener adListener;
    private String facebookAdId;
    private NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    private NativeAd mNativeAd;
    private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    /**
     * Only checked against zero in loadAd. It does not limit how many ads are requested or stored.
     */
    private int facebookAdNum = 1;
    /**
     * Grows by one on each successful load and is handed whole to the listener. Only
     * removeAdListeners empties it.
     */
    private List<NativeAd> nativeAdList = new ArrayList<>();
    private List<View> facebookViewList = new ArrayList<>();
    private int titleColor;
    private int linkColor;
    private int rowBackgroundColor;
    private int contentColor;
    private boolean isFaceBookADLoadSuccessful = false;
    /**
     * Latches on the first reported failure, so later errors and timeouts do not notify the
     * listener until setRecordError(false) is called.
     */
    private boolean isRecordError = false;

    public FaceBookAdNormalFactory(int adNum, String facebookAppId) {
        facebookAdNum = adNum;
        facebookAdId = facebookAppId;
    }

    public static FaceBookAdNormalFactory getInstance(int adNum, String facebookAppId) {
        if (mFaceBookAdFactory == null) {
            mFaceBookAdFactory = new FaceBookAdNormalFactory(adNum, facebookAppId);
        }
        return mFaceBookAdFactory;
    }

    public int getAdNum() {
        return nativeAdList != null ? nativeAdList.size() : 0;
    }

    public List<NativeAd> getNativeAd() {
        return nativeAdList;
    }

    public void setAdLoadListener(FaceBookAdLoadListener loadListener) {
        mAdLoadListener = loadListener;
    }

    public void requestAd(Context activity, boolean isShowList) {
        // With no network nothing is requested, and the listener gets no callback either way.
        if (AdNetworkUtil.isNetworkConnected(activity)) {
            // Request an ad
            loadAd(activity, isShowList);
        }
    }

    public List<View> getAdView() {
        return facebookViewList;
    }

    private void loadAd(Context context, boolean isShowList) {
        // An unset ID or a zero count throws at once, before any SDK object is created.
        if (facebookAdId == null || facebookAdNum == 0) {
            throw new RuntimeException("facebookAdId is null or facebookAdNum is 0");
        }

        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Each call creates a new NativeAd and overwrites mNativeAd and adListener. Earlier ads
        // keep the listener they were given.
        mNativeAd = new NativeAd(context, facebookAdId);
        addTestDevices();
        adListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null && ad instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) ad;
                    nativeAdList.add(nativeAd);
                    if (mAdLoadListener != null) {
                        // The listener receives the whole accumulated list, so a second successful
                        // load delivers both ads.
                        mAdLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
                    }

                    isFaceBookADLoadSuccessful = true;
                }

                LogUtils.logVerbose(TAG, "enter onAdLoaded");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Clearing the flag means a later timeout also sees failure, but the latch below
                // keeps the listener from being told twice.
                isFaceBookADLoadSuccessful = false;
                if (!isRecordError()) {
                    setRecordError(true);
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onFaceBookAdLoadFail(error == null ? null : error.getErrorMessage());
                    }
                }
                LogUtils.logVerbose(TAG, "enter onError , " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onFaceBookAdClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        mNativeAd.setAdListener(adListener);
        mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        // Bound to the context's main looper, so the timeout runs on the UI thread whatever thread
        // called loadAd.
        mTimeoutHandler = new Handler(context.getMainLooper());
        // The Runnable is not cancelled on success. After TIMEOUT_MILLIS it checks the success
        // flag and sends a synthetic code-0 error through the same listener only if no ad has
        // loaded.
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFaceBookADLoadSuccessful && adListener != null) {
                    adListener.onError(null, new AdError(0, "request time out(local)"));
                }
            }
        }, TIMEOUT_MILLIS);
    }

    private void addTestDevices() {
        Collection<String> testDevices = new ArrayList<>();
        testDevices.add("534724908ff36d5f4adba49a8b41da84");
        testDevices.add("c5b1c2547d04756f1d292b899c3340d7");
        testDevices.add("966afbec1f38a2887910db6a5d41d9be");
        testDevices.add("484e54b55ae4c068b1f21df65a603aad");
        testDevices.add("c26544a9ad8d0de3a347af7d3111171a");
        testDevices.add("4064518ec30998d4f84e17f0567ba80e");
        AdSettings.addTestDevices(testDevices);
    }

    public boolean isRecordError() {
        return isRecordError;
    }

    public void setRecordError(boolean isRecordError) {
        this.isRecordError = isRecordError;
    }

    public boolean isFaceBookADLoadSuccessful() {
        return isFaceBookADLoadSuccessful;
    }

    public void initFaceBookView(int resID, Context mContext, List<NativeAd> AdList) {
        // A null or empty list leaves the existing views untouched. Otherwise the view list is
        // rebuilt, and ads that have not loaded add no view, so it can end up shorter than the ad
        // list.
        if (AdList != null && AdList.size() > 0) {
            facebookViewList.clear();
            for (int i = 0; i < AdList.size(); i++) {
                inflateAd(AdList.get(i), mContext, resID);
            }
        }
    }

    /**
     * Clears the success flag, the listener, the stored ads and the built views in
     * facebookViewList.
     */
    public void removeAdListeners() {
        isFaceBookADLoadSuccessful = false;
        setAdLoadListener(null);
        if (nativeAdList != null) {
            nativeAdList.clear();
        }
        facebookViewList.clear();
        mNativeAd = null;
    }

    private void inflateAd(NativeAd nativeAd, Context context, int resId) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflaterCompat.setFactory(inflater, new AdTextInflaterFactory());
        LinearLayout adUnit = (LinearLayout) inflater.inflate(resId, null);

        // Inflation happens before this check, so an ad that has not loaded is inflated and then
        // discarded without adding a view.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        ImageView adIcon = (ImageView) adUnit.findViewById(R.id.nativeAdIcon);
        TextView adTitle = (TextView) adUnit.findViewById(R.id.nativeAdTitle);
        TextView adBody = (TextView) adUnit.findViewById(R.id.nativeAdBody);
        MediaView adMedia = (MediaView) adUnit.findViewById(R.id.nativeAdMedia);
        TextView adSocialContext = (TextView) adUnit.findViewById(R.id.nativeAdSocialContext);
        Button adCallToAction = (Button) adUnit.findViewById(R.id.nativeAdCallToAction);
        RatingBar adStarRating = (RatingBar) adUnit.findViewById(R.id.nativeAdStarRating);
        LinearLayout adChoiceView = (LinearLayout) adUnit.findViewById(R.id.adChoicesView_ll);
        adChoiceView.addView(new AdChoicesView(context, nativeAd, true));
        adMedia.setFocusable(true);
        adMedia.setEnabled(true);
        adSocialContext.setText(nativeAd.getAdSocialContext());
        adCallToAction.setText(nativeAd.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);
        adTitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

        NativeAd.Image nativeAdImage = nativeAd.getAdCoverImage();
        LogUtils.logVerbose(TAG, "url" + nativeAdImage.getUrl());
        int imageWidth = nativeAdImage.getWidth();
        int imageHeight = nativeAdImage.getHeight();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        // Same sizing as the full-width rule: on a 1080x1920 screen, a 1200x628 image gives 565
        // px, under the 640 px cap of a third of the screen height.
        int height = Math.min((int) (screenWidth / (double) imageWidth * ((double) imageHeight)), screenHeight / 3);
        adMedia.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));
        adMedia.setNativeAd(nativeAd);
        LogUtils.logVerbose("FbMediaView", "inflate facebook ad with MediaView: " + adMedia);
        LogUtils.logVerbose("FbMediaView", "the loaded facebook ad nativeAd is: " + nativeAd);

        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) {
            adStarRating.setVisibility(View.VISIBLE);
            adStarRating.setNumStars((int) rating.getScale());
            adStarRating.setRating((float) rating.getValue());
        } else {
            adStarRating.setVisibility(View.GONE);
        }

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adCallToAction);
        clickableViews.add(adMedia);
        clickableViews.add(adIcon);
        clickableViews.add(adBody);

        nativeAd.registerViewForInteraction(adUnit, clickableViews);
        // Only a unit that passed the loaded check reaches this point, so the list holds one view
        // per loaded ad.
        facebookViewList.add(adUnit);
        LogUtils.logVerbose("test", "-----------------facebookViewList size=" + facebookViewList.size());
    }
}

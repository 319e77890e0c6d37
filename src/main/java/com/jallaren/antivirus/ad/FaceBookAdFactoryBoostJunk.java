/*
 * Requests Facebook native ads and builds their views for a results screen. requestAd starts a
 * load whose callbacks append each loaded ad to a shared list and pass the whole list to the
 * registered FaceBookAdLoadListener. showFaceBookView then renders ads from that list into a
 * container through reloadAdContainer and inflateAd. A static field holds one instance, handed out
 * by getInstance and cleared by setFactoryNull. removeFaceBookAdListener resets the list, the
 * success flag and the listener between uses. Load failures reach the listener once, until
 * setRecordError(false) clears the error flag.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.os.Build;
import androidx.core.view.LayoutInflaterCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookAdFactoryBoostJunk {
    private String mFacebookAdId;
    private NativeAd mNativeAd;
    /**
     * Set true on a successful load and false on an error, so it reflects the most recent
     * callback.
     */
    private boolean mIsLoadSuccess;

    /**
     * Grows by one entry for each successful load and is emptied in removeFaceBookAdListener.
     */
    private List<NativeAd> nativeAdList = new ArrayList<NativeAd>();

    private FaceBookAdLoadListener mAdLoadListener;

    /**
     * Set on the first getInstance call; later calls return it unchanged and ignore their ad id
     * until setFactoryNull clears it.
     */
    public static FaceBookAdFactoryBoostJunk mFaceBookAdBoostResultFactory;
    public static final String FACEBOOK = "facebook";
    /**
     * Guards failure reporting: once this is true, further onError calls skip the listener.
     */
    private boolean isRecordError = false;

    public FaceBookAdFactoryBoostJunk(String facebookAdId) {
        this.mFacebookAdId = facebookAdId;
    }

    public static FaceBookAdFactoryBoostJunk getInstance(String facebookAdId) {
        if (mFaceBookAdBoostResultFactory == null) {
            mFaceBookAdBoostResultFactory = new FaceBookAdFactoryBoostJunk(facebookAdId);
        }
        return mFaceBookAdBoostResultFactory;
    }

    public void setAdLoadListener(FaceBookAdLoadListener mAdLoadListener) {
        this.mAdLoadListener = mAdLoadListener;
    }

    public void setFactoryNull() {
        mFaceBookAdBoostResultFactory = null;
    }

    public List<NativeAd> getNativeAd() {
        return nativeAdList;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    public boolean isRecordError() {
        return isRecordError;
    }

    public void setRecordError(boolean recordError) {
        this.isRecordError = recordError;
    }

    public void requestAd(final Context context) {

        // Nothing happens when the network is not connected, so neither success nor failure
        // reaches the listener in that case.
        if (AdNetworkUtil.isNetworkConnected(context)) {
            try {
                // On releases before Lollipop the cookie sync manager is created first. An
                // exception while creating it is printed, and the request still goes ahead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logVerbose(FACEBOOK, "facebook ad id = " + mFacebookAdId);
            // A new NativeAd is made on each call, so each request overwrites mNativeAd while
            // earlier loaded ads stay in the list.
            mNativeAd = new NativeAd(context, mFacebookAdId);
            addTestDevices();
            mNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    mIsLoadSuccess = false;
                    // Only the first error after a reset is forwarded; a null error is passed on
                    // as a null message.
                    if (!isRecordError) {
                        setRecordError(true);
                        if (mAdLoadListener != null) {
                            mAdLoadListener.onFaceBookAdLoadFail(error == null ? null : error.getErrorMessage());
                        }
                    }
                    LogUtils.logVerbose(FACEBOOK, "enter onError , " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad != null && ad instanceof NativeAd) {
                        NativeAd itemNativeAd = (NativeAd) ad;
                        // The listener receives the accumulated list, not just this ad, so after
                        // two successful requests it sees both.
                        nativeAdList.add(itemNativeAd);
                        if (mAdLoadListener != null) {
                            mAdLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
                        }
                        mIsLoadSuccess = true;
                    }
                    LogUtils.logVerbose(FACEBOOK, "enter onAdLoaded");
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
            });
            // MediaCacheFlag.ALL asks the SDK to pre-cache the ad's media as part of the load.
            mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }


    private void addTestDevices() {
        Collection<String> mTestDevices = new ArrayList<String>();
        mTestDevices.add("4064518ec30998d4f84e17f0567ba80e");
        AdSettings.addTestDevices(mTestDevices);
    }

    /**
     * Each reloadAdContainer call empties the container before adding to it. After the loop, only
     * the last ad in the list that reports itself loaded remains shown.
     */
    public void showFaceBookView(Context context, LinearLayout linearLayout, List<NativeAd> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                NativeAd nativeAdItem = list.get(i);
                reloadAdContainer(context, nativeAdItem, linearLayout);
            }
        }
    }

    /**
     * Resets state for reuse without touching the static instance or the error flag.
     */
    public void removeFaceBookAdListener() {
        if (nativeAdList != null) {
            nativeAdList.clear();
        }
        mIsLoadSuccess = false;
        setAdLoadListener(null);
    }

    /**
     * An ad that is null or not loaded leaves the container untouched. Otherwise the container's
     * previous children are removed and replaced by a freshly inflated ad view.
     */
    public void reloadAdContainer(Context context, NativeAd nativeAd, LinearLayout linearLayout) {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        linearLayout.removeAllViews();

        try {
            // Add the Ad view into the ad container.
            int layoutId = R.layout.facebook_ad_expanded_layout;
            View adView = inflateAd(nativeAd, context, layoutId);

            // Padding can be applied before the null check because setAdViewPadding ignores a null
            // view.
            setAdViewPadding(context, adView);
            // disable autoplay of the MediaView
            nativeAd.setMediaViewAutoplay(false);
            if (adView != null) {
                // the ad container itself takes no focus or touch state
                adView.setFocusable(false);
                adView.setFocusableInTouchMode(false);
                adView.setEnabled(false);
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(adView);
            }
        } catch (NoSuchMethodError e) {
            // ignored
        }

    }


    /**
     * Populates a {@link android.view.View} object with data from a given {@link NativeAd}.
     * <p/>
     * inflaterAd view
     *
     * @param nativeAd The nativeAd object containing the ad's assets
     * @param context  NativeAd context
     * @return adLayout含有广告元素的view ; the adLayout containing ad elements, or null if the ad is not loaded
     */
    private View inflateAd(final NativeAd nativeAd, Context context, int layoutId) {

        // Create native UI using the ad metadata.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        // Cloning the inflater lets AdTextInflaterFactory apply to this layout only, without
        // changing the inflater shared through the context.
        LayoutInflaterCompat.setFactory(inflater, new AdTextInflaterFactory());

        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout adLayout = (LinearLayout) inflater.inflate(layoutId, null);

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            final NativeAd ad = nativeAd;

            ImageView adIcon = (ImageView) adLayout.findViewById(R.id.nativeAdIcon);
            TextView adTitle = (TextView) adLayout.findViewById(R.id.nativeAdTitle);
            TextView adBody = (TextView) adLayout.findViewById(R.id.nativeAdBody);
            MediaView adMedia = (MediaView) adLayout.findViewById(R.id.nativeAdMedia);
            TextView adSocialContext = (TextView) adLayout.findViewById(R.id.nativeAdSocialContext);
            Button adCallToAction = (Button) adLayout.findViewById(R.id.nativeAdCallToAction);
            RatingBar starRatingView = (RatingBar) adLayout.findViewById(R.id.nativeAdStarRating);
            LinearLayout adChoicesView = (LinearLayout) adLayout.findViewById(R.id.adChoicesView_ll);

            AdChoicesView adChoicesview = new AdChoicesView(context, nativeAd, true);
            adChoicesView.addView(adChoicesview);

            adMedia.setFocusable(true);
            adMedia.setEnabled(true);

            // Setting the Text.
            adSocialContext.setText(ad.getAdSocialContext());
            adCallToAction.setText(ad.getAdCallToAction());
            adCallToAction.setVisibility(View.VISIBLE);
            adTitle.setText(ad.getAdTitle());
            adBody.setText(ad.getAdBody());
            // Download and setting the ad icon.
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);

            // Cover image size.
            NativeAd.Image adImage = ad.getAdCoverImage();
            LogUtils.logVerbose(FACEBOOK, "url" + adImage.getUrl());

            // The cover image size in pixels is used only to keep the aspect ratio when fitting
            // the media to the screen width.
            int adWidth = adImage.getWidth();
            int adHeight = adImage.getHeight();

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int screenW = outMetrics.widthPixels;
            int screenH = outMetrics.heightPixels;

            // 判断一下广告高度是否太高，如果太高就按屏幕的三分之一来设置; Determine whether the height of the advertisement is too high, if too high on the screen is one-third to set
            int maxH = screenH / 3;
            // The height scales the image to full screen width and is capped at a third of the
            // screen height. Example: a 1080x1920 screen with a 1200x628 image gives 1080/1200*628
            // = 565.2, cut to 565, which is under the cap of 640. A 600x600 image gives 1080,
            // which is capped to 640. A zero width makes the double division infinite; that casts
            // to Integer.MAX_VALUE, so the cap applies.
            int desiredHeight = Math.min((int) ((double) screenW / adWidth * adHeight), maxH);

            // These FrameLayout params assume the media view's parent in the layout is a
            // FrameLayout.
            adMedia.setLayoutParams(new FrameLayout.LayoutParams(screenW, desiredHeight));

            // 获取MediaView以展示ads视频&图片;Obtain a MediaView to presented ads video & pictures
            adMedia.setNativeAd(nativeAd);
            LogUtils.logVerbose("FbMediaView", "inflate facebook ad in BoostJunk page with MediaView: " + adMedia);

            // 设置广告评分
            NativeAd.Rating rating = ad.getAdStarRating();
            // The scale sets how many stars are drawn and the value how many are filled; with no
            // rating, the bar is removed from the layout.
            if (rating != null) {
                starRatingView.setVisibility(View.VISIBLE);
                starRatingView.setNumStars((int) rating.getScale());
                starRatingView.setRating((float) rating.getValue());
            } else {
                starRatingView.setVisibility(View.GONE);
            }

            // Wire up the listed views with the native ad so they are clickable.
            List<View> clickableViews = new ArrayList<View>();
            // Title, call to action, media, icon and body respond to clicks; the social context
            // and star rating are not registered.
            clickableViews.add(adTitle);
            clickableViews.add(adCallToAction);
            clickableViews.add(adMedia);
            clickableViews.add(adIcon);
            clickableViews.add(adBody);
            ad.registerViewForInteraction(adLayout, clickableViews);

            return adLayout;
        } else {
            return null;
        }

    }

    private void setAdViewPadding(Context context, View adView) {
        // Left, top and right padding use the same dimension, and the bottom stays at zero.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.nq_ad_tumbler_commen_padding);
        if (adView != null) {
            adView.setPadding(padding, padding, padding, 0);
        }
    }

}

/*
 * Loads a batch of native ads once through a NativeAdsManager and shows the last loaded one in a
 * caller's LinearLayout, using a custom card layout. initFacebookAd starts the request and arms a
 * ten-second timeout. The SDK then calls onAdsLoaded, which refills nativeAdList and sets
 * mIsLoadSuccess, or it calls onAdError. Callers check isLoadSuccess, fetch the list with
 * getNativeAd and pass it to showFaceBookView, which works through reloadAdContainer and
 * inflateAd. removeFaceBookAdListener cancels the timeout and detaches from the manager, so
 * initFacebookAd must run again before new ads can arrive.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.system.NetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceBookAdViewBooster implements NativeAdsManager.Listener {
    /**
     * Shared instance, created lazily by getInstance. Because it is public and not final, any code
     * can replace or clear it.
     */
    public static FaceBookAdViewBooster mFaceBookAdViewBooster = null;
    /**
     * Number of ads requested when the manager is built. onAdsLoaded takes however many unique ads
     * the manager reports, which can differ from this number.
     */
    private int mFacebookAdNum = 1;
    private NativeAdsManager mListNativeAdsManager;
    private NativeAdViewAttributes mAdViewAttributes = new NativeAdViewAttributes();
    private Handler mTimeoutHandler;

    /**
     * Holds the ads from the latest onAdsLoaded. getNativeAd hands out this same object, so a
     * caller's reference sees later clears and refills.
     */
    private List nativeAdList = new ArrayList();

    private String mFacebookAdId;

    /**
     * Set true only by onAdsLoaded. The timeout runnable reads it to decide whether to report a
     * local timeout, and onAdError and removeFaceBookAdListener reset it.
     */
    boolean mIsLoadSuccess;

    /**
     * Nothing in this class resets it, so onAdError sends its analytics event at most once per
     * instance, even across reloads.
     */
    private boolean isRecordError = false;

    public FaceBookAdViewBooster(int adNum, String adId) {
        mFacebookAdNum = adNum;
        mFacebookAdId = adId;
    }

    /**
     * Returns the first instance ever created and ignores the adNum and adId of later calls. For
     * example, getInstance(1, idA) followed by getInstance(3, idB) still yields the idA instance,
     * which requests one ad.
     */
    public static FaceBookAdViewBooster getInstance(int adNum, String adId) {
        if (mFaceBookAdViewBooster == null) {
            mFaceBookAdViewBooster = new FaceBookAdViewBooster(adNum, adId);
        }
        return mFaceBookAdViewBooster;
    }


    public List getNativeAd() {
        return nativeAdList;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    public void initFacebookAd(Context context) {
        // Does nothing without a network connection or when getSdkVersion() reports 8 or lower. In
        // that case mListNativeAdsManager and mTimeoutHandler stay as they were.
        if (!NetworkUtil.isNetworkAvailable(context) || NetworkUtil.getSdkVersion() <= 8) {
            return;
        }

        DebugLog.log("facebook", "AdKEY_PHONEBOOST = " + mFacebookAdId);
        mListNativeAdsManager = new NativeAdsManager(context, mFacebookAdId, mFacebookAdNum);

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one.
        mTimeoutHandler = new Handler();
        if (mListNativeAdsManager == null) {
            return;
        }
        // Report a local timeout if nothing has loaded after ten seconds.
        mTimeoutHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only mIsLoadSuccess decides here. After an earlier SDK error the flag is still
                // false, so onAdError runs a second time, and isRecordError suppresses its
                // analytics event.
                if (!mIsLoadSuccess) {
                    // Error code 0 with a local message lets the timeout share the reporting path
                    // of SDK errors.
                    AdError error = new AdError(0, "request time out(local)");

                    onAdError(error);
                }
            }
        }, 10 * 1000);

        // The listener is set before loadAds so the load callbacks reach this object. Auto refresh
        // is turned off before loading starts.
        mListNativeAdsManager.setListener(this);
        mListNativeAdsManager.disableAutoRefresh();
        mListNativeAdsManager.loadAds();
    }

    @Override
    public void onAdError(AdError error) {
        // Clears the success flag, so isLoadSuccess reports false after any error, including the
        // local timeout.
        mIsLoadSuccess = false;

        if (!isRecordError) {
            isRecordError = true;
            AnalyticsUtil.sendEvent("Ad Impressions Error", "Boost Result FB Error", error.getErrorMessage(), null);
        }
    }

    @Override
    public void onAdsLoaded() {
        int count = mListNativeAdsManager.getUniqueNativeAdCount();
        // Only a count of exactly one sends the success analytics event; two or more ads load
        // without it.
        if (count == 1) {
            AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "Boost Result", new Long(count));
        }
        // Clearing first means a repeated load replaces the previous ads instead of appending to
        // them.
        if (nativeAdList != null) {
            nativeAdList.clear();
        }

        for (int i = 0; i < count; i++) {
            NativeAd nativeAdone = mListNativeAdsManager.nextNativeAd();
            // Null ads are skipped, so the list can end up shorter than count. Each kept ad gets
            // autoplay off and the click listener.
            if (nativeAdone != null) {
                nativeAdone.setMediaViewAutoplay(false);
                nativeAdone.setAdListener(mNativeAdListener);
                nativeAdList.add(nativeAdone);
            }
        }

        // Set after the list is filled, so a caller that sees isLoadSuccess() return true finds
        // the ads already in getNativeAd().
        mIsLoadSuccess = true;
    }


    /**
     * Once the ads have loaded, getNativeAd() returns the ad list; pass it
     * here to show its last loaded ad in the given container.
     *
     * @param context
     */
    public void showFaceBookView(Context context, LinearLayout container, List viewList) {

        // A null or empty list, or one with no loaded ad, leaves the container as it was. For
        // example, with three ads where index 2 is not loaded, index 1 is shown.
        if(viewList != null && viewList.size()>0){

            // reloadAdContainer clears the container first, so only the last loaded ad is shown.
            for (int i = viewList.size() - 1; i >= 0; i--) {
                NativeAd nativeAd = (NativeAd) viewList.get(i);
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    reloadAdContainer(context, nativeAd, container);
                    break;
                }
            }
        }
    }

    /**
     * Removing all pending callbacks stops a later timeout from calling onAdError. The ad list is
     * cleared in place, which also empties any list a caller got from getNativeAd.
     */
    public void removeFaceBookAdListener() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        if (mListNativeAdsManager != null) {
            mListNativeAdsManager.setListener(null);
            mListNativeAdsManager = null;
        }
        if (nativeAdList != null) {
            nativeAdList.clear();
        }
        mIsLoadSuccess = false;
    }

    /**
     * Only clicks are reported; load and error events for individual ads are ignored.
     */
    private AdListener mNativeAdListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            AnalyticsUtil.sendEvent("Ad Clicks", "Boost Result FB Ad Click", "1st Ad", null);
        }
    };

    public void reloadAdContainer(Context context,
                                  NativeAd nativeAd,
                                  LinearLayout container) {
        // Returns before touching the container when the ad is missing or not loaded, so whatever
        // the container showed stays visible.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        // Once the container is cleared, a NoSuchMethodError below leaves it empty, because the
        // catch block does nothing.
        container.removeAllViews();

        // Get the rgb of background,title,link,content and border
        int rowBackgroundColor;
        int titleColor;
        int linkColor;
        int contentColor;
        rowBackgroundColor = Color.WHITE;
        titleColor = Color.argb(255, 78, 86, 101);
        linkColor = Color.argb(255, 59, 89, 152);
        contentColor = Color.argb(255, 78, 86, 101);

        mAdViewAttributes.setBackgroundColor(rowBackgroundColor);
        mAdViewAttributes.setTitleTextColor(titleColor);
        mAdViewAttributes.setDescriptionTextColor(contentColor);
        mAdViewAttributes.setButtonBorderColor(linkColor);
        mAdViewAttributes.setButtonTextColor(linkColor);

        if (null != nativeAd) {
            try {
                int layoutId = R.layout.boost_card_item;
                View adView = inflateAd(nativeAd, context, layoutId);
                // Padding is applied even if inflateAd returned null; setAdViewPadding skips a
                // null view.
                setAdViewPadding(context, adView);
                nativeAd.setMediaViewAutoplay(false);
                if (adView != null) {
                    adView.setFocusable(false);
                    adView.setFocusableInTouchMode(false);
                    adView.setEnabled(false);
                    adView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    container.addView(adView);
                    // Registers the container rather than the card, so the whole container is tied
                    // to the ad. The impression event is sent only after the card has been added.
                    nativeAd.registerViewForInteraction(container);
                    AnalyticsUtil.sendEvent("Ad Impressions", "Boost Result FB Ad Show", "1st Ad", null);
                }
            } catch (NoSuchMethodError ex) {
            }

        }

    }

    /**
     * The layout is inflated before the loaded check, and null is returned for a missing or
     * unloaded ad, so callers must handle null.
     */
    private View inflateAd(NativeAd nativeAd, Context context, int layoutRes) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create native UI using the ad metadata.
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutRes, null);
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            adView = null;
            return adView;
        }

        ImageView nativeAdIcon = (ImageView) adView
                .findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView
                .findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView
                .findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView
                .findViewById(R.id.native_ad_call_to_action);
        // Every id looked up here must exist in the layout with the cast view type, or the calls
        // below throw; boost_card_item is the only layout this class passes in.
        RatingBar adStarRating = (RatingBar) adView.findViewById(R.id.ad_start_rating);

        // add ad choice logo
        LinearLayout l = (LinearLayout) adView.findViewById(R.id.native_ad_ad_choices_container);
        // A new AdChoicesView is added to each fresh inflation, so every card carries its own
        // AdChoices icon.
        l.addView(new AdChoicesView(context, nativeAd, true));

        nativeAdMedia.setFocusable(false);
        nativeAdMedia.setEnabled(false);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and dynamic set the cover image height.
        NativeAd.Image cover_image = nativeAd.getAdCoverImage();
        DebugLog.log("zht", "url" + cover_image.getUrl());
        int iw = cover_image.getWidth();
        int ih = cover_image.getHeight();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int ww = metrics.widthPixels;
        int hh = metrics.heightPixels;

        // The cover fills the screen width and keeps its aspect ratio, capped at a third of the
        // screen height. On a 1080x1920 screen, a 1200x628 image gives s=0.9 and h=565, under the
        // 640 cap, while a 600x600 image gives h=1080, which is capped to 640.
        double s = (double) ww / iw;
        int w = ww;
        int h = (int) (ih * s);
        if (h > (double) hh / 3) {
            h = hh / 3;
        }
        nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        // Set the Media view.
        nativeAdMedia.setNativeAd(nativeAd);

        // Set the rating view.
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        // The bar shows getScale() stars filled to getValue(). For example, scale 5 and value 4.3
        // give five stars with 4.3 filled. Without a rating, the bar is GONE and takes no space.
        if (null != rating) {
            adStarRating.setVisibility(View.VISIBLE);
            adStarRating.setNumStars((int) rating.getScale());
            adStarRating.setRating((float) rating.getValue());
        } else {
            adStarRating.setVisibility(View.GONE);
        }

        return adView;
    }

    private void setAdViewPadding(Context context, View adView) {
        int padding = context.getResources().getDimensionPixelSize(
                R.dimen.native_ad_item_padding);
        if (null != adView) {
            // Bottom padding is zero; the dimension is read even when adView is null.
            adView.setPadding(padding, padding, padding, 0);
        }
    }
}

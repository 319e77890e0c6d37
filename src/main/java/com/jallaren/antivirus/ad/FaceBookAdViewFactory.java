/*
 * Requests native ads through a NativeAdsManager, hands the loaded ads to a FaceBookAdLoadListener
 * and turns them into views collected in facebookViewList. The usual order is setAdLoadListener,
 * then requestAd, then, from onFaceBookAdLoadSuccess, initFaceBookView with the ad list, and
 * finally getAdView to place the views. Views come either from the SDK's NativeAdView template,
 * styled through adViewAttributes, or from a caller-supplied layout filled field by field. This
 * object also listens for impressions, which it only logs.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.AnalyticsUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookAdViewFactory implements NativeAdsManager.Listener,
        ImpressionListener {
    /**
     * Template size used by reloadAdContainer; inflateAd does not use it.
     */
    private NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    /**
     * The colour fields are assigned in reloadAdContainer and copied into adViewAttributes before
     * each template render.
     */
    private int rowBackgroundColor;
    private int linkColor;
    private int titleColor;
    private int contentColor;
    private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    /**
     * Requested ad count. getAdNum reports the loaded count instead, so the two can differ.
     */
    private int facebookAdNum = 1;
    private NativeAdsManager listNativeAdsManager;
    private List nativeAdList = new ArrayList();
    private String facebookAdId;

    /**
     * Views built by initFaceBookView, in list order; ads that produce no view are left out.
     * getAdView returns this live list.
     */
    private List facebookViewList = new ArrayList();

    private FaceBookAdLoadListener adLoadListener;

    public FaceBookAdViewFactory(int num, String adId) {
        facebookAdNum = num;
        facebookAdId = adId;
    }

    /**
     * Returns how many ads the last onAdsLoaded kept, not the number set through setAdNum; before
     * any load it is 0.
     */
    public int getAdNum() {
        return (nativeAdList != null) ? nativeAdList.size() : 0;
    }

    /**
     * Takes effect only on the next requestAd, because the count is passed to the manager when it
     * is constructed.
     */
    public void setAdNum(int num) {
        this.facebookAdNum = num;
    }

    public List getNativeAd() {
        return nativeAdList;
    }

    public void setFaceBookAdId(String id) {
        this.facebookAdId = id;
    }

    public String getFaceBookId() {
        return facebookAdId;
    }

    public void setAdLoadListener(FaceBookAdLoadListener l) {
        adLoadListener = l;
    }

    public void requestAd(Context context, boolean isAutoRefresh) {
        // Loads only on API level 9 (GINGERBREAD) or later. Below that, the call does nothing and
        // the listener is never called.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            loadAd(context, isAutoRefresh);
        }
    }

    public List getAdView() {
        return facebookViewList;
    }

    private void loadAd(Context context, boolean isAutoRefresh) {
        // Throws only when the id is null and the count is zero at the same time; a null id with a
        // positive count still goes on to the manager.
        if (facebookAdId == null && facebookAdNum == 0) {
            throw new RuntimeException("something wrong");
        }
        listNativeAdsManager = new NativeAdsManager(context, facebookAdId,
                facebookAdNum);

        // These identifiers are registered as test devices with AdSettings on every load, before
        // the request starts.
        Collection<String> mCollection  = new ArrayList<String>();
        mCollection.add("53bb18dc4baac2d1f83feb52f32795db");
        mCollection.add("c596bf7f1468421945986c008fe45d77");
        mCollection.add("96e17b830422031c07fdccc6b60fa424");
        mCollection.add("4808d5a799331b9e2a3c8d6b8bd483cb");
        mCollection.add("c2be3aeb4b604416052a95d31c1f1971");
        AdSettings.addTestDevices(mCollection);

        // The request starts before auto refresh is disabled, and refresh is disabled only when
        // isAutoRefresh is false.
        if (listNativeAdsManager != null) {
            listNativeAdsManager.setListener(this);
            listNativeAdsManager.loadAds();

            if (!isAutoRefresh) {
                listNativeAdsManager.disableAutoRefresh();
            }
            DebugLog.log("FacebookAndTumblr",
                    "facebook sdk is connenct the net");
        }
    }

    @Override
    public void onAdError(AdError error) {
        // The listener is told before the error is logged.
        if (adLoadListener != null) {
            adLoadListener.onFaceBookAdLoadFail(error.getErrorMessage());
        }

        // Each error sends its own analytics event, labelled with the SDK message; nothing limits
        // repeats.
        AnalyticsUtil.sendEvent("Ad Impressions Error", "App Pedia FB Error", error.getErrorMessage(), null);
        DebugLog.log("FacebookAndTumblr",
                "facebook onerror: " + error.getErrorMessage() + "--code"
                        + error.getErrorCode());
    }

    @Override
    public void onAdsLoaded() {
        int count = listNativeAdsManager.getUniqueNativeAdCount();
        if (nativeAdList != null) {
            nativeAdList.clear();
        }
        // The success event is sent for any count, including zero, with the count as its value.
        AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "App Pedia", new Long(count));
        DebugLog.log("FacebookAndTumblr", "ads loaded successfully");
        DebugLog.log("FacebookAndTumblr",
                "FbAdNumber :  " + count);
        for (int i = 0; i < count; i++) {
            NativeAd nativeAdone = listNativeAdsManager.nextNativeAd();
            // Null ads are skipped. Each kept ad gets autoplay off and this object as its
            // impression listener.
            if (nativeAdone != null) {
                nativeAdone.setMediaViewAutoplay(false);
                nativeAdone.setImpressionListener(this);
                nativeAdList.add(nativeAdone);
            }
        }
        if (adLoadListener != null) {
            // The listener receives nativeAdList itself, the same object getNativeAd returns, so
            // the next onAdsLoaded clears and refills what the listener holds.
            adLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
        }
    }

    /**
     * A viewLayoutId of 0 selects the template path. The list is cleared once, so after the loop
     * it holds one view per loaded ad. A null or empty list leaves earlier views in place.
     */
    public void initFaceBookView(int viewLayoutId, Context context, List list) {

        if(list != null && list.size()>0){
            facebookViewList.clear();

            // Each element is cast to NativeAd, so any other element type throws
            // ClassCastException partway through, after the view list has already been cleared.
            for (int i = 0; i < list.size(); i++) {
                if (viewLayoutId == 0) {
                    reloadAdContainer((NativeAd) list.get(i), context);
                } else {
                    inflateAd((NativeAd) list.get(i), context, viewLayoutId);
                }
            }
        }
    }

    /**
     * Only detaches the listener; the manager, the ad list and the built views stay in place.
     */
    public void removeFaceBookAdListener() {
        if (listNativeAdsManager != null) {
            listNativeAdsManager.setListener(null);
        }
    }

    /**
     * Adds nothing to facebookViewList when the ad is missing, unloaded or flagged by the
     * reflective check. The layout is inflated before those checks.
     */
    private void inflateAd(NativeAd nativeAd, Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create native UI using the ad metadata.
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId, null);
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        // Skip the ad when the SDK's internal method a() returns a non-empty value.
        try {
            Class cls = Class.forName(nativeAd.getClass().getName());
            // getDeclaredMethod looks only at methods declared directly on the ad's class, not at
            // inherited ones.
            Method method = cls.getDeclaredMethod("a", new Class[] {});
            method.setAccessible(true);
            String result = (String) method.invoke(nativeAd, new Object[] {});
            DebugLog.log("tag", "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                return;
            }
        } catch (Exception e) {
        }

        // All these ids must exist in the given layout with matching view types, or the casts and
        // calls below throw.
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
        RatingBar adStarRating = (RatingBar) adView.findViewById(R.id.ad_start_rating);

        // add ad choice logo
        LinearLayout l = (LinearLayout) adView.findViewById(R.id.native_ad_ad_choices_container);
        // Each card gets its own AdChoicesView inside the layout's choices container.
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

        //Download and dynamic set the cover image height.
        NativeAd.Image cover_image = nativeAd.getAdCoverImage();
        DebugLog.log("tag", "url" + cover_image.getUrl());
        int iw = cover_image.getWidth();
        int ih = cover_image.getHeight();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int ww = metrics.widthPixels;
        int hh = metrics.heightPixels;

        // The width fills the screen and the height keeps the cover's aspect ratio, capped at a
        // third of the screen height. For example, a 1000x1000 cover on a 720x1280 screen gives
        // h=720, which is capped to 426.
        double s = (double) ww / iw;
        int w = ww;
        int h = (int) (ih * s);
        if (h > (double) hh / 3) {
            h = hh / 3;
        }
        nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        // set the Media view.
        nativeAdMedia.setNativeAd(nativeAd);

        // Set the rating view.
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (null != rating) {
            adStarRating.setVisibility(View.VISIBLE);
            // For example, scale 5 and value 3.5 give five stars with three and a half filled.
            adStarRating.setNumStars((int) rating.getScale());
            adStarRating.setRating((float) rating.getValue());
        } else {
            adStarRating.setVisibility(View.GONE);
        }

        // Interaction is registered on the inflated card itself, and then the card is appended to
        // facebookViewList.
        nativeAd.registerViewForInteraction(adView);
        facebookViewList.add(adView);
        DebugLog.log("test",
                "-----------------facebookViewList size=" + facebookViewList.size());
    }

    /**
     * Template path: styles one ad, renders it with NativeAdView.render at HEIGHT_300 and appends
     * the result to facebookViewList. A missing or unloaded ad adds nothing.
     */
    public void reloadAdContainer(NativeAd nativeAd, Context context) {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }

        // set the rgb of background,title,link and content
        rowBackgroundColor = Color.WHITE;
        // (int) (1.0 * 255) is 255, so these colours are fully opaque.
        titleColor = Color.argb((int) (1.0 * 255), 78, 86, 101);
        linkColor = Color.argb((int) (1.0 * 255), 59, 89, 152);
        contentColor = Color.argb((int) (1.0 * 255), 78, 86, 101);
        // The attributes are filled before render, so the template view is built with these
        // colours.
        adViewAttributes.setBackgroundColor(rowBackgroundColor);
        adViewAttributes.setTitleTextColor(titleColor);
        adViewAttributes.setDescriptionTextColor(contentColor);
        adViewAttributes.setButtonBorderColor(linkColor);
        adViewAttributes.setButtonTextColor(linkColor);
        if (null != nativeAd) {
            View adView = NativeAdView.render(context, nativeAd, viewType,
                    adViewAttributes);
            nativeAd.setMediaViewAutoplay(false);
            DebugLog.log("test", "adView != null ? "
                    + (null != adView));
            // A null result from render adds nothing and registers no interaction.
            if (adView != null) {
                adView.setFocusable(false);
                adView.setFocusableInTouchMode(false);
                adView.setEnabled(false);
                adView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                facebookViewList.add(adView);
                DebugLog.log("test",
                        "-----------------facebookViewList size="
                                + facebookViewList.size());
                // Interaction is registered only after the disabled, unfocusable view has been
                // added to the list.
                nativeAd.registerViewForInteraction(adView);
            }
        }
    }

    /**
     * Only logs; this class does not count or report impressions anywhere else.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        DebugLog.log("tag", "Ad is showing");
    }
}

/*
 * Loads one native ad, builds a view for it and places that view in an activity's container. It
 * reports the outcome to an AdRequestListener and to analytics. The caller runs initAdView first,
 * with a Context that is an Activity so the container can be found, and then loadAds. The SDK then
 * calls back into this class as its AdListener. A loaded ad is inflated, padded and wrapped with a
 * divider before it is added to the container, and a local ten-second timer turns a request that
 * never answers into an error. clearResources cancels the timer and releases the ad.
 */
package com.jallaren.antivirus.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.LayoutInflaterCompat;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class FaceBookAdMoreFactory implements AdListener {
    public static final String TAG = "facebook";
    public static final int TIME_OUT_MILLIS = 10000;
    private static final int HANDLE_TIME_OUT = 1;

    private Context context;
    private RelativeLayout adContainer;
    private AdRequestListener requestlistener;

    private NativeAd mNativeAd;
    private View adView;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs this
     * factory. The timeout message feeds a synthetic error with code 0 into onError, as if the SDK
     * had failed.
     */
    private Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TIME_OUT:
                    AdError error = new AdError(0, "request time out(local)");
                    onError(null, error);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Counts every error, timeouts included. Nothing in this class resets it, so over this
     * object's life only the first failure reaches the request listener.
     */
    private int requestFailNum = 0;

    public FaceBookAdMoreFactory(Context context) {
        this.context = context;
    }

    public void initAdView() {
        LogUtils.logVerbose(TAG, "AdKEY_MORE = YOUR_FACEBOOK_PLACEMENT_ID");
        addTestDevices();
        // The context is cast to Activity, so any other kind of context fails here with
        // ClassCastException. If the layout has no rl_container, adContainer stays null and
        // onAdLoaded never attaches a view.
        adContainer = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_container);
    }

    public void loadAds() {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Runs only below Lollipop. Any exception is printed and dropped, so the ad
                // request still goes ahead.
                CookieSyncManager.createInstance(context);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        for (int i = 0; i < 1; i++) {
            // The previous ad is destroyed first, which detaches its listener so it can no longer
            // call back into this factory.
            destroyNativeAd();
            mNativeAd = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
            mNativeAd.setAdListener(this);
            mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }

        // Armed after the request starts. onAdLoaded and onError both remove it, so it fires only
        // if the SDK stays silent for TIME_OUT_MILLIS.
        timeoutHandler.sendEmptyMessageDelayed(HANDLE_TIME_OUT, TIME_OUT_MILLIS);
    }

    private void addTestDevices() {
        Collection<String> testDevices = new ArrayList<>();
        testDevices.add("4064518ec30998d4f84e17f0567ba80e");
        AdSettings.addTestDevices(testDevices);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (ad == null || !(ad instanceof NativeAd)) {
            return;
        }

        NativeAd nativeAd = (NativeAd) ad;
        LogUtils.logVerbose(TAG, "Ad onClick: " + nativeAd.getAdTitle());
        AnalyticsUtil.sendEvent("Ad Clicks", "More Page Facebook Ad Click",
            String.format(Locale.ENGLISH, "The %s ad", CommonMethod.getAdIndexName(1)), null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The pending timeout is cancelled first, so a late timer cannot report a failure after a
        // success.
        timeoutHandler.removeMessages(HANDLE_TIME_OUT);

        if (ad != null && ad instanceof NativeAd) {
            addNativeAd((NativeAd) ad);
            AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "More Page", null);
        }

        // The view is attached only if one was built and the container holds at most one child, so
        // repeated loads do not stack ad views. The listener hears onLoad only when the view is
        // actually added.
        if (adView != null && adContainer != null && adContainer.getChildCount() <= 1) {
            adContainer.addView(adView);

            if (requestlistener != null) {
                requestlistener.onLoad();
            }
        }

        LogUtils.logVerbose(TAG, "enter onAdLoaded");
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Also reached from the timeout handler with a null ad, which is why nothing here reads
        // the ad argument.
        timeoutHandler.removeMessages(HANDLE_TIME_OUT);
        LogUtils.logVerbose(TAG, "Request Error : " + error.getErrorMessage());
        requestFailNum++;

        // Because the counter only increases, the listener is told just once. Later errors are
        // still logged and sent to analytics.
        if (requestlistener != null && requestFailNum == 1) {
            requestlistener.onFail();
        }

        AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad fail", "More Page", null);
    }

    @SuppressLint("InflateParams")
    synchronized public void addNativeAd(NativeAd nativeAd) {
        if (null == nativeAd) {
            return;
        }

        adView = inflateAd(nativeAd, context, R.layout.ad_unit_facebook);
        adView = setPaddingAndLineView(adView);
    }

    private View inflateAd(NativeAd nativeAd, Context context, int resId) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflaterCompat.setFactory(inflater, new AdTextInflaterFactory());
        LinearLayout adUnit = (LinearLayout) inflater.inflate(resId, null);

        // The layout is inflated before this check, so an ad that has not loaded costs one
        // inflation and yields null.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return null;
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
        // Scales the cover image to the screen width, capped at a third of the screen height. For
        // example, a 1080x1920 screen and a 1200x628 image give 1080/1200*628 = 565.2, truncated
        // to 565, which is under the 640 cap. A 1000x1000 image would give 1080 and be capped to
        // 640.
        int height = Math.min((int) (screenWidth / (double) imageWidth * ((double) imageHeight)), screenHeight / 3);
        adMedia.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));
        adMedia.setNativeAd(nativeAd);
        LogUtils.logVerbose("FbMediaView", "inflate facebook ad in more page with MediaView: " + adMedia);

        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) {
            adStarRating.setVisibility(View.VISIBLE);
            adStarRating.setNumStars((int) rating.getScale());
            adStarRating.setRating((float) rating.getValue());
        } else {
            adStarRating.setVisibility(View.GONE);
        }

        // Only these five views forward clicks to the ad; the social context text and the star
        // rating are left out.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adCallToAction);
        clickableViews.add(adMedia);
        clickableViews.add(adIcon);
        clickableViews.add(adBody);

        nativeAd.registerViewForInteraction(adUnit, clickableViews);

        return adUnit;
    }

    private View setPaddingAndLineView(View adView) {
        setAdViewPadding(adView);
        return createView(adView);
    }

    private void setAdViewPadding(View adView) {
        // Left, top and right get the shared padding. The bottom stays 0 because the divider from
        // createView sits directly below.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.nq_ad_tumbler_commen_padding);
        adView.setPadding(padding, padding, padding, 0);
    }

    private View createView(View adView) {
        LinearLayout adItemView = new LinearLayout(context);
        adItemView.setOrientation(LinearLayout.VERTICAL);
        View lineView = new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(R.color.divider));
        int linePadding = CommonMethod.contextDpToPx(context, 1.0F);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linePadding));
        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one, so the ad view is detached from any earlier wrapper first.
        if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adItemView.addView(adView);
        adItemView.addView(lineView);
        return adItemView;
    }

    public void setRequestListener(AdRequestListener listener) {
        requestlistener = listener;
    }

    public void clearResources() {
        // Removing the message stops a pending timeout from calling onError, and so the listener,
        // after teardown.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(HANDLE_TIME_OUT);
        }
        destroyNativeAd();
    }

    private void destroyNativeAd() {
        if (mNativeAd != null) {
            // The listener is cleared before destroy so the released ad sends no more callbacks
            // here. Nulling mNativeAd then makes a second call do nothing.
            mNativeAd.setAdListener(null);
            mNativeAd.unregisterView();
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}

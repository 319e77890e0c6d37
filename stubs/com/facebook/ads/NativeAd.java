/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.NativeAd, which can't be had. A
 * load is answered on the main looper with AdError.NO_FILL, as a network with no ad to give
 * answers; the ad never counts as loaded and has no content.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        private Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        private Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The impression listener is dropped here, unlike the real SDK, which calls it when an
     * impression is logged.
     */
    public void setImpressionListener(ImpressionListener impressionListener) {
    }

    public void loadAd() {
        final AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getId() {
        return placementId;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    /**
     * Does nothing, unlike the real SDK, which tracks impressions and clicks on the registered
     * view.
     */
    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        adListener = null;
    }

    /**
     * Leaves the ImageView untouched, unlike the real SDK, which downloads the image and shows it.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}

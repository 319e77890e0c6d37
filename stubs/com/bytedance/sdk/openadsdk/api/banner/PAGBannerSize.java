/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize, which can't
 * be had. Only the 320x50 banner.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {

    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);

    private final int width;
    private final int height;

    private PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

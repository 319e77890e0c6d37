/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest, which
 * can't be had.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    private final PAGBannerSize adSize;

    public PAGBannerRequest(PAGBannerSize adSize) {
        this.adSize = adSize;
    }
}

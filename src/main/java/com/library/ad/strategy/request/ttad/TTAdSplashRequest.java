package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.utils.ScreenUtil;

import j5.ContextHolder;

public class TTAdSplashRequest extends BaseAdRequest {

    /**
     * The unit id becomes the ad slot's code id in performLoad.
     */
    public TTAdSplashRequest(@NonNull String adUnitId) {
        super("CSJ", adUnitId);
    }

    @Override
    protected boolean performLoad(int retryCount) {
        // Only the native loader and the ad slot are built; no splash ad request is issued.
        TTAdSdk.getAdManager().createAdNative(ContextHolder.getContext());
        // The accepted image size is the full screen width and height, so the slot asks for
        // full-screen splash creatives.
        new AdSlot.Builder()
                .setCodeId(getUnitId())
                .setImageAcceptedSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
                .build();
        return true;
    }

}

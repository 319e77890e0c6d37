/*
 * Binds a PAG native ad into an inflated layout. The id hooks return 0 here, so a subclass
 * overrides them to point at a wrapper view and at its title, description, icon, video container
 * and button children. nativeAdLayout resolves the container by the resource name "ad_container".
 * onBindData inflates the layout and locates the wrapper and its children. It fills the media
 * view, the texts, the icon (loaded with Glide) and the button label. Last, it moves the wrapper
 * out of its inflated parent into the container so that it fills the container.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.library.ad.core.AbstractAdView;

public class TTAdNativeBaseView extends AbstractAdView<PAGNativeAd> {

    public TTAdNativeBaseView(Context context) {
        super(context, "CSJ");
    }

    public TTAdNativeBaseView(Context context, AttributeSet attrs) {
        super(context, "CSJ", attrs);
    }

    /**
     * These getters return 0 by default, and every child lookup in onBindData depends on a
     * subclass supplying real ids.
     */
    protected int getTitleView() {
        return 0;
    }

    protected int getDesView() {
        return 0;
    }

    protected int getIconView() {
        return 0;
    }

    protected int getVideoView() {
        return 0;
    }

    protected int getBtnView() {
        return 0;
    }

    @Override
    protected int[] layoutIds() {
        return new int[0];
    }

    /**
     * The id is resolved by resource name, and onBindData expects the view it finds to be a
     * LinearLayout.
     */
    protected int nativeAdLayout() {
        return getIdByStr("ad_container");
    }

    /**
     * Id of the wrapper view; the five child lookups search only inside it.
     */
    public int ViewId() {
        return 0;
    }

    @Override
    protected void onBindData(@NonNull PAGNativeAd nativeAd) {
        // The layout must be inflated before the container and wrapper lookups can find anything.
        inflate(getContext(), getLayoutId(), this);

        LinearLayout adContainer = getView(nativeAdLayout());
        View view = getView(ViewId());
        TextView tvAdTitle = view.findViewById(getTitleView());
        TextView tvAdContent = view.findViewById(getDesView());
        ImageView ivAdIcon = view.findViewById(getIconView());
        FrameLayout videoContainer = view.findViewById(getVideoView());
        Button btnAdDownload = view.findViewById(getBtnView());
        //设置广告数据，用户可参考此处数据配置自己的布局
        PAGNativeAdData data = nativeAd.getNativeAdData();
        //绑定广告中需要进行视频播放的容器
        PAGMediaView mediaView = data.getMediaView();
        // Clearing the container first keeps repeated binds from stacking several media views.
        videoContainer.removeAllViews();
        videoContainer.addView(mediaView);
        //设置广告标题文本
        tvAdTitle.setText(data.getTitle());
        //设置广告描述文本
        tvAdContent.setText(data.getDescription());
        //设置广告ICON
        PAGImageItem iconImageItem = data.getIcon();
        // The icon is loaded only when a URL is present; otherwise the icon view keeps its
        // inflated content.
        if (iconImageItem != null && iconImageItem.getImageUrl() != null) {
            Glide.with(mContext).load(iconImageItem.getImageUrl()).into(ivAdIcon);
        }
        //设置下载按钮中的文本
        btnAdDownload.setText(TextUtils.isEmpty(data.getButtonText()) ? "downLoad" : data.getButtonText());
        // 获取广告logo
        ImageView adLogoView = (ImageView) data.getAdLogoView();
        // The filled view is moved out of the inflated layout into the container last, after all
        // fields are set.
        ((ViewGroup) view.getParent()).removeView(view);
        // The removal just before this is needed because addView throws IllegalStateException for
        // a view that still has a parent.
        adContainer.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}

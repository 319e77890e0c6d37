/*
 * Abstract base that renders a Smaato native ad into a subclass-defined layout. onBindData
 * inflates the layout, looks up the main image, icon, title, body and button by ids the subclass
 * supplies, and fills each view it finds from the renderer's assets. The views are gathered into a
 * list that is registered for clicks, and then the whole view is registered for impression
 * tracking.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.library.ad.core.AbstractAdView;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class SmaatoNativeBaseView extends AbstractAdView<NativeAdRenderer> {
    public SmaatoNativeBaseView(Context context) {
        super(context, "SMA");
    }

    @Override
    protected void onBindData(@NonNull NativeAdRenderer nativeAdRenderer) {
        List<View> clickableViews = new ArrayList<>();
        final NativeAdAssets nativeAd = nativeAdRenderer.getAssets();
        // Inflation must come first, because every getView lookup below searches the freshly
        // inflated children.
        inflate(getContext(), getLayoutId(), this);

        ImageView imageView = getView(imageId());
        // Only the main image is guarded, so a failure there leaves it out of the clickable list
        // while the text fields are still bound.
        try {
            if (nativeAd.images() != null && !nativeAd.images().isEmpty() && imageView != null) {
                // Only the first image in the asset list is shown.
                loadBigImage(imageView, nativeAd.images().get(0).uri().toString());
                clickableViews.add(imageView);
            }
        } catch (Exception ignore) {
            // image loading failures are ignored
        }

        ImageView iconView = getView(iconId());
        if (nativeAd.icon() != null && iconView != null) {
            loadIconImage(iconView, nativeAd.icon().uri().toString());
        }
        // The icon view joins the clickable list whether or not an icon asset exists, and the same
        // holds for the title, body and button below.
        clickableViews.add(iconView);

        TextView titleView = getView(titleId());
        if (titleView != null) {
            titleView.setText(nativeAd.title());
        }
        clickableViews.add(titleView);

        TextView textView = getView(bodyId());
        if (textView != null) {
            textView.setText(nativeAd.text());
        }
        clickableViews.add(textView);

        Button buttonView = getView(buttonId());
        if (buttonView != null) {
            buttonView.setText(nativeAd.cta());
        }
        clickableViews.add(buttonView);


        // Register the clickable views
        nativeAdRenderer.registerForClicks(clickableViews);

        // Registration happens after all fields are filled and click targets are set.
        nativeAdRenderer.registerForImpression(this);
    }
}

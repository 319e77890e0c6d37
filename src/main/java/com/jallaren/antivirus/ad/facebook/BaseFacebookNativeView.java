/*
 * Abstract base for Facebook native ad views. It passes the context to FacebookNativeTemplateView
 * and gives ad_result_facebook_layout as the template's single layout, and subclasses supply
 * getViewId.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.library.ad.strategy.view.FacebookNativeTemplateView;
import com.melrelix.antivirus20.R;

public abstract class BaseFacebookNativeView extends FacebookNativeTemplateView {

    public BaseFacebookNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_result_facebook_layout};
    }

    @LayoutRes
    protected abstract int getViewId();
}

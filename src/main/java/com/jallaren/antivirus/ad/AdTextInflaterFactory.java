/*
 * Layout inflater hook that swaps in AdTextView for TextView tags whose id is the native ad title,
 * body or social context; for every other tag it returns null, so the inflater builds the view
 * normally.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import androidx.core.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

public class AdTextInflaterFactory implements LayoutInflaterFactory {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (name.equals("TextView")) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeName(i).equals("id")) {
                    // The default of -1 is returned when the attribute is not a resource
                    // reference, so it never matches the three ad ids.
                    int id = attrs.getAttributeResourceValue(i, -1);
                    if (id == R.id.nativeAdTitle || id == R.id.nativeAdBody || id == R.id.nativeAdSocialContext) {
                        LogUtils.logVerbose("AdTextInflaterFactory", "AdTextView 需要替换广告控件");
                        return new AdTextView(context, attrs);
                    }
                }
            }
        }
        return null;
    }
}

/*
 * Places a Facebook banner AdView inside a container layout and reports its show and close through
 * the presenter's ad callback. renderAd casts the ad object and passes it to attachAdView.
 * attachAdView registers this object as the view's attach-state listener, so the window attach
 * that follows addView calls onShow, and a later detach calls onClose.
 */
package app.ads.facebook;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.library.ad.core.AdCallback;
import com.library.ad.core.BaseAdResult;
import com.library.ad.utils.PhoneUtil;

import ad.render2.ContainerAdPresenter;

public class FacebookBannerAd extends ContainerAdPresenter implements View.OnAttachStateChangeListener {

    private AdView adView;

    public FacebookBannerAd(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(ViewGroup dspLayout, Object dsp) {
       // A ClassCastException is thrown here if the presenter passes anything other than an
       // AdView.
       return attachAdView(dspLayout, (AdView) dsp);
    }

    protected boolean attachAdView(ViewGroup dspLayout, AdView dsp) {
        this.adView = dsp;
        AdListener listener = (AdListener) PhoneUtil.getFieldByType(dsp, AdListener.class);
        // The view is detached from this layout and from any other parent before addView, because
        // Android throws IllegalStateException when a view that already has a parent is added
        // again.
        dspLayout.removeView(this.adView);
        this.adView.addOnAttachStateChangeListener(this);
        if (this.adView.getParent() !=null) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
        }
        dspLayout.addView(this.adView);
        return true;
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        AdCallback configAdListener = adListener;
        if (configAdListener != null) {
            configAdListener.onShow(this.adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onViewDetachedFromWindow:");
        stringBuilder.append(v);
        if (this.adListener != null) {
            // The listener is removed only when a callback is set; without one it stays
            // registered, and a later re-attach can still report onShow.
            v.removeOnAttachStateChangeListener(this);
            this.adListener.onClose(this.adInfo, 0);
        }
    }

}

/*
 * Places a banner AdView inside a caller-supplied container and reports its visibility through the
 * view's window attach state. renderAd casts the ad and hands it to showBannerAd, which moves the
 * view into the container, registers this presenter as its attach listener and counts a show. The
 * listener then gets onShow each time the view reaches a window and onClose when it leaves one.
 */
package app.ads.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.library.ad.AdUtil2;
import com.library.ad.core.BaseAdResult;

import ad.render2.ContainerAdPresenter;

public class BannerAdPresenter extends ContainerAdPresenter implements View.OnAttachStateChangeListener {
    public BannerAdPresenter(BaseAdResult baseAdResult) {
        super(baseAdResult);
    }

    @Override
    protected boolean renderAd(ViewGroup container, Object ad) {
        return showBannerAd(container, (AdView) ad);
    }

    protected boolean showBannerAd(ViewGroup container, AdView ad) {
        // Without a current activity nothing is added, and false tells the caller the render
        // failed.
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        container.removeView(ad);
        container.removeAllViews();
        // A view can have only one parent, and addView throws if the ad is still attached
        // elsewhere, so it is detached from any earlier parent first.
        if (ad.getParent() != null) {
            ((ViewGroup)ad.getParent()).removeView(ad);
        }
        // Registered before addView so that an attach that happens during addView is still
        // delivered to this presenter.
        ad.addOnAttachStateChangeListener(this);
        container.addView(ad);
        recordShow();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (adListener != null) {
            adListener.onShow(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if(adListener != null) {
            // The listener is removed only when adListener is set; without one, a later reattach
            // of the same view still reaches onViewAttachedToWindow.
            v.removeOnAttachStateChangeListener(this);
            adListener.onClose(adInfo, 0);
        }
    }
}

/*
 * Renders a loaded banner by casting the generic ad object to a BannerView and adding it to the
 * given container, reporting false when either one is null.
 */
package ad.render;

import android.view.ViewGroup;

import com.library.ad.core.BaseAdResult;
import com.smaato.sdk.banner.widget.BannerView;

import ad.render2.ContainerAdPresenter;

public class BannerAdRenderer extends ContainerAdPresenter {

    public BannerAdRenderer(BaseAdResult baseAdResult) {
        super(baseAdResult);

    }

    @Override
    protected boolean renderAd(ViewGroup adContainer, Object adView) {
        // The cast throws ClassCastException if the presenter holds an object that is not a
        // BannerView.
        return showBanner(adContainer, (BannerView) adView);
    }

    protected boolean showBanner(ViewGroup container, BannerView banner) {
        if (container == null || banner == null) {
            return false;
        }
        banner.setEventListener(new BannerView.EventListener() {
        });
        container.addView(banner);
        return true;
    }
}

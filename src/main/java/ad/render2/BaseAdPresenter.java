/*
 * Base for every presenter. It holds the ad result it was built from and that result's AdInfo, and
 * declares the show contract that each subclass fills in. It also supplies adListener, a
 * forwarding listener for subclasses. At the moment each event fires, adListener passes it on to
 * whatever listener the result currently holds.
 */
package ad.render2;

import android.view.ViewGroup;

import app.statistics.StatisticsReporter;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResult;

public abstract class BaseAdPresenter {
    protected BaseAdResult result;
    protected AdInfo adInfo;
    /**
     * Only ConditionalAdPresenter.show reads this flag. The other show methods in this package
     * either always hide the container or never touch its visibility.
     */
    public boolean hideContainer = true;

    /**
     * The result must be non-null. adInfo is read once here, so if the result later returns a
     * different AdInfo object, this field does not follow it.
     */
    public BaseAdPresenter(BaseAdResult result) {
        this.result = result;
        this.adInfo = result.getAdInfo();
    }

    /**
     * Returns true only when the ad was shown. The parameter named result shadows the BaseAdResult
     * field inside implementations.
     */
    public abstract boolean show(ViewGroup viewGroup, AdResource result);

    /**
     * Each callback looks up result.getAdListener() when the event fires, so a listener set after
     * construction still gets events. A null listener means the event is dropped.
     */
    protected AdEventListener adListener = new AdEventListener() {
        @Override
        public void onShow(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onShow(adInfo, code);
            }
        }

        @Override
        public void onClick(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onClick(adInfo, code);
            }
            // The click is reported to statistics even when no listener is set.
            StatisticsReporter.reportClick();
        }

        @Override
        public void onClose(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onClose(adInfo, code);
            }
        }

        @Override
        public void onRewardedAdFailedToShow(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onRewardedAdFailedToShow(adInfo, code);
            }
        }

        @Override
        public void onUserEarnedReward(AdInfo adInfo, int amount) {
            if (result.getAdListener() != null) {
                result.getAdListener().onUserEarnedReward(adInfo, amount);
            }
        }

        @Override
        public void onAdTimeOver(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onAdTimeOver(adInfo, code);
            }
        }

        @Override
        public void onAdSkip(AdInfo adInfo, int code) {
            if (result.getAdListener() != null) {
                result.getAdListener().onAdSkip(adInfo, code);
            }
        }

    };
}

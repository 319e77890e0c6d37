/*
 * Shows one ad through a subclass that gets both the container and the ad object. The container is
 * hidden first only while hideContainer is true. recordShow is meant to follow a show. It stores
 * the current elapsed-realtime under a per-place frequency key, then posts a statistics entry with
 * code 301 that carries the resource's report value.
 */
package ad.render2;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import app.statistics.StatisticsEntry;
import app.statistics.StatisticsReporter;

import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResource;
import com.library.ad.core.BaseAdResult;
import com.library.ad.utils.AdUtil;
import com.library.ad.utils.SharedPre;

/**
 * hideContainer 为 true 时隐藏展示的容器
 * <p>
 * 需继承过渡类，实现 renderAd(viewGroup,adObject) 进行展示
 *
 */

public abstract class ConditionalAdPresenter extends BaseAdPresenter {
    public ConditionalAdPresenter(BaseAdResult result) {
        super(result);
    }

    private BaseAdResource adData;

    @Override
    public boolean show(ViewGroup viewGroup, AdResource result) {
        // A null, listless or empty resource returns false, and the container's visibility is left
        // unchanged.
        if (result == null || result.getAdList() == null || result.getAdList().size() == 0) {
            return false;
        } else {
            if (hideContainer && viewGroup != null) {
                viewGroup.setVisibility(View.GONE);
            }
            // The resource must be a BaseAdResource, or the cast throws ClassCastException. It is
            // kept so that recordShow can read its report value later.
            adData = (BaseAdResource) result;
            // Only the first ad object is rendered; any further entries are ignored.
            return renderAd(viewGroup, result.getAdList().get(0));
        }

    }

    protected abstract boolean renderAd(ViewGroup viewGroup, Object object);

    /**
     * Call this only after a successful show. The posted runnable reads adData, which only show
     * sets. With no adInfo, nothing is stored or reported.
     */
    public void recordShow() {
        if (adInfo != null) {
            // elapsedRealtime counts from device boot, so stored values are only comparable with
            // readings taken in the same boot session.
            SharedPre.instance().saveLong("key_place_frequency_" + adInfo.getPlaceId(), SystemClock.elapsedRealtime());
            AdUtil.post(new Runnable() {
                @Override
                public void run() {
                    StatisticsReporter.report(new StatisticsEntry(adInfo, 301, String.valueOf(adData.getReportValue())));
                }
            });
        }

    }
}

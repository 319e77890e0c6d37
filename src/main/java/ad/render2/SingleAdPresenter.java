/*
 * Presents a single ad object with no container. On any non-empty resource it sets a non-null
 * container to GONE, ignoring hideContainer, then passes only the first ad object to renderAd.
 * recordShow, used after a show, saves the show time under the place's frequency key and posts a
 * code 301 statistic carrying the resource's report value.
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
 * 隐藏展示的容器，不用管
 * <p>
 * 使用的广告，必须继承过度类，实现容器渲染方法
 * renderAd(adObject) 进行渲染
 *
 */

public abstract class SingleAdPresenter extends BaseAdPresenter {
    public SingleAdPresenter(BaseAdResult result) {
        super(result);
    }

    private BaseAdResource adData;

    @Override
    public boolean show(ViewGroup viewGroup, AdResource result) {
        // Returns false on a null resource or a null or empty ad list, without hiding anything.
        if (result == null || result.getAdList() == null || result.getAdList().size() == 0) {
            return false;
        } else {
            // The container is hidden even when renderAd then fails and returns false.
            if (viewGroup != null) {
                viewGroup.setVisibility(View.GONE);
            }
            // The cast requires a BaseAdResource. The stored value feeds recordShow's report.
            adData = (BaseAdResource) result;
            return renderAd(result.getAdList().get(0));
        }

    }

    protected abstract boolean renderAd(Object adObject);

    /**
     * adData must already be set by show. The timestamp is stored at once, while the statistic is
     * posted to run later.
     */
    public void recordShow() {
        if (adInfo != null) {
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

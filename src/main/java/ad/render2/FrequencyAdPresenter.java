/*
 * Shows one ad without using the container. The container is always hidden, whatever hideContainer
 * says, and only the first ad object goes to the subclass's renderAd. recordShow then saves the
 * elapsed-realtime show time under the place's frequency key and posts a code 301 statistic with
 * the resource's report value.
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

public abstract class FrequencyAdPresenter extends BaseAdPresenter {
    public FrequencyAdPresenter(BaseAdResult result) {
        super(result);
    }

    private BaseAdResource adData;

    @Override
    public boolean show(ViewGroup viewGroup, AdResource result) {
        // A null resource, a null list or an empty list gives false before anything is hidden.
        if (result == null || result.getAdList() == null || result.getAdList().size() == 0) {
            return false;
        } else {
            // hideContainer is not consulted, and a null container is simply skipped.
            if (viewGroup != null) {
                viewGroup.setVisibility(View.GONE);
            }
            // This cast needs a BaseAdResource. It must happen before recordShow runs, since the
            // posted runnable dereferences adData.
            adData = (BaseAdResource) result;
            return renderAd(result.getAdList().get(0));
        }

    }

    protected abstract boolean renderAd(Object adObject);

    /**
     * With a null adInfo nothing is saved or reported. Otherwise the timestamp is written at once,
     * while the report is posted to run later.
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

/*
 * Hands the first ad object, together with the container, to a subclass's renderAd. The
 * container's visibility is never changed here. recordShow, called after a show, saves the show
 * time under a per-place frequency key and posts a statistics entry with code 301 and the
 * resource's report value.
 */
package ad.render2;

import android.os.SystemClock;
import android.view.ViewGroup;

import app.statistics.StatisticsEntry;
import app.statistics.StatisticsReporter;

import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResource;
import com.library.ad.core.BaseAdResult;
import com.library.ad.utils.AdUtil;
import com.library.ad.utils.SharedPre;

/**
 * 展示的广告添加到指定容器上，添加前不对容器做处理
 * <p>
 * 使用的广告，必须继承过度类，实现容器渲染方法
 * renderAd(viewGroup,adObject) 进行渲染（addview）
 *
 */
public abstract class ContainerAdPresenter extends BaseAdPresenter {
    public ContainerAdPresenter(BaseAdResult result) {
        super(result);
    }

    private BaseAdResource adData;

    @Override
    public boolean show(ViewGroup viewGroup, AdResource result) {
        // Unlike the other presenters, there is no null check on the resource itself, so callers
        // must pass a non-null one. An empty or null list returns false.
        if (result.getAdList() == null || result.getAdList().size() == 0) {
            return false;
        } else {
            // The cast needs a BaseAdResource. The stored value is what recordShow's posted
            // runnable later reads.
            adData = (BaseAdResource) result;
            return renderAd(viewGroup, result.getAdList().get(0));
        }

    }

    protected abstract boolean renderAd(ViewGroup viewGroup, Object object);

    /**
     * Depends on show having already set adData. The key string is shared by every presenter
     * family, so a show from any family overwrites the same place's timestamp.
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

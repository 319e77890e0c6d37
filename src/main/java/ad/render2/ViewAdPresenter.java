/*
 * Shows several ads as views inside the container. For each non-null ad object up to the show
 * count, it builds a view of the result's ad view class through reflection, binds the ad data and
 * listener to it, and adds it to the container. Success depends on the container having at least
 * one child at the end; the container is then made visible and a relayout is posted. Failures call
 * recordError on the result and are reported through onParamsInvalid or onBindViewFail.
 */
package ad.render2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.library.ad.AdUtil2;
import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResult;
import com.library.ad.core.BaseAdResult.BindViewCode;
import com.library.ad.core.BaseAdView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ViewAdPresenter extends BaseAdPresenter {

    public ViewAdPresenter(BaseAdResult result) {
        super(result);
    }

    @Override
    public boolean show(ViewGroup container, AdResource result) {
        // Checks the view class, container and resource, but not the ad list. A resource whose
        // list is null throws NullPointerException below.
        if (!validateArgs(container, result)) {
            return false;
        }

        // The count is capped at the list size. For example, showCount 3 with 2 ads gives 2
        // passes. A showCount of 0 gives none and falls through to the empty-container check.
        int count = result.getShowCount();
        count = Math.min(count, result.getAdList().size());

        for (int i = 0; i < count; i++) {
            Object adObject = result.getAdList().get(i);
            // A null entry is skipped without recording an error. Its index is still used up, so
            // later views keep their list index as their position.
            if (adObject == null) {
                continue;
            }

            // A fresh view is built on every pass. A class that cannot be instantiated fails every
            // pass, each time calling onBindViewFail with FAIL_INIT_AD_VIEW_CLASS.
            BaseAdView adView = createAdView(this.result.getAdViewClass());
            if (adView == null) {
                this.result.onBindViewFail(this.result.getAdInfo(), BindViewCode.FAIL_INIT_AD_VIEW_CLASS);
                continue;
            }

            // This clears every child of the view's current parent, not only the view itself,
            // before the view is added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }

            // setPosition receives the list index i. This is not a count of views added, so
            // skipped entries leave gaps.
            adView.setAdInfo(this.result.getAdInfo())
                    .setLayoutIndex(this.result.getLayoutIndex())
                    .setPosition(i)
                    .setClickViews(this.result.getAdInfo().getClickViews())
                    .bindAdData(adObject, this.result.getAdListener());

            container.addView(adView);
            this.result.getPlatform();
        }

        // getChildCount counts every child, including views present before this call. A container
        // that already holds views therefore passes even if every bind in this call failed.
        if (container.getChildCount() == 0) {
            this.result.recordError();
            container.setVisibility(View.GONE);
            this.result.onBindViewFail(this.result.getAdInfo(), BindViewCode.FAIL_BIND_DATA);
            return false;
        }

        // 更改显示容器所在布局显示
        container.setVisibility(View.VISIBLE);
        // The requestLayout call is queued to the view's message queue rather than run right away.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.requestLayout();
            }
        });

        return true;
    }

    /**
     * 验证运行所需参数
     */
    protected boolean validateArgs(ViewGroup container, AdResource data) {
        // All three checks run even after one fails, so recordError is called once per missing
        // argument. For example, a null container and a null resource give two recordError calls
        // but one onParamsInvalid.
        List<BindViewCode> errorList = new ArrayList<>();

        if (this.result.getAdViewClass() == null) {
            this.result.recordError();
            errorList.add(BindViewCode.NULL_AD_VIEW_CLASS);
        }
        if (container == null) {
            this.result.recordError();
            errorList.add(BindViewCode.NULL_AD_CONTAINER);
        }
        if (data == null) {
            this.result.recordError();
            errorList.add(BindViewCode.NULL_AD_RESOURCE);
        }

        if (!errorList.isEmpty()) {
            this.result.onParamsInvalid();
            return false;
        }

        return true;
    }

    /**
     * 新建广告视图
     * 反射调用广告视图类接受一个 Context 参数的构造器
     */
    public BaseAdView createAdView(Class viewClazz) {
        // Needs a declared constructor that takes a single Context. setAccessible lets private or
        // package constructors be used. Any exception, including a missing constructor or one
        // thrown inside the constructor, records an error and returns null.
        try {
            Constructor constructor = viewClazz.getDeclaredConstructor(Context.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            //任意参数，这里选用下全局容器，非activity
            return (BaseAdView) constructor.newInstance(AdUtil2.getInstance().getApplicationContext());
        } catch (Exception e) {
            //新建对象为获得
            this.result.recordError();
            // A null return makes show report FAIL_INIT_AD_VIEW_CLASS for this ad and move on to
            // the next one.
            return null;
        }
    }
}

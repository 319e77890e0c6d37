package com.library.ad.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the views that show one network's ad object of type T. Subclasses give their layouts
 * and fill them in onBindData.
 */
public abstract class AbstractAdView<T> extends FrameLayout implements AdView {

    /**
     * adSource is the network key whose ads this view shows, for example "ALV".
     */
    public AbstractAdView(Context context, String adSource) {
        super(context);
    }

    protected abstract int[] layoutIds();

    protected abstract void onBindData(T value);

    /**
     * The first of layoutIds, or 0 when there is none.
     */
    protected int getLayoutId() {
        int[] ids = layoutIds();
        return ids == null || ids.length == 0 ? 0 : ids[0];
    }

    /**
     * The id resource of that name in the app's package, or 0 when there is none.
     */
    protected int getIdByStr(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindAdData(Object ad) {
        onBindData((T) ad);
    }
}

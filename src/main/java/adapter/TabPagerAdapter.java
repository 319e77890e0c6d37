package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tab pager, one ready-made view per page (a tab activity's window, say).
 */
public class TabPagerAdapter extends PagerAdapter {

    private List<View> views;

    public TabPagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Lets go of the page views once the screen is gone; the adapter then has no pages.
     */
    public void destroy() {
        views = new ArrayList<View>();
    }

    public void release() {
        destroy();
    }
}

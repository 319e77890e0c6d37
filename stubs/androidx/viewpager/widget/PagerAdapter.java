// Stand-in for androidx.viewpager.widget.PagerAdapter (androidx.viewpager is not served here).
// Supplies the pages of a ViewPager.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Whether the page view belongs to the key that instantiateItem returned. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page's view to the container and returns a key for the page. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page's view from the container. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
}

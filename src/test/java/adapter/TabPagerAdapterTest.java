package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {

    @Test
    public void eachPageIsItsOwnViewAddedOnceAndDestroyDropsThemAll() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        List<View> pages = new ArrayList<>();
        pages.add(new View(RuntimeEnvironment.getApplication()));
        pages.add(new View(RuntimeEnvironment.getApplication()));
        TabPagerAdapter adapter = new TabPagerAdapter(pages);
        assertEquals(2, adapter.getCount());

        Object key = adapter.instantiateItem(container, 1);
        assertSame(pages.get(1), key);
        adapter.instantiateItem(container, 1);
        assertEquals(1, container.getChildCount());

        adapter.destroyItem(container, 1, key);
        assertEquals(0, container.getChildCount());

        adapter.destroy();
        assertEquals(0, adapter.getCount());
        assertEquals(2, pages.size());
    }
}

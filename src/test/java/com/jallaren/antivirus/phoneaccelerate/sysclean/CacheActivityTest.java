/*
 * Opens CacheActivity with fresh stores and presses its clear button. It then advances the main
 * looper past the 200 ms delay and checks that the finished text has replaced both the list and
 * the button.
 */
package com.jallaren.antivirus.phoneaccelerate.sysclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.cleaner.CacheManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app cache screen: its clear button frees the cache and then shows the size cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {
    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void clearShowsTheFinishedTextInPlaceOfTheList() throws Exception {
        CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
        // Runs the screen's start-up tasks so the list is showing before the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cache_list).getVisibility());

        screen.findViewById(R.id.button_clear).performClick();
        // The result is shown 200 ms after the clear is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        TextView text = (TextView) screen.findViewById(R.id.cache_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The expected text uses the same format string and CacheManager.getTotalCacheSizeText(),
        // so the test does not depend on the actual cache size.
        assertEquals(screen.getString(R.string.speed_phone_cache_clear_finsh,
                CacheManager.getTotalCacheSizeText()), text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.cache_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.button_clear).getVisibility());
    }
}

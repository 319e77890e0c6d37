/*
 * Drives the security news screen from a JSON file named in shared preferences. `publishNews`
 * writes a file of numbered items and records its directory under `NewsRepository.KEY_SOURCE`, and
 * the activity reads that source when it starts. The tests check each slot's title, its text with
 * the HTML stripped, and the new-marker. They also check that read-more opens the item's URL, and
 * that a pause and resume picks up a republished source.
 */
package com.jallaren.antivirus.scan.securitynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import news.NewsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The security news screen shows the items of the news source its setting names, each new one
 * marked, and a read-more opens the item's article.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityNewsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared stores are reset before each test, so one test's news items do not carry into the
        // next.
        StoreSingletons.reset();
    }

    /** Names a news source of count items as the screen's setting. */
    private static void publishNews(int count) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getFilesDir(), "news-source");
        source.mkdirs();
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"title\":\"Title ").append(i)
                    .append("\",\"desc\":\"<p>Story ").append(i)
                    .append("</p>\",\"url\":\"https://news.example/").append(i).append("\"}");
        }
        // Writing `news.json` again replaces the earlier file, so a second call with a larger
        // count republishes the whole list.
        FileOutputStream out = new FileOutputStream(new File(source, "news.json"));
        out.write(json.append("]").toString().getBytes("UTF-8"));
        out.close();
        // `commit` writes the preference synchronously, so the activity built right after already
        // sees the source path.
        app.getSharedPreferences(NewsRepository.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NewsRepository.KEY_SOURCE, source.getPath()).commit();
    }

    @Test
    public void showsTheItemsOfTheNamedNewsSource() throws IOException {
        publishNews(3);
        SecurityNewsActivity screen = Robolectric.buildActivity(SecurityNewsActivity.class)
                .setup().get();

        // The three fixed slots in the layout, in the order items 1 to 3 fill them.
        int[] slots = {R.id.include1, R.id.include2, R.id.include3};
        for (int i = 0; i < 3; i++) {
            View slot = screen.findViewById(slots[i]);
            assertEquals("Title " + (i + 1),
                    ((TextView) slot.findViewById(R.id.sn_title)).getText().toString());
            // The desc is stored as `<p>Story n</p>` but shown as plain text. The trim drops the
            // whitespace left around it after the paragraph markup is rendered.
            assertEquals("Story " + (i + 1),
                    ((TextView) slot.findViewById(R.id.sn_desc)).getText().toString().trim());
            // Every item is shown with its new-marker visible.
            assertEquals(View.VISIBLE, slot.findViewById(R.id.sn_new).getVisibility());
        }

        // Read-more on the second slot should open item 2's URL, not another slot's.
        screen.findViewById(R.id.include2).findViewById(R.id.sn_read_more).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://news.example/2", article.getDataString());
    }

    /**
     * With fewer items than slots, the items are shown and the empty slots hidden, until more
     * items come.
     */
    @Test
    public void twoItemsFillTheFirstTwoSlotsAndAThirdItsSlot() throws IOException {
        publishNews(2);
        ActivityController<SecurityNewsActivity> controller =
                Robolectric.buildActivity(SecurityNewsActivity.class).setup();
        SecurityNewsActivity screen = controller.get();

        assertEquals("Title 2", ((TextView) screen.findViewById(R.id.include2)
                .findViewById(R.id.sn_title)).getText().toString());
        // With only two items, the third slot is hidden rather than left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.include3).getVisibility());

        // Three items are published while the screen is still open; the pause and resume makes the
        // screen read the source again, so the third slot becomes visible.
        publishNews(3);
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include3).getVisibility());
    }
}

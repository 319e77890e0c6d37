/*
 * Checks AntiVirusIgnorListActivity against the AppScanResults ignore list. An ignored installed
 * app shows as a row with its label. The row's unload button removes the app from the stored list
 * and brings up the empty tip. An app ignored while the activity is paused appears on resume.
 * InstalledApps.install supplies the package and label the rows show, and the screen is built
 * directly with INDEX_FLAG_KEY set to 1.
 */
package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.scan.AppScanResults;
import com.jallaren.antivirus.util.InstalledApps;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ignore list: an app ignored after a scan is a row, and the row's button takes it off the
 * list, which then shows its empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusIgnorListActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void anIgnoredAppIsARowAndItsButtonTakesItOffTheIgnoreList() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the package the label that the row's name is checked against.
        InstalledApps.install("com.example.ignored", "Ignored App");
        AppScanResults.getInstance(app).addIgnore("com.example.ignored");

        // The page AntiVirusIgnorList starts in its pager (through a LocalActivityManager, which
        // Robolectric cannot run), with the same extra.
        Intent page = new Intent().putExtra(AntiVirusIgnorListActivity.INDEX_FLAG_KEY, 1);
        AntiVirusIgnorListActivity screen = Robolectric.buildActivity(
                AntiVirusIgnorListActivity.class, page).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for item 0, so its button acts
        // on that item.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ignored App", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.unload).performClick();
        // Idles so that any work the click posts to the main looper finishes before the stored
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Reloads the ignore list, so isIgnored reflects what the click stored.
        AppScanResults.load(app);
        assertFalse(AppScanResults.isIgnored("com.example.ignored"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ignor_tip).getVisibility());
    }

    @Test
    public void anAppIgnoredWhileTheListIsEmptyIsShownOnResume() {
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install("com.example.ignored", "Ignored App");
        Intent page = new Intent().putExtra(AntiVirusIgnorListActivity.INDEX_FLAG_KEY, 1);
        ActivityController<AntiVirusIgnorListActivity> controller =
                Robolectric.buildActivity(AntiVirusIgnorListActivity.class, page).setup();
        // With nothing ignored, the tip shows from the first layout.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ignor_tip).getVisibility());

        controller.pause();
        AppScanResults.getInstance(app).addIgnore("com.example.ignored");
        // The ignore is added between pause and resume, so the list view showing, the tip hiding
        // and one row appearing all come from what onResume does.
        controller.resume();

        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ignor_tip).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }
}

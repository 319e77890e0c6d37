/*
 * Robolectric test of the white-list add screen. The test installs a package with a launcher
 * entry, opens WhiteListAdd, finds that package's row and ticks its checkbox. It checks the add
 * label's count, then presses add and expects the package in WhiteListStore and the screen
 * finishing. setUp clears the store's static preference fields first, so each test reads them
 * again.
 */
package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.util.InstalledApps;
import com.jallaren.antivirus.util.AppInfo;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import app.applist.WhiteListStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Adding to the white list: an installed app checked on the screen is on the list once the add
 * button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListAddTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // WhiteListStore keeps its preference files open across tests.
        for (Field field : WhiteListStore.class.getDeclaredFields()) {
            if (field.getType() == SharedPreferences.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void aCheckedAppIsOnTheWhiteListAfterAdd() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = InstalledApps.install("com.example.trusted", "Trusted App");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = info.packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The fake app answers the MAIN/LAUNCHER intent, so it appears among the screen's
        // launchable apps.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        WhiteListAdd screen = Robolectric.buildActivity(WhiteListAdd.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The app's own launcher entry is offered too; the row of the installed app is picked.
        int position = 0;
        // Advances until the trusted package's row is found. The loop relies on that row being in
        // the adapter.
        while (!"com.example.trusted".equals(
                ((AppInfo) list.getAdapter().getItem(position)).packageName)) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.white_checkbox).performClick();
        // One ticked row appends " (1)" to the add text.
        assertEquals(screen.getString(R.string.add) + " (1)",
                ((TextView) screen.findViewById(R.id.addtext)).getText().toString());
        // Ticking alone does not store anything. The list changes only when add is pressed.
        assertFalse(WhiteListStore.isInWhiteList(app, "com.example.trusted"));

        screen.findViewById(R.id.addbtn).performClick();

        assertTrue(WhiteListStore.isInWhiteList(app, "com.example.trusted"));
        // The screen finishes after adding.
        assertTrue(screen.isFinishing());
    }
}

/*
 * Checks that the installed-apps screen lists only user apps, puts the larger APK first by
 * default, and switches to the sectioned usage list when the sort menu's third row is chosen.
 * Packages are registered with the shadow package manager, each with an APK file in a temporary
 * folder whose length sets its size. Loading happens off the main thread, so each test polls
 * before it asserts: sleep 50 ms and idle the main looper, for up to 100 rounds, about five
 * seconds.
 */
package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.applist.AppInfo;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app manager's list of installed apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareThirdAppActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    /**
     * Creates an empty APK named after the package and points sourceDir and publicSourceDir at it.
     * TemporaryFolder.newFile throws if the same name is used twice in one test, so each package
     * can be installed only once.
     */
    private void install(String pkg, int flags) throws Exception {
        File apk = folder.newFile(pkg + ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static SoftwareThirdAppActivity openLoaded() throws Exception {
        SoftwareThirdAppActivity screen =
                Robolectric.buildActivity(SoftwareThirdAppActivity.class).setup().get();
        waitLoaded(screen);
        return screen;
    }

    /**
     * Waits until the loading view is GONE or 100 rounds have passed. It does not assert, so a
     * load that never finishes shows up only in the caller's later checks.
     */
    private static void waitLoaded(SoftwareThirdAppActivity screen) throws Exception {
        View loading = screen.findViewById(R.id.loading);
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheInstalledUserAppsButNotSystemApps() throws Exception {
        install("com.example.notes", 0);
        install("com.example.maps", 0);
        install("com.example.settings", ApplicationInfo.FLAG_SYSTEM);

        SoftwareThirdAppActivity screen =
                Robolectric.buildActivity(SoftwareThirdAppActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The apps are collected on a background thread and added on the main one.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListAdapter adapter = list.getAdapter();
        // A TreeSet makes the comparison ignore the order in which the list holds its entries.
        Set<String> listed = new TreeSet<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The list keeps the package name in the entry's label.
            listed.add(((AppInfo) adapter.getItem(i)).getLabel());
        }
        Set<String> expected = new TreeSet<String>();
        expected.add("com.example.maps");
        expected.add("com.example.notes");
        assertEquals(expected, listed);
    }

    @Test
    public void theDefaultOrderPutsTheLargestAppFirst() throws Exception {
        install("com.example.alarm", 0);
        install("com.example.browser", 0);
        // Only the APK's length counts on this system.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "com.example.browser.apk"));
        // Rewriting the files after install gives browser 4096 bytes and alarm 16, so
        // largest-first puts browser at row 0 and alarm at row 1.
        out.write(new byte[4096]);
        out.close();
        FileOutputStream small = new FileOutputStream(new File(folder.getRoot(), "com.example.alarm.apk"));
        small.write(new byte[16]);
        small.close();

        SoftwareThirdAppActivity screen = openLoaded();

        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("com.example.browser", ((AppInfo) adapter.getItem(0)).getLabel());
        assertEquals("com.example.alarm", ((AppInfo) adapter.getItem(1)).getLabel());
    }

    @Test
    public void theSortMenusThirdRowSortsByUsage() throws Exception {
        install("com.example.notes", 0);
        // Usage order needs this app installed for over a week.
        File ownApk = folder.newFile("own.apk");
        // Backdates the file by 30 days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which
        // exceeds the int maximum of 2,147,483,647, hence the long literal 30L.
        ownApk.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        // Redirects this test app's own publicSourceDir to the backdated file, which is how the
        // week-long install age is set up here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.publicSourceDir = ownApk.getPath();
        SoftwareThirdAppActivity screen = openLoaded();

        screen.findViewById(R.id.ic_action_overflow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) menu.getContentView().findViewById(R.id.listView);
        // Index 2 is the popup menu's third row; its view is built from the adapter and clicked
        // directly.
        rows.getAdapter().getView(2, null, rows).performClick();
        waitLoaded(screen);

        // Usage order shows the list with the last-used sections.
        assertEquals(View.VISIBLE, screen.getListView().getVisibility());
        // The screen has two lists: getListView() returns the sectioned one, while R.id.listView
        // is the plain list, which is hidden in usage order.
        assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
    }
}

/*
 * Runs the home screen's check-up and its one-key optimise end to end. Before each test, the
 * home's first page is turned off, the menu is shown, the throttled click time is zeroed and the
 * report singleton is dropped, so a check-up starts fresh. The test seeds a database that marks an
 * installed app as a risk and turns the Wi-Fi check off. It taps Check-up and waits for the
 * manager to reach CHECKFINISH, then checks the listed items. It then taps optimise, waits for
 * SOLVEFINISH, and checks that the Wi-Fi check was turned on and the score rose.
 */
package com.jallaren.antivirus.securityreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import ui.home.MainHomeFragment;
import ui.home.SecurityReportTracker;
import ui.home.ThrottledClickListener;

/**
 * The one-key check-up from the home's Check-up button: the report's eight items check in turn,
 * the ones with something to show are listed, and optimise fixes what it can and the score rises.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityReportFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        SpfSettings.setShowMenu(app, true);
        // The click listener keeps its last click time in a static field. Zeroing it keeps the
        // check-up tap from being treated as too close to a click from an earlier test.
        Field lastClick = ThrottledClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // Registers the external storage directory as a mounted volume for the checks that look at
        // storage.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        dropReport();
    }

    @After
    public void tearDown() throws Exception {
        dropReport();
        StoreSingletons.reset();
    }

    /** The manager and the tracker are one per process; a check-up must not carry over. */
    private static void dropReport() throws Exception {
        // Clearing the singleton makes the next `getInstance` build a new manager; the tracker is
        // told the report is hidden.
        Field instance = SecurityReportManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SecurityReportTracker.onReportHidden();
    }

    @Test
    public void theCheckUpListsItsItemsAndOptimiseTurnsTheWifiCheckOnAndRaisesTheScore() throws Exception {
        // With the Wi-Fi check off, item type 3 has something to optimise, and optimise can turn
        // it on.
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity, false);
        // A database in which an installed app is a risk (class "warning"): the uninstall item lists it.
        File db = new File(app.getFilesDir(), "avl/virus.db");
        // The database goes to `avl/virus.db` under the files directory; its one package entry is
        // the app installed below.
        write(db, "version 20991231.01\npackage com.example.risky a.warning.Risky\n");
        File apk = new File(app.getCacheDir(), "risky.apk");
        write(apk, "apk of com.example.risky");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.risky";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.signatures = new Signature[] {new Signature("cert".getBytes())};
        shadowOf(app.getPackageManager()).installPackage(info);
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        // Two seconds of looper time let the home screen finish starting before the tap.
        idle(2000);
        // `main_button_2` is the Check-up button, which starts the check-up through the report
        // manager.
        home.findViewById(R.id.main_button_2).performClick();
        final SecurityReportManager manager = SecurityReportManager.getInstance();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getStatus() == SecurityReportManager.Seucrity_report_stauts.CHECKFINISH;
            }
        });
        MainHomeFragment homeFragment = (MainHomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.main_home_fragment);
        SecurityReportFragment report = (SecurityReportFragment) homeFragment
                .getChildFragmentManager().findFragmentById(R.id.securty_part);
        // Eight items are checked; the database item lists itself only while the database is out
        // of date, so seven rows: the six switches and scans, and the risky app to uninstall.
        ListView list = report.getView().findViewById(R.id.report_list);
        assertEquals(7, list.getAdapter().getCount());
        // Items of type 9 and type 3 both need optimising before optimise runs.
        assertEquals(SecurityReportIntface.Report_result_level.OPTIMIZATION,
                manager.findItemByType(9).getResultLevel());
        SecurityReportItem wifi = manager.findItemByType(3);
        assertEquals(SecurityReportIntface.Report_result_level.OPTIMIZATION, wifi.getResultLevel());
        // The score before optimise, for the rise checked at the end.
        int before = manager.getSafetyScore();

        // One-key optimise fixes what it can and moves the manager to SOLVEFINISH.
        report.getView().findViewById(R.id.onekey_opt_btn).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getStatus() == SecurityReportManager.Seucrity_report_stauts.SOLVEFINISH;
            }
        });
        assertEquals(SecurityReportIntface.Report_result_level.OPTIMIZED, wifi.getResultLevel());
        assertTrue(ConfigPrefs.getBoolean(app, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity));
        assertTrue(manager.getSafetyScore() > before);
    }

    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Up to 300 rounds, each 20 ms of real sleep and 100 ms of looper time: at most 6 seconds real
     * and 30 seconds of looper clock. A final idle runs whatever the last state change posted. A
     * condition still unmet after that is left for the assertions to catch.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Runs virus scans end to end under Robolectric. A test starts from the scan hub or builds a scan
 * intent, waits for the scan activity to finish, then builds whatever result screen it started.
 * The scan runs off the main thread, so `runScan` polls with real sleeps while it drains the main
 * looper. `settle` advances the looper clock so the row-removal animations can finish. Static
 * flags on the scan and result activities are cleared before each test, because they outlive a
 * single activity.
 */
package com.jallaren.antivirus.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.scan.AppScanResults;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import app.core.InstalledPackages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A virus scan from the scan screen to its result screens, and what the result screen does. */
@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    /**
     * The standard antivirus test string. Written to shared storage, it makes a full scan list the
     * file as a threat.
     */
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Stores and the activities' static fields are process-wide, so each test starts from a
        // cleared state.
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        // The device's shared storage volume, which the all-files-access check looks at.
        ShadowEnvironment.addExternalDir("sdcard");
        // A scan controller or a pending-finish flag left by an earlier test would change how the
        // next scan and result screen behave.
        ScanActivity.scanController = null;
        ScanResultActivity.pendingFinish = false;
        ScanResultActivity.suppressBackKey = false;
    }

    /** Installs an app; a package name the shipped virus database lists makes it a threat. */
    private void install(String packageName, String label) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The result list shows this label, and the tests find rows by it.
        info.applicationInfo.nonLocalizedLabel = label;
        // Each app gets a real APK file, so the scan has a source file to read for it.
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        write(apk, "apk of " + packageName);
        info.applicationInfo.sourceDir = apk.getPath();
        info.signatures = new Signature[] {new Signature("clean-cert".getBytes())};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // ISO-8859-1 maps each character to one byte, so the test string is written byte for byte.
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
    }

    private static void idle() {
        // Runs every task already posted to the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps quick scan on the scan screen and answers the scan screen it opens. */
    private Intent tapQuickScan() {
        ScanMainActivity main = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        // `line0` is the quick scan row; the test asserts that tapping it starts `ScanActivity`.
        main.findViewById(R.id.line0).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    /** Runs the scan screen until it opens its result screen, and returns that screen's intent. */
    private Intent runScan(Intent intent) throws InterruptedException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Gives the background scan up to 20 seconds. Each 50 ms pause is followed by a looper
        // drain, so progress and finish messages posted from the scan thread get run.
        long deadline = System.currentTimeMillis() + 20000;
        while (!scan.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // If the deadline passed first, the test fails here rather than reading a result intent
        // that was never sent.
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getNextStartedActivity();
    }

    /**
     * Reads only the rows the ListView has laid out as children, not every adapter item; with a
     * few rows these are the same.
     */
    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.appname)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the row names that were found, to show why the lookup missed.
        throw new AssertionError(name + " not among " + rowNames(list));
    }

    /** Lets the row removal run: 200 ms to start the slide, 600 ms of slide. */
    private static void settle() {
        // Ten steps of 200 ms advance the clock by 2000 ms, more than the 800 ms the removal
        // needs.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void quickScanListsTheThreatButNotTheCleanApp() throws Exception {
        install("eicar.test.payment", "Pay Test");
        install("com.example.clean", "Clean App");

        Intent result = runScan(tapQuickScan());
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        // A quick scan reports scan type 2 to its result screen; the full-scan test below starts
        // with type 1.
        assertEquals(2, result.getIntExtra("scanType", 0));

        ScanResultActivity screen =
                Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.result_list);
        // Only the app named in the shipped database is a threat, so the clean app adds no row.
        assertEquals(1, list.getAdapter().getCount());
        List<String> names = rowNames(list);
        assertTrue(names.toString(), names.contains("Pay Test"));
        assertFalse(names.contains("Clean App"));
    }

    @Test
    public void aRefreshOfTheResultScreenKeepsTheThreat() throws Exception {
        install("eicar.test.payment", "Pay Test");

        ScanResultActivity screen =
                Robolectric.buildActivity(ScanResultActivity.class, runScan(tapQuickScan())).setup().get();
        idle();
        // The refresh broadcast is delivered straight to the screen's receiver. The threat must
        // still be listed after the screen reloads its results.
        screen.refreshReceiver.onReceive(screen, new Intent("com.jallaren.antivirus.REFRESHSCANRESULT"));
        idle();

        ListView list = screen.findViewById(R.id.result_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theResultScreenUninstallsIgnoresAndDeletes() throws Exception {
        install("eicar.test.payment", "Pay Test");
        install("eicar.test.adware", "Ad Test");
        File bad = new File(Environment.getExternalStorageDirectory(), "Download/eicar.com");
        write(bad, EICAR);

        // Type 1 is the full scan, which also covers shared storage and so finds the file.
        Intent full = new Intent(app, ScanActivity.class).putExtra("scanType", 1);
        ScanResultActivity screen =
                Robolectric.buildActivity(ScanResultActivity.class, runScan(full)).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.result_list);
        // Two threat apps plus the infected file give three rows.
        assertEquals(3, list.getAdapter().getCount());

        // Uninstall: the system's uninstall screen for the package.
        rowOf(list, "Pay Test").findViewById(R.id.delete_ll).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:eicar.test.payment", uninstall.getDataString());
        settle();

        // Ignore: the row's dialog, its ignore button, then the confirmation.
        rowOf(list, "Ad Test").findViewById(R.id.click_layout).performClick();
        // In the row's dialog, the left button is ignore and the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle();
        // The package is now in the ignore list that `AppScanResults` keeps.
        assertTrue(AppScanResults.isIgnored("eicar.test.adware"));

        // Delete: the file is gone.
        rowOf(list, app.getString(R.string.virus_file_text)).findViewById(R.id.delete_ll).performClick();
        // The file is removed at the tap, before the row animation runs.
        assertFalse(bad.exists());
        settle();

        // The ignored app and the deleted file have left the list; the uninstall waits for the system.
        List<String> names = rowNames(list);
        assertEquals(names.toString(), 1, list.getAdapter().getCount());
        assertEquals("Pay Test", names.get(0));
    }

    @Test
    public void aScanFindingNothingOpensTheEmptyResult() throws Exception {
        install("com.example.clean", "Clean App");

        Intent result = runScan(tapQuickScan());
        assertEquals(ScanResultEmptyActivity.class.getName(), result.getComponent().getClassName());
        // An empty result is reported as a scan that ran to completion.
        assertTrue(result.getBooleanExtra("isScanAllDone", false));
        ScanResultEmptyActivity empty =
                Robolectric.buildActivity(ScanResultEmptyActivity.class, result).setup().get();
        // The empty result screen names the scan type it reports, here the quick scan.
        assertEquals(app.getString(R.string.scan_type_quick),
                ((TextView) empty.findViewById(R.id.activity_name)).getText().toString());
    }

    @Test
    public void untreatedEventsCountTheIgnoreListNotTheWhiteList() throws Exception {
        // The first start's white list (the test application skips that start's clean-up).
        InstalledPackages.cleanUpResidualApps(app);
        ScanMainActivity fresh = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        // With nothing untreated, the untreated-events view is hidden.
        assertEquals(View.GONE, fresh.findViewById(R.id.thread).getVisibility());

        install("com.example.game", "Game");
        // A single ignored app counts as one untreated event; white-listed apps are not counted.
        AppScanResults.getInstance(app).addIgnore("com.example.game");
        ScanMainActivity main = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        assertEquals(app.getString(R.string.scan_untreated_events, "1"),
                ((TextView) main.findViewById(R.id.txt)).getText().toString());
    }
}

/*
 * Runs ScanController against packages installed into Robolectric's package manager and files
 * written to external storage, checking what each scan type finds and how it reports. Scans run on
 * the test thread through runScan after setScanType and setRunning(true). The tests use type 2 for
 * a quick app scan and type 1 for a full scan that also reads files. Other test classes in the
 * package reuse the static EICAR string and the install and write helpers.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

import app.applist.WhiteListStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {
    /**
     * The standard EICAR antivirus test string; write stores it as ISO-8859-1, so each char
     * becomes one byte.
     */
    static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a package whose only signature is the given bytes and whose sourceDir points to a
     * small real file in the cache, so scans that open the APK path find something to read.
     */
    static void install(Application app, String packageName, byte[] cert) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        write(apk, "apk of " + packageName);
        info.applicationInfo.sourceDir = apk.getPath();
        info.signatures = new Signature[] {new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Creates any missing parent folders, then writes the content as ISO-8859-1, replacing an
     * earlier file of the same name.
     */
    static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
    }

    /**
     * Builds a fresh controller and runs the scan on this thread, so its results and counts are
     * ready when this returns.
     */
    private ScanController scan(int type) {
        ScanController controller = new ScanController(app);
        controller.setScanType(type);
        controller.setRunning(true);
        controller.runScan();
        return controller;
    }

    @Test
    public void quickScanFindsAppsByPackageAndCertificateButNotCleanOnes() throws IOException {
        // Two apps match by package name, one matches by its certificate bytes, and one matches
        // nothing.
        install(app, "eicar.test.payment", "clean-cert".getBytes());
        install(app, "eicar.test.adware", "clean-cert".getBytes());
        install(app, "com.example.signed", "EICAR-TEST-CERT".getBytes());
        install(app, "com.example.clean", "clean-cert".getBytes());

        ScanController controller = scan(2);

        // Three results in all; the adware hit counts as risky, so virusCount is 2 and riskyCount
        // is 1.
        assertEquals(3, controller.results.size());
        ResultItem payment = find(controller.results, "eicar.test.payment");
        assertEquals(2, payment.type);
        assertEquals("a.payment.EICAR-Test-App", payment.virusName);
        assertEquals(ScanCommon.EnumVirusEngine.payment, payment.classify);
        assertEquals(0, payment.resultType);
        assertEquals(ScanCommon.EnumVirusEngine.privacy,
                find(controller.results, "com.example.signed").classify);
        // Adware is a risk, not a virus.
        assertEquals(1, find(controller.results, "eicar.test.adware").resultType);
        assertEquals(2, controller.virusCount);
        assertEquals(1, controller.riskyCount);
        assertNull(find(controller.results, "com.example.clean"));
        // The threats are kept for the result screens.
        assertEquals(3, WhiteListManager.getResultItems(app).size());
    }

    @Test
    public void fullScanAlsoFindsFilesByHash() throws IOException {
        // One threat file and one clean file in Download: the quick scan skips files, while the
        // full scan finds the threat by content.
        File root = Environment.getExternalStorageDirectory();
        File bad = new File(root, "Download/eicar.com");
        write(bad, EICAR);
        write(new File(root, "Download/notes.txt"), "nothing to see");

        ScanController quick = scan(2);
        assertTrue(quick.results.isEmpty());

        ScanController full = scan(1);
        assertEquals(1, full.results.size());
        ResultItem item = (ResultItem) full.results.get(0);
        assertEquals(1, item.type);
        assertEquals(bad.getPath(), item.fullPath);
        assertEquals(ScanCommon.EnumVirusEngine.other, item.classify);
        // Both files were counted as scanned, the clean one included.
        assertEquals(2, full.getScanFileTotalNum());
    }

    @Test
    public void ignoredAndTrustedAppsArePassedOver() throws IOException {
        install(app, "eicar.test.payment", "clean-cert".getBytes());
        install(app, "com.example.signed", "EICAR-TEST-CERT".getBytes());
        // Ignoring the package and whitelisting the certificate match each exclude one app;
        // scanPackage honours the ignore list too.
        assertTrue(AppScanResults.getInstance(app).addIgnore("eicar.test.payment"));
        WhiteListStore.addWhiteList(app, "com.example.signed");

        assertTrue(scan(2).results.isEmpty());
        assertNull(new ScanController(app).scanPackage("eicar.test.payment"));
    }

    @Test
    public void reportsEachItemAndAThreatOnceMoreBetweenBeginAndEnd() throws IOException {
        install(app, "eicar.test.payment", "clean-cert".getBytes());
        install(app, "com.example.clean", "clean-cert".getBytes());
        final List<String> calls = new ArrayList<String>();
        ScanController controller = new ScanController(app);
        // The listener logs begin, end, errors and each item's name, with " found" appended for a
        // hit; the second argument of setScanListener is null.
        controller.setScanListener(new ScanStateHolder() {
            public void onScanBegin() {
                calls.add("begin");
            }

            public void onScanCloud() {
            }

            public void onScanFiles() {
            }

            public void onScanPackage() {
            }

            public void onScanItem(int type, String name, String label, String path,
                    boolean found, boolean cloud) {
                calls.add(name + (found ? " found" : ""));
            }

            public void onScanErr(int errCode) {
                calls.add("error");
            }

            public void onScanEnd() {
                calls.add("end");
            }
        }, null);
        controller.setScanType(2);
        controller.setRunning(true);
        controller.runScan();

        assertEquals("begin", calls.get(0));
        assertEquals("end", calls.get(calls.size() - 1));
        assertTrue(calls.contains("com.example.clean"));
        // The threat is reported twice in a row, first plain and then with found set; the scan
        // state returns to 0 once the scan ends.
        int at = calls.indexOf("eicar.test.payment");
        assertEquals("eicar.test.payment found", calls.get(at + 1));
        assertEquals(0, ScanController.getScanState());
    }

    @Test
    public void scanPackageAnswersForOneApp() throws IOException {
        install(app, "eicar.test.payment", "clean-cert".getBytes());
        install(app, "com.example.clean", "clean-cert".getBytes());
        ScanController controller = new ScanController(app);

        // scanPackage returns a VirusItem with a name, description and category for a hit, and
        // null for a clean or an uninstalled package.
        VirusItem hit = controller.scanPackage("eicar.test.payment");
        assertEquals("a.payment.EICAR-Test-App", hit.virusName);
        assertTrue(hit.desc != null && hit.category != null);
        assertNull(controller.scanPackage("com.example.clean"));
        assertNull(controller.scanPackage("com.example.missing"));
    }

    @Test
    public void thePeriodicScanRunsOnceItsCycleHasPassed() throws IOException {
        write(new File(Environment.getExternalStorageDirectory(), "eicar.com"), EICAR);
        // Scanner is obtained per application; scanAll compares the stored next scan time from
        // SpfSettings with now.
        ScanController.Scanner scanner = ScanController.Scanner.getInstance(app);

        // The first call only sets the next time, a cycle (7 days by default) ahead.
        scanner.scanAll();
        String next = SpfSettings.getNextPeriodScanTime(app);
        assertTrue(next.length() > 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A next time one minute in the past makes scanAll scan and open PeriodScanVirusTip. It
        // leaves the single file hit in ScanStateHolder.controller and stores a next time not
        // earlier than before, compared as strings.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        SpfSettings.setNextPeriodScanTime(app, past);
        scanner.scanAll();
        assertEquals("com.jallaren.antivirus.scan.ui.PeriodScanVirusTip",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ScanStateHolder.controller.results.size());
        assertTrue(SpfSettings.getNextPeriodScanTime(app).compareTo(next) >= 0);

        // "Never" scans no more.
        NQSPFManager.getInstance(app).defaultPrefs.putString(
                NQSPFManager.EnumDefault.regular_scans, "0");
        // With regular_scans set to "0", an overdue time no longer starts a scan or a tip.
        SpfSettings.setNextPeriodScanTime(app, past);
        scanner.scanAll();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Linear search by packageName over a raw list of ResultItem objects; returns null when
     * nothing matches.
     */
    static ResultItem find(List items, String packageName) {
        for (Object o : items) {
            ResultItem item = (ResultItem) o;
            if (packageName.equals(item.packageName)) {
                return item;
            }
        }
        return null;
    }
}

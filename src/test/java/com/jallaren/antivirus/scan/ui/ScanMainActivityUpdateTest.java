/*
 * Checks the scan hub's database update button for a non-member and for a member. A local update
 * source holds a database with a newer version and one extra package entry. A non-member's tap
 * must start billing and leave the installed version alone. A member's tap installs the new
 * version and updates the hub's text, and the new entry then marks an installed app as a threat.
 * Member status and the stores are restored after the test, because both persist across tests.
 */
package com.jallaren.antivirus.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.jallaren.antivirus.payment.BilllingActivity;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.core.MemberPrefs;

/** The virus database update from the scan hub's update button: members only. */
@RunWith(RobolectricTestRunner.class)
public class ScanMainActivityUpdateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The member flag is stored, so it is cleared here, or later tests would run as a member.
        MemberPrefs.setMember(app, false);
        // Tests that do not reset the stores would read this test's database version.
        StoreSingletons.reset();
    }

    @Test
    public void aNonMemberIsSentToBillingAndOnlyAMembersTapUpdatesTheDatabase() throws Exception {
        // The update source is a directory holding `virus.db`. The engine is pointed at it through
        // its preference, so no network is used.
        File source = new File(app.getCacheDir(), "update-source");
        write(new File(source, "virus.db"),
                "version 20991231.01\npackage com.example.newthreat a.spread.New\n");
        app.getSharedPreferences(AVLEngine.PREFS, 0).edit()
                .putString(AVLEngine.KEY_UPDATE_SOURCE, source.getPath()).commit();
        // An installed package named by the new entry, so the new database can be shown to flag
        // it.
        File apk = new File(app.getCacheDir(), "newthreat.apk");
        write(apk, "apk of com.example.newthreat");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.newthreat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.signatures = new Signature[] {new Signature("cert".getBytes())};
        shadowOf(app.getPackageManager()).installPackage(info);

        ScanMainActivity screen = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        // The version in use before any tap, to compare against after the non-member's tap.
        String shipped = installedVersion();
        screen.findViewById(R.id.updatedb_layout).performClick();
        ShadowActivity.IntentForResult billing =
                shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BilllingActivity.class.getName(),
                billing.intent.getComponent().getClassName());
        // The billing screen is started for a result with request code 1029.
        assertEquals(1029, billing.requestCode);
        // Fifty rounds of real sleep and looper time give any update that had started a chance to
        // finish; the version must not have changed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(shipped, installedVersion());
        // Drains the started activities, so the member check below sees only what the member's tap
        // starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the billing screen, already checked
        }

        MemberPrefs.setMember(app, true);
        screen = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        screen.findViewById(R.id.updatedb_layout).performClick();
        // Polls up to 500 rounds until the new version is installed, since the update runs in the
        // background.
        for (int i = 0; i < 500 && !"20991231.01".equals(installedVersion()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Runs anything still queued, such as the text update posted after the install.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("20991231.01", installedVersion());
        // A member's tap updates directly and starts no billing screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.scan_update_av_db_newest),
                ((TextView) screen.findViewById(R.id.update_avdb_text)).getText().toString());
        // A new controller, built after the update, gives the new entry's virus name for the
        // package.
        assertEquals("a.spread.New",
                new ScanController(app).scanPackage("com.example.newthreat").virusName);
    }

    private String installedVersion() {
        // The installed version is read from the config preferences.
        return NQSPFManager.getInstance(app).imConfigPrefs
                .getString(NQSPFManager.EnumIMConfig.virusDBVer);
    }

    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }
}

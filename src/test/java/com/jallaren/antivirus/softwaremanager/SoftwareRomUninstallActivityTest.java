package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jallaren.antivirus.trafficmonitor.RootChecker;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Removing system apps: the chosen app's APK is first copied to the backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareRomUninstallActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // The screen offers removal only on a rooted phone.
        ReflectionHelpers.setStaticField(RootChecker.class, "rooted", Boolean.TRUE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 MB free on the card, room for the backup.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 256, 256);
    }

    @Test
    public void theChosenSystemAppIsBackedUpBeforeItIsRemoved() throws Exception {
        File apk = folder.newFile("Browser.apk");
        byte[] content = "apk bytes".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vendor.browser";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        SoftwareRomUninstallActivity screen =
                Robolectric.buildActivity(SoftwareRomUninstallActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // Once the listed app's size is known, the loading bar goes.
        View loading = screen.findViewById(R.id.loading);
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        // Back from the recycle bin the list is scanned again, and a tick on the old list goes.
        list.performItemClick(null, 0, 0);
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(int.class, 10),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(screen.findViewById(R.id.uninstall).isEnabled());
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.uninstall).performClick();

        // The copy runs in the background; the main looper is not run on, so the removal that
        // follows the backup never starts here.
        File backup = new File(ApkFileChecker.backupDir + "/romapp/com.vendor.browser.apk");
        for (int i = 0; i < 100 && !backup.isFile(); i++) {
            Thread.sleep(50);
        }
        assertTrue(backup.isFile());
        assertArrayEquals(content, Files.readAllBytes(backup.toPath()));
        // Nothing is removed from this host with root: the removal finds no chosen app.
        ReflectionHelpers.setField(screen, "selectedPackages", null);
    }
}

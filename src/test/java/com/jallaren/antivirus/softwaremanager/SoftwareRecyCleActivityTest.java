package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * The recycle bin lists the backed-up APKs of removed system apps and restores the chosen ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareRecyCleActivityTest {
    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set when PackageUtil was first loaded, maybe on an earlier test's storage, which lies
        // outside this test's FileProvider roots.
        PackageUtil.backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NqBackup";
        // 1 MB free on the phone, room for the restore.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024, 256, 256);
    }

    /** Writes a removed system app's backup and opens the recycle bin once it lists it. */
    private static SoftwareRecyCleActivity openWithBackup(File backup) throws Exception {
        backup.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(backup);
        out.write("apk bytes".getBytes("UTF-8"));
        out.close();

        SoftwareRecyCleActivity screen =
                Robolectric.buildActivity(SoftwareRecyCleActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        return screen;
    }

    @Test
    public void restoreHandsTheBackupToTheInstallerWithoutRoot() throws Exception {
        File backup = new File(PackageUtil.backupDir + "/romapp/com.vendor.browser.apk");
        SoftwareRecyCleActivity screen = openWithBackup(backup);
        screen.findViewById(R.id.restore).performClick();

        // The silent install needs root; where it fails the backup goes to the system installer.
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the backup through the app's FileProvider.
        Cursor file = screen.getContentResolver().query(started.getData(), null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals(backup.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        file.close();
    }

    /** Cancelling the delete progress stops the delete: the backup stays. */
    @Test
    public void cancellingTheDeleteKeepsTheBackup() throws Exception {
        File backup = new File(PackageUtil.backupDir + "/romapp/com.vendor.browser.apk");
        SoftwareRecyCleActivity screen = openWithBackup(backup);
        // The delete task waits behind this one on AsyncTask's serial executor until the user
        // has cancelled.
        CountDownLatch cancelled = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        screen.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backup.exists());
    }
}

/*
 * Drives PackageSDActivity over one small file written as Download/game.apk on mounted external
 * storage. The scan lists the file. Selecting all and installing starts a VIEW intent with the
 * package archive type and a content URI that grants read permission. Deleting removes the file
 * and shows the empty text. A media-mounted broadcast rescans without listing the file twice. The
 * last test also checks ApkManager.ApkItem version states on their own. Loading runs
 * asynchronously, so idleUntil polls a view's visibility while idling the main looper.
 */
package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;

import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The APK file manager lists the .apk files on the storage and installs or deletes the chosen ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageSDActivityTest {
    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // Set before each test, so the activity finds the storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Waits at most 100 × 50 ms = 5 seconds and returns quietly on timeout. Callers assert
     * afterwards, so a timeout shows up as a failed assertion.
     */
    private static void idleUntil(View view, int visibility) throws Exception {
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File makeApk() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        // Nine bytes of text, not a real archive. The tests use only the file's presence, name and
        // length.
        out.write("apk bytes".getBytes("UTF-8"));
        out.close();
        return apk;
    }

    @Test
    public void installingTheChosenApkHandsItsFileToTheInstaller() throws Exception {
        File apk = makeApk();
        PackageSDActivity screen = Robolectric.buildActivity(PackageSDActivity.class).setup().get();
        idleUntil(screen.findViewById(R.id.loading), View.GONE);
        // The APK found is listed.
        assertEquals(1, screen.getListView().getCount());

        // Selecting all makes the one listed file the chosen one.
        screen.findViewById(R.id.allchecked).performClick();
        screen.findViewById(R.id.install).performClick();
        Intent install = null;
        // Polls for up to 5 seconds, because the install intent is started after asynchronous
        // work.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
        }

        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the file through the app's FileProvider.
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // Querying the URI through the resolver returns the provider's display name and size,
        // which shows that it maps to the file written above.
        Cursor file = screen.getContentResolver().query(uri, null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals("game.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(apk.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        file.close();
    }

    @Test
    public void deletingTheChosenApkRemovesTheFile() throws Exception {
        File apk = makeApk();

        PackageSDActivity screen = Robolectric.buildActivity(PackageSDActivity.class).setup().get();
        idleUntil(screen.findViewById(R.id.loading), View.GONE);

        screen.findViewById(R.id.allchecked).performClick();
        // The delete button shows the number selected in parentheses, here 1.
        assertEquals(screen.getString(R.string.more_label_delete) + "(1)",
                ((Button) screen.findViewById(R.id.delete)).getText().toString());
        screen.findViewById(R.id.delete).performClick();
        // With nothing left the list gives way to the empty text.
        idleUntil(screen.findViewById(R.id.pm_no_apks_tv), View.VISIBLE);

        assertFalse(apk.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pm_no_apks_tv).getVisibility());
    }

    @Test
    public void aRemountedStorageListsEachApkOnceAndVersionsCompareAsNumbers() throws Exception {
        makeApk();
        PackageSDActivity screen = Robolectric.buildActivity(PackageSDActivity.class).setup().get();
        idleUntil(screen.findViewById(R.id.loading), View.GONE);
        assertEquals(1, screen.getListView().getCount());

        // A media-mounted broadcast for the storage root makes the screen scan again. The count
        // stays 1, so the rescan replaces the list instead of adding to it.
        screen.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(screen.findViewById(R.id.loading), View.GONE);
        assertEquals(1, screen.getListView().getCount());

        // An APK at 1.2 is older than an installed 1.10.
        ApkManager.ApkItem item = new ApkManager.ApkItem("game.apk", "/sdcard/game.apk", 9, "Game");
        item.setApkVersion("1.2");
        item.setInstalledVersion("1.10");
        // Compared as text, 1.2 would rank above 1.10. Compared part by part as numbers, 2 < 10,
        // so the APK is older.
        assertEquals(item.STATE_OLDER, item.getState());
    }
}

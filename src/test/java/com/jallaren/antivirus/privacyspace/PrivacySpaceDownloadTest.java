/*
 * Checks that PrivacySpaceDownload, finding an already downloaded vault.apk under external
 * storage, shows its install page. Its install button then sends an ACTION_VIEW intent for a
 * package archive with a content URI and read permission. setUp clears the stores and the static
 * downloader and reports external storage as mounted before the screen starts. The test then
 * queries that URI through the content resolver to confirm it serves the same file's name and
 * size.
 */
package com.jallaren.antivirus.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Vault download page: once the Vault APK is downloaded, its install button hands the file to
 * the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceDownloadTest {
    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // The field is static, so it is set to null to drop any downloader left from an earlier
        // test.
        PrivacySpaceDownload.downloader = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void installingTheDownloadedVaultHandsItsFileToTheInstaller() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "downloads/vault.apk");
        // The downloads folder does not exist yet in a fresh storage directory, so it is created
        // before the file is written.
        apk.getParentFile().mkdirs();
        // Writes a zip with one AndroidManifest.xml entry of four bytes; only the file's presence,
        // name and length are checked afterwards.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(new byte[]{3, 0, 8, 0});
        zip.closeEntry();
        zip.close();

        PrivacySpaceDownload screen = Robolectric.buildActivity(PrivacySpaceDownload.class).setup().get();
        // Set to 1 before the click, so the unknown-sources setting reads as allowing installs.
        Settings.Secure.putInt(screen.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // A finished download shows the install page instead of starting another one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.priv_download_vault_ok).getVisibility());
        screen.findViewById(R.id.priv_btn_install_vault).performClick();

        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Tested by bit mask, so other flags may also be set on the intent.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the file through the app's FileProvider (a file:// URI would throw
        // FileUriExposedException on Android 7+).
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // A null projection asks the provider for its default columns, which for a file provider
        // include OpenableColumns DISPLAY_NAME and SIZE.
        Cursor file = screen.getContentResolver().query(uri, null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals("vault.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The size must equal the zip written above, which shows the URI maps to that same file.
        assertEquals(apk.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        file.close();
    }
}

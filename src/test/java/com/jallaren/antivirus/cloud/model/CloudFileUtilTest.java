/*
 * Checks three file helpers: mapping an APK path to a cache name, copying a signing certificate
 * entry out of an APK into a file, and reading a file back. Both extraction and reading give null
 * for a missing entry or file.
 */
package com.jallaren.antivirus.cloud.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudFileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCacheNameIsTheAppNameInTheApkPath() {
        // For an installed path the package folder is used without its -2 suffix; for a system
        // path, the file name without .apk.
        assertEquals("com.example.app", CloudFileUtil.toFileName("/data/app/com.example.app-2/base.apk"));
        assertEquals("Browser", CloudFileUtil.toFileName("/system/app/Browser.apk"));
    }

    @Test
    public void theSigningCertificateIsCopiedOutOfTheApk() throws Exception {
        File apk = folder.newFile("a.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {9});
        zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        // The target's folders do not exist yet, so extraction must create xml/META-INF under the
        // temporary root.
        String target = new File(folder.getRoot(), "xml/META-INF/CERT.RSA").getPath();

        // Picks the entry whose name ends in .RSA, skipping classes.dex, returns its three bytes
        // and also writes them to target.
        byte[] cert = CloudFileUtil.extractCertBytes(apk.getPath(), ".RSA", target);

        assertArrayEquals(new byte[] {1, 2, 3}, cert);
        assertArrayEquals(cert, CloudFileUtil.readBytes(target));
    }

    @Test
    public void noCertificateOrNoFileGivesNull() throws Exception {
        File apk = folder.newFile("b.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.close();

        // The archive holds only classes.dex, so no entry matches and null comes back.
        assertNull(CloudFileUtil.extractCertBytes(apk.getPath(), ".RSA", folder.getRoot() + "/c"));
        assertNull(CloudFileUtil.readBytes(folder.getRoot() + "/missing"));
    }
}

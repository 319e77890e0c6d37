package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.os.Environment;

import com.jallaren.antivirus.trafficmonitor.RootChecker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files for the cloud app check: the signing certificate of an APK, cached in the app's files
 * under a name taken from the APK path, and whether the cloud parts can run.
 */
public abstract class CloudFileUtil {

    /** No cloud scan service is part of this build, so the cloud checks are never offered. */
    public static boolean isCloudAvailable() {
        return false;
    }

    /** Whether the shared storage (the SD card) is mounted for reading and writing. */
    public static boolean isSdCardAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The traffic firewall sets network rules, which needs root. */
    public static boolean isWallSupported() {
        return RootChecker.isSupported();
    }

    /**
     * The app's name in an APK path: for ".../com.example-1/base.apk" the folder name before its
     * last "-" ("com.example"), otherwise the file name without ".apk".
     */
    public static String toFileName(String sourceDir) {
        File file = new File(sourceDir);
        String name = file.getName();
        if ("base.apk".equals(name) && file.getParentFile() != null) {
            String folder = file.getParentFile().getName();
            int dash = folder.lastIndexOf('-');
            return dash > 0 ? folder.substring(0, dash) : folder;
        }
        return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies the first META-INF entry of the APK whose name ends with suffix (".RSA" for the
     * signing certificate) to target and returns its bytes; null when there is none.
     */
    public static byte[] extractCertBytes(String apkPath, String suffix, String target) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF/") && name.toUpperCase().endsWith(suffix.toUpperCase())) {
                    InputStream in = zip.getInputStream(entry);
                    byte[] data;
                    try {
                        data = readAll(in);
                    } finally {
                        close(in);
                    }
                    writeBytes(target, data);
                    return data;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}

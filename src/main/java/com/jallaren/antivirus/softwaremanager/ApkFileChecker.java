package com.jallaren.antivirus.softwaremanager;

import android.os.Environment;

import com.jallaren.android.PackageUtil;
import com.jallaren.system.ShellCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Backs up and removes system apps for the app manager, and checks APK files. Backups go to the
 * app manager's backup folder ({@link PackageUtil#backupDir}), "romapp" for system apps and
 * "nonromapp" for others, as "package.apk" with the optimized dex beside it as "package.odex".
 */
public abstract class ApkFileChecker extends PackageUtil {

    /** 0 when the APK was copied, 1 when the copy failed. */
    public static int backup(String packageName, String apkPath, boolean romApp) {
        File dir = new File(backupDir, romApp ? "romapp" : "nonromapp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return 1;
        }
        File apk = new File(dir, packageName + ".apk");
        if (!copy(new File(apkPath), apk)) {
            apk.delete();
            return 1;
        }
        File odex = new File(getRelatedPath(apkPath));
        if (odex.isFile()) {
            copy(odex, new File(getRelatedPath(apk.getPath())));
        }
        return 0;
    }

    /**
     * Removes a system app with root: the APK is deleted from the remounted system partition and
     * the package uninstalled. Returns the shell's exit value; 255 when su could not run.
     */
    public static int uninstall(String apkPath, String packageName) {
        return ShellCommand.runRoot("mount -o remount,rw /system",
                "rm \"" + apkPath + "\"",
                "rm \"" + getRelatedPath(apkPath) + "\"",
                "pm uninstall " + packageName,
                "mount -o remount,ro /system");
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** An existing zip archive that holds an AndroidManifest.xml. */
    public static boolean isValidApk(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
}

package com.jallaren.antivirus.packagemanager;

import android.os.Environment;

import com.jallaren.android.PackageUtil;

import java.io.File;

/**
 * The backup folder of the package lists (the app manager's, {@link PackageUtil#backupDir}) and
 * the storage it lives on.
 */
public abstract class FileUtil extends PackageUtil {

    /** A backup "package.apk" exists in the "romapp" (system apps) or "nonromapp" folder. */
    public static boolean hasBackup(String packageName, boolean romApp) {
        return new File(backupDir + (romApp ? "/romapp/" : "/nonromapp/") + packageName + ".apk").isFile();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

package com.jallaren.antivirus.packagemanager;

import android.content.Context;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudRecordStore;

/**
 * An installed app's security level as the cloud rated it (10, 20, 30, 40, ...).
 */
public class PackageSecurity {

    /**
     * The level of the package's kept cloud verdict (package names matched ignoring case); 0 when
     * there is none or it holds no number.
     */
    public static int getLevel(String packageName) {
        Context context = CrashApplication.getInstance();
        if (context == null || packageName == null) {
            return 0;
        }
        for (CloudAppInfo info : CloudRecordStore.loadRecords(context)) {
            if (packageName.equalsIgnoreCase(info.getPackageName())) {
                try {
                    return Integer.parseInt(info.getCloudLevel());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}

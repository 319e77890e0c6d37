package com.jallaren.antivirus.store.app;

import java.io.Serializable;

/**
 * An app handed to AirPushService in its "appInfo" extra: which package it is, where it is
 * downloaded from, the name it is shown under and the file it is saved as.
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String packageName;
    private final String downloadUrl;
    private final String appName;
    private final String fileName;

    public AppInfo(String packageName, String downloadUrl, String appName, String fileName) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getFileName() {
        return fileName;
    }
}

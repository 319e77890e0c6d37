package com.jallaren.antivirus.data;

import android.content.pm.ApplicationInfo;

/**
 * A system app in the system-app uninstall list: its application info and label, its type from
 * the package type table (300 preinstalled, 200 unwanted, -100 kept), its size in bytes and
 * whether the user checked it.
 */
public class RomAppInfo {
    public final ApplicationInfo applicationInfo;
    public boolean checked;
    private final String label;
    private int type;
    private long size;

    public RomAppInfo(ApplicationInfo applicationInfo, String label) {
        this.applicationInfo = applicationInfo;
        this.label = label;
    }

    public String getPackageName() {
        return applicationInfo.packageName;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One running app process as the task list shows it: ids from ActivityManager, the label and
 * memory (total PSS in KB), and the flags the filters read.
 */
public class ProcessInfo implements Comparable<ProcessInfo> {
    public String packageName;
    public String processName;
    public int pid;
    public int uid;
    public int importance;
    /** Not a launcher, input method, wallpaper or white-listed app, so it is offered for killing. */
    public boolean unsafe;
    public boolean selected;
    public final Flags flags = new Flags();

    private Context context;
    private String label;
    private long memory;

    public ProcessInfo(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** A probe that equals the entry of the same package. */
    public ProcessInfo(String packageName) {
        this.packageName = packageName;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    /** Total PSS in KB. */
    public long getMemory() {
        return memory;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The app label (looked up once when none was set), or the process name when none is found. */
    public String getLabel() {
        if (label == null) {
            ApplicationInfo info = getApplicationInfo();
            if (info != null) {
                label = info.loadLabel(context.getPackageManager()).toString();
            }
        }
        return label != null ? label : processName;
    }

    /** The APK the process runs from, or null when its package is unknown. */
    public String getPath() {
        ApplicationInfo info = getApplicationInfo();
        return info == null ? null : info.sourceDir;
    }

    public Drawable getIcon() {
        ApplicationInfo info = getApplicationInfo();
        return info == null ? null : info.loadIcon(context.getPackageManager());
    }

    private ApplicationInfo getApplicationInfo() {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Larger memory first. */
    @Override
    public int compareTo(ProcessInfo other) {
        return Long.compare(other.memory, memory);
    }

    /**
     * Two entries with package names are equal when the names are; otherwise (a probe holding only
     * a uid) the uids decide.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProcessInfo)) {
            return false;
        }
        ProcessInfo other = (ProcessInfo) o;
        if (packageName != null && other.packageName != null) {
            return packageName.equals(other.packageName);
        }
        return uid == other.uid;
    }

    /** Equality mixes package names and uids, so no finer hash is consistent with it. */
    @Override
    public int hashCode() {
        return 0;
    }

    /** The process type (see {@link ProcessFilter}) and the permissions the app holds. */
    public static class Flags {
        private int types;
        private final ArrayList<String> permissions = new ArrayList<String>();

        public void addType(int type) {
            types |= type;
        }

        public void addPermission(String permission) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }

        public boolean matches(ProcessFilter filter) {
            if (filter.scanState == 1) {
                return types != 0;
            }
            return (types & filter.mode) != 0;
        }
    }
}

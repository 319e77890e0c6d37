/*
 * Holds one application's display and package data for an app list, with the package name as the
 * key a sorter compares. Fields are filled through setters after construction, while the
 * two-argument constructor trims the label and package name through a trimming helper. The
 * selected and checked flags are public, so list code can toggle them directly.
 */
package app.applist;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import app.sort.SortItem;

import com.jallaren.antivirus.util.TextTrimmer;

import java.lang.ref.SoftReference;

/**
 * Entity object info of a particular application
 */
public class AppInfo implements SortItem {
    public boolean selected = false;
    public boolean checked = false;
    private Drawable icon;
    private String label;
    private int versionCode;
    private int targetSdk;
    private long lastUpdateTime;

    private String packageName;
    private PackageInfo packageInfo;

    public AppInfo() {
    }

    public AppInfo(String name, String pkg) {
        this.label = TextTrimmer.trimOrEmpty(name);
        this.packageName = TextTrimmer.trimOrEmpty(pkg);
    }

    /**
     * @see app.sort.SortItem#getSortKey()
     */
    @Override
    public Object getSortKey() {
        // Sorting orders by package name, which stays null after the no-argument constructor
        // because no setter assigns it.
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getLabel() {
        return label;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getTargetSdk() {
        return targetSdk;
    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            // The soft reference is read back at once, so the field ends up holding an ordinary
            // strong reference to the icon.
            SoftReference<Drawable> she = new SoftReference<Drawable>(icon);//软引用
            this.icon = she.get();
        } else {
            this.icon = icon;
        }
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setTargetSdk(int sdk) {
        this.targetSdk = sdk;
    }

}

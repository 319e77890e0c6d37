package com.jallaren.antivirus.scan;

import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.antiexploit.EnumDordeRa;

/**
 * A row of the scan result: a threat with its state in the result list.
 */
public class ResultItem extends VirusItem {
    private static final long serialVersionUID = 1L;

    /** 0 a virus, 1 a risk (adware, pirated, ...), 2 a system leak. */
    public int resultType;
    public boolean isDeleted;
    public EnumDordeRa leakType;
    /** 1 while a leak is being fixed. */
    public int leakDeleteFlag;
    /** The cloud's safety score; the local scan gives none (0). */
    public int cloudSecurity;
    /** The size of the file or APK when it was found. */
    public long fileSize;
    public transient Drawable icon;

    /**
     * Copies the threat's fields from item, and sets resultType from its class.
     */
    public void setVirusInfo(VirusItem item) {
        type = item.type;
        packageName = item.packageName;
        programName = item.programName;
        fileName = item.fileName;
        fullPath = item.fullPath;
        virusName = item.virusName;
        classify = item.classify;
        category = item.category;
        desc = item.desc;
        description = item.description;
        resultType = isRisks(classify) ? 1 : 0;
    }

    /**
     * Two rows for the same app (type 2, by package name) or the same file (type 1, by path) are
     * the same threat, as when a scan finds again what is stored; other rows (leaks) only equal
     * themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResultItem) || (type != 1 && type != 2)) {
            return false;
        }
        ResultItem other = (ResultItem) o;
        String key = key();
        return other.type == type && key != null && key.equals(other.key());
    }

    @Override
    public int hashCode() {
        String key = key();
        return type == 1 || type == 2 ? 31 * type + (key == null ? 0 : key.hashCode())
                : System.identityHashCode(this);
    }

    private String key() {
        return type == 2 ? packageName : fullPath;
    }
}

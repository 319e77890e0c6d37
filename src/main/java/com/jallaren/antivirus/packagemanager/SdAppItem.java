package com.jallaren.antivirus.packagemanager;

/**
 * An app in the SD-card and backup lists: its name, package and APK path.
 */
public class SdAppItem {
    public final String packageName;
    public final String sourcePath;
    private final String label;

    public SdAppItem(String label, String packageName, String sourcePath) {
        this.label = label;
        this.packageName = packageName;
        this.sourcePath = sourcePath;
    }

    public String getLabel() {
        return label;
    }
}

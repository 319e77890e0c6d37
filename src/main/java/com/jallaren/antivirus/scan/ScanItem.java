package com.jallaren.antivirus.scan;

/**
 * An app (type 2) or file (type 1) to be handled in a batch. The old result screen (ScanResult)
 * uses it as a row of its list, with its own types: 1 an app, 0 a file.
 */
public class ScanItem {
    public int type;
    public String packageName;
    public String label;
    public String path;
    public String version;

    // ---- the rows of ScanResult ----
    /** The app's name as the cloud gave it. */
    public String appName;
    /** The file's program name, for a file found by the local scan. */
    public String programName;
    public String apkName;
    public String filePath;
    /** Found by the local scan (else only by the cloud). */
    public boolean localVirus;
    /** The cloud's security level (10, 20, 30, 40, ...); ScanResult ticks 10 to 30 for removal. */
    public int level;
    public String levelDescription;
    public String marketing;
    public String serverId;
    /** The virus or risk name; empty for an app that is only rated. */
    public String virusName;
    public String virusClass;
    public String nickName;
    /** Ticked for removal. */
    public boolean selected;
    /** Its file is gone (deleted or uninstalled). */
    public boolean deleted;
}

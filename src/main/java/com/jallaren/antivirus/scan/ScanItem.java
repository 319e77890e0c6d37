package com.jallaren.antivirus.scan;

/**
 * An app (type 2) or file (type 1) to be handled in a batch.
 */
public class ScanItem {
    public int type;
    public String packageName;
    public String label;
    public String path;
    public String version;
}

package com.jallaren.antivirus.scan;

/**
 * Callbacks for one scan, from onScanBegin through each phase to onScanEnd.
 */
public interface ScanListener {
    public void onScanBegin();
    public void onScanCloud();
    public void onScanFiles();
    public void onScanPackage();
    /**
     * One item scanned: type 1 a file (name and path its path, label its file name) or 2 an app
     * (name its package name, label its app name, path its APK). An item found to be a threat is
     * reported a second time with found set; cloud is set for a verdict from the cloud.
     */
    public void onScanItem(int type, String name, String label, String path, boolean found, boolean cloud);
    
    public void onScanErr(int errCode); 
    public void onScanEnd();
}

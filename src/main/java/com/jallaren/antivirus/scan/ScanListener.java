package com.jallaren.antivirus.scan;

/**
 * Callbacks for one scan, from onScanBegin through each phase to onScanEnd.
 */
public interface ScanListener {
    public void onScanBegin();
    public void onScanCloud();
    public void onScanFiles();
    public void onScanPackage();
    public void onScanItem(int type, String file, String packageName, String threatName, boolean sd, boolean vmProtected);
    
    public void onScanErr(int errCode); 
    public void onScanEnd();
}

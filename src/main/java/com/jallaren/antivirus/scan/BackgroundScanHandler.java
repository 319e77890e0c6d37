package com.jallaren.antivirus.scan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans newly installed apps in the background, one after another as they were queued; a threat
 * shows the real-time threat dialog.
 */
public class BackgroundScanHandler {
    /** The controller of the running background scan, so a foreground scan can stop it. */
    public static ScanController mScanController;

    /**
     * What the old scan result screen (ScanResult, opened with showWhat
     * CommonKeys.SHOW_CLOUD_SCAN_RESULT) shows of a background scan: the local threats
     * (VirusItems), the cloud verdicts (CloudAppInfo), the seconds and the number scanned.
     */
    public static ArrayList mVirusVector;
    public static ArrayList mCloudApkInfoList;
    public static int mScanSecond;
    public static int scanedNum;

    private static final List<String> pending = new ArrayList<String>();

    private final Context context;
    private volatile boolean stopped;

    public BackgroundScanHandler(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Queues the app for the next background scan. */
    public static void addBGScanApk(Context context, String packageName) {
        synchronized (pending) {
            if (packageName != null && !pending.contains(packageName)) {
                pending.add(packageName);
            }
        }
    }

    /** Scans the queued apps on a thread of its own. */
    public void startBGScan() {
        stopped = false;
        final ScanController controller = new ScanController(context);
        controller.setRunning(true);
        mScanController = controller;
        new Thread("BackgroundScan") {
            @Override
            public void run() {
                while (!stopped && controller.running) {
                    String packageName;
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            break;
                        }
                        packageName = pending.remove(0);
                    }
                    VirusItem hit = controller.scanPackage(packageName);
                    if (hit != null && !stopped && controller.running) {
                        ScanCommon.showThreatTip(context, hit);
                    }
                }
                if (mScanController == controller) {
                    mScanController = null;
                }
            }
        }.start();
    }

    /** Stops after the app being scanned (as does stopping its controller); the rest stay queued. */
    public void stopScan() {
        stopped = true;
    }
}

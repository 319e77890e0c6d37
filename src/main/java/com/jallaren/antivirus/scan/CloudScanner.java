package com.jallaren.antivirus.scan;

import android.content.Context;

import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends installed apps to the cloud scan service for a verdict, reporting the steps to its
 * listener on a background thread. The service is not part of this build
 * ({@link CloudFileUtil#isCloudAvailable()}), so a scan ends with {@link #ERROR_NO_SERVICE}.
 */
public class CloudScanner {
    public static final int ERROR_NO_SERVICE = 1;

    /** The steps of a cloud scan, as the package screens receive them. */
    public interface ScanListener {
        void onScanBegin();

        void onScanCloud();

        void onScanCloudDone(int result);

        void onScanFiles();

        void onScanPackage();

        void onScanItem(int type, String name, String path, boolean found, boolean cloud);

        void onScanErr(int error);

        void onScanEnd();
    }

    private ScanListener listener;
    private boolean cloudMode;
    private final List<CloudAppInfo> pending = new ArrayList<CloudAppInfo>();

    public CloudScanner(Context context) {
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /** In cloud mode every app goes to the service, with no local check first. */
    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    /** Queues an app for the next {@link #scan()}. */
    public void addPackage(String packageName) {
        CloudAppInfo app = new CloudAppInfo();
        app.setPackageName(packageName);
        pending.add(app);
    }

    /** Sends the queued apps, as {@link #scanApps} does. */
    public void scan() {
        List<CloudAppInfo> apps = new ArrayList<CloudAppInfo>(pending);
        pending.clear();
        scanApps(apps);
    }

    public void scanApps(List<CloudAppInfo> apps) {
        final ScanListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.onScanBegin();
                target.onScanCloud();
                if (!CloudFileUtil.isCloudAvailable()) {
                    target.onScanErr(ERROR_NO_SERVICE);
                }
                target.onScanEnd();
            }
        }, "CloudScanner").start();
    }
}

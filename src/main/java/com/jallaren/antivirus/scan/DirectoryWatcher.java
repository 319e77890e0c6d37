package com.jallaren.antivirus.scan;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches one folder (downloads, Bluetooth inbox) and scans each file written or moved into it;
 * a threat shows the real-time threat dialog.
 */
public class DirectoryWatcher extends FileObserver {
    private final String path;
    private final Context context;

    public DirectoryWatcher(String path, Context context) {
        super(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
        this.path = path;
        this.context = context;
    }

    @Override
    public void onEvent(int event, String name) {
        if (name == null || (event & (FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO)) == 0) {
            return;
        }
        final File file = new File(path, name);
        new Thread("DirectoryWatcher") {
            @Override
            public void run() {
                VirusItem hit = new ScanController(context).scanFile(file);
                if (hit != null) {
                    ScanCommon.showThreatTip(context, hit);
                }
            }
        }.start();
    }
}

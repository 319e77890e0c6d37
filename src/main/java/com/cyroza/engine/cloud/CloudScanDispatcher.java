/*
 * Starts a background scan of a source's items. submitScan hands the source and size threshold to
 * a ScanRunnable on a new thread, which reads this dispatcher's scanner field.
 */
package com.cyroza.engine.cloud;

import com.cyroza.engine.scan.core.scanner.CloudScanner;
import com.cyroza.engine.scan.core.source.ScanSource;

public final class CloudScanDispatcher {

    final CloudScanner scanner;

    public CloudScanDispatcher(CloudScanner scanner) {
        this.scanner = scanner;
    }

    public final boolean submitScan(ScanSource scanSource, long threshold) {
        // Returns false without starting a thread when either the scanner or the source is null.
        if (scanner == null || scanSource == null) {
            return false;
        }
        ScanRunnable scanner = new ScanRunnable(this, scanSource, threshold);
        new Thread(scanner).start();
        return true;
    }
}

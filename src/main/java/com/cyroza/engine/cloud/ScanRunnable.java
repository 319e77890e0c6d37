/*
 * Runs on a dispatcher thread to back-fill fingerprints for the items of a scan source into the
 * dispatcher's cloud scanner store. Items without a path or larger than the size threshold are
 * skipped. For the rest, the stored result is queried; if it lacks the wanted fingerprint, the
 * file is hashed and the result is saved as updated. After the loop, a single ScanRecord update is
 * issued for the scanner.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.d.a.cloudscan.ScanRecord;
import com.cyroza.engine.scan.core.source.ScanSource;
import com.cyroza.engine.util.crypto.HashUtils;

import java.io.File;
import java.util.List;

final class ScanRunnable implements Runnable {
    /**
     * Read for its scanner field; when that is null, every item is skipped.
     */
    final CloudScanDispatcher scanner;
    private Context context;
    private final ScanSource task;
    /**
     * Set to 1 by the constructor, which selects the whole-file hash pass.
     */
    private final int mode;
    /**
     * Compared with the file length in bytes; a negative value turns the size limit off.
     */
    private final long timeout;

    ScanRunnable(CloudScanDispatcher dispatcher, ScanSource scanSource, long threshold) {
        scanner = dispatcher;
        task = scanSource;
        timeout = threshold;
        mode = 1;
    }

    @Override
    public final void run() {
        List<ScanItem> items = null;
        if (mode == 1) {
            items = task.getItems();
            if (scanner.scanner != null && items != null) {
                for (ScanItem scanItem : items) {
                    // Items skipped here still get their package name resolved.
                    if (TextUtils.isEmpty(scanItem.meta.path)) {
                        scanItem.meta.resolvePackageName();
                        continue;
                    }
                    File file = new File(scanItem.meta.path);
                    // size
                    if (timeout >= 0 && file.length() > timeout) {
                        scanItem.meta.resolvePackageName();
                        continue;
                    }
                    scanItem.prepare();
                    ScanItem cloudResult = scanner.scanner.query(scanItem, 3);
                    if (cloudResult != null) {
                        // A stored result that already has hfm needs nothing more and is not saved
                        // again.
                        if (!TextUtils.isEmpty(cloudResult.hfm)) {
                            continue;
                        }
                    } else {
                        // With no stored result, the item itself is saved with state 8.
                        cloudResult = scanItem;
                        cloudResult.state = 8;
                    }
                    String hfm = HashUtils.fileHash(scanItem.meta.path);
                    // An empty hash leaves the store unchanged.
                    if (TextUtils.isEmpty(hfm)) {
                        scanItem.meta.resolvePackageName();
                        continue;
                    }
                    cloudResult.hfm = hfm;
                    cloudResult.updated = 1;
                    // Saved with the same mode and flag that CloudScanUtil uses.
                    scanner.scanner.save(cloudResult, 2, true);
                    scanItem.meta.resolvePackageName();
                }
            }
        } else if (mode == 3) {
            items = task.getItems();
            if (scanner.scanner != null && items != null) {
                for (ScanItem scanItem : items) {
                    if (TextUtils.isEmpty(scanItem.meta.path)) {
                        scanItem.meta.resolvePackageName();
                        continue;
                    }
                    File file = new File(scanItem.meta.path);
                    // size
                    if (timeout >= 0 && file.length() > timeout) {
                        continue;
                    }
                    scanItem.prepare();
                    ScanItem cloudResult = scanner.scanner.query(scanItem, 3);
                    // Starts by asking for both fsh and sksh, then drops each one the stored
                    // result already has in either its old or new form. If nothing is left, the
                    // item is skipped.
                    int optionFlag = ExtraInfoUtil.FILL_FSH | ExtraInfoUtil.FILL_SKSH;
                    if (cloudResult != null) {
                        if (!TextUtils.isEmpty(cloudResult.fsh) || !TextUtils.isEmpty(cloudResult.newFsh)) {
                            optionFlag &= ~ExtraInfoUtil.FILL_FSH;
                        }
                        if (!TextUtils.isEmpty(cloudResult.sksh) || !TextUtils.isEmpty(cloudResult.newSksh)) {
                            optionFlag &= ~ExtraInfoUtil.FILL_SKSH;
                        }
                        if (optionFlag == 0) {
                            continue;
                        }
                    } else {
                        cloudResult = scanItem;
                        scanItem.state = 8;
                    }
                    ExtraInfoUtil.fillInfo(scanItem, context, optionFlag, null, true);
                    cloudResult.updated = 1;
                    scanner.scanner.save(cloudResult, 2, true);
                    scanItem.meta.resolvePackageName();
                }
            }
        }
        // Runs once per pass, even when the scanner or the item list is null.
        ScanRecord.update(scanner.scanner, 4);
    }
}

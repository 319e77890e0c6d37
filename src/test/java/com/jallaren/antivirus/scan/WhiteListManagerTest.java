/*
 * Checks which stored scan threats still count as standing threats, and that a refresh forgets
 * only the ones that are gone. Four package threats and two file threats are saved. One app is
 * then ignored, one is put on the white list and one is uninstalled. `getResultItems` filters the
 * records without changing the store, while `refresh` deletes the records whose app or file no
 * longer exists.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jallaren.antivirus.scan.resultdb.ScanResultDao;

import app.applist.WhiteListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListManagerTest {

    @Test
    public void storedThreatsStandWhileNotIgnoredTrustedOrGone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Each name gets an installed package and a stored type-2 threat record, giving four
        // package records.
        for (String name : new String[] {"stays", "ignored", "trusted", "removed"}) {
            ScanControllerTest.install(app, "com.example." + name, "cert".getBytes());
            ScanResultDao.saveRecord(app, threat(2, "com.example." + name, null));
        }
        File kept = new File(app.getFilesDir(), "kept.apk");
        ScanControllerTest.write(kept, "x");
        // Two type-1 file threats are stored: this one's file exists, and the next one's path was
        // never written. That brings the store to six records.
        ScanResultDao.saveRecord(app, threat(1, null, kept.getPath()));
        ScanResultDao.saveRecord(app, threat(1, null, new File(app.getFilesDir(), "gone").getPath()));
        AppScanResults.getInstance(app).addIgnore("com.example.ignored");
        WhiteListStore.addWhiteList(app, "com.example.trusted");
        shadowOf(app.getPackageManager()).deletePackage("com.example.removed");

        // Only "stays" and the existing file survive: the ignored, trusted and removed apps and
        // the missing file are all filtered out. Package threats come before file threats in the
        // result.
        List<ResultItem> standing = WhiteListManager.getResultItems(app);
        assertEquals(2, standing.size());
        assertEquals("com.example.stays", standing.get(0).packageName);
        assertEquals(kept.getPath(), standing.get(1).fullPath);
        // Reading the standing threats leaves all six records in the store.
        assertEquals(6, ScanResultDao.getRecords(app).size());

        // refresh forgets what is gone; ignored and trusted apps stay stored.
        WhiteListManager.refresh(app);
        // Six records less the uninstalled package and the missing file leave four; the ignored
        // and trusted apps' records remain.
        assertEquals(4, ScanResultDao.getRecords(app).size());
    }

    /**
     * Builds a bare record for `saveRecord`. A package threat has a null path and a file threat
     * has a null package; every record gets the same virus name.
     */
    private static ResultItem threat(int type, String packageName, String path) {
        ResultItem item = new ResultItem();
        item.type = type;
        item.packageName = packageName;
        item.fullPath = path;
        item.virusName = "a.remote.Test";
        return item;
    }
}

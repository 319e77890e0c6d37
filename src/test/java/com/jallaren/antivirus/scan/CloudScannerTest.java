/*
 * Checks that a CloudScanner built with no cloud service still reports a whole scan through its
 * listener. The listener records each callback into a shared list and releases a latch on the end
 * callback. The test thread waits on that latch, because the scan may finish on another thread,
 * and then compares the recorded order.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallaren.antivirus.cloud.model.CloudAppInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CloudScannerTest {

    @Test
    public void withoutTheCloudServiceAScanEndsWithTheNoServiceError() throws Exception {
        // Synchronized because the callbacks may run on the scanner's thread while the test thread
        // later reads the list.
        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch ended = new CountDownLatch(1);
        CloudScanner scanner = new CloudScanner(null);
        scanner.setListener(new CloudScanner.ScanListener() {
            public void onScanBegin() { steps.add("begin"); }
            public void onScanCloud() { steps.add("cloud"); }
            public void onScanCloudDone(int result) { steps.add("done " + result); }
            public void onScanFiles() { steps.add("files"); }
            public void onScanPackage() { steps.add("package"); }
            public void onScanItem(int type, String name, String path, boolean found, boolean cloud) {
                steps.add("item");
            }
            public void onScanErr(int error) { steps.add("error " + error); }
            public void onScanEnd() {
                steps.add("end");
                ended.countDown();
            }
        });

        // An empty app list is enough; the missing service alone decides the outcome.
        scanner.scanApps(new ArrayList<CloudAppInfo>());

        // Fails if onScanEnd is not reached within 5 seconds.
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // The expected order is begin, cloud, the no-service error, end; no item, files or package
        // callback may appear in between.
        assertEquals("[begin, cloud, error " + CloudScanner.ERROR_NO_SERVICE + ", end]", steps.toString());
    }
}

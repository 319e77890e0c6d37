/*
 * Runs FileScanner's junk scan over a temporary folder laid out like shared storage and checks
 * what it reports. The scan ends through ScanListener.onComplete, and the test waits on a latch
 * released there before sorting the results by file name. Files under a download folder, a file
 * past the large-file size and an APK are listed, while a small ordinary file is left out.
 */
package app.zenbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.data.NqFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The junk scan of the storage: which files it lists, and as what.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes that many zero bytes, which gives each file a known size.
     */
    private static void write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void listsDownloadsLargeFilesAndApksButNotOtherFiles() throws Exception {
        File root = folder.newFolder("sdcard");
        File download = new File(root, "download");
        File nested = new File(root, "movies");
        // Both folders must exist before files are written into them.
        assertTrue(download.mkdir() && nested.mkdir());
        write(new File(download, "notes.txt"), 10);
        write(new File(root, "old.apk"), 20);
        // small.txt is neither under download, nor large, nor an APK, so it must not be listed;
        // the count of 3 checks this.
        write(new File(root, "small.txt"), 30);
        RandomAccessFile large = new RandomAccessFile(new File(nested, "film.mp4"), "rw");
        // setLength sizes the file at 10 MiB plus one byte without writing its content.
        large.setLength(10 * 1024 * 1024 + 1);
        large.close();

        Context context = RuntimeEnvironment.getApplication();
        // The latch lets the test wait, up to 20 seconds, for onComplete; the other callbacks are
        // ignored.
        final CountDownLatch done = new CountDownLatch(1);
        final ArrayList<NqFile> found = new ArrayList<NqFile>();
        FileScanner.getInstance().start(context, root.getPath(), new FileScanner.ScanListener() {
            public void onPathScanned(String path, int dirCount) {
            }

            public void onResult(ArrayList files) {
            }

            public void onComplete(ArrayList files) {
                found.addAll(files);
                done.countDown();
            }

            public void onSizeAdded(double totalSize) {
            }

            public void onSizeUpdated(double totalSize) {
            }
        }, new CacheScanner(context));
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // Keying by file name lets each file's type be looked up directly, and every name here is
        // distinct.
        Map<String, NqFile> byName = new HashMap<String, NqFile>();
        for (NqFile file : found) {
            byName.put(file.getName(), file);
        }
        assertEquals(3, byName.size());
        assertEquals(NqFile.FileType.DOWNLOADFILE, byName.get("notes.txt").getFileType());
        assertEquals(NqFile.FileType.LARGEFILE, byName.get("film.mp4").getFileType());
        // An APK that is not installed is listed but not ticked for removal.
        assertEquals(NqFile.FileType.APKFILE, byName.get("old.apk").getFileType());
        assertFalse(byName.get("old.apk").isChecked());
    }
}

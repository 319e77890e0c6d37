/*
 * Points external storage at a temporary folder, writes a download, an APK and a 20 MB video into
 * it, and runs the junk clean from scan through tick and clean to the result screen. The scan runs
 * on its own threads, so the test idles the main looper in 250 ms steps until the list has an
 * adapter; deleting also runs off the test thread, so the test then polls until the file is gone.
 * Two smaller tests check how sizes are formatted and that the result screen follows a newly
 * delivered intent.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jallaren.antivirus.data.NqFile;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

/**
 * The junk clean from its screen: it lists the downloads, large files and APKs found on the
 * storage, deletes the files left ticked, and the result screen shows the size freed.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // The storage is reported mounted and rooted in a fresh temporary folder, so the scan sees
        // only the files each test writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(folder.newFolder("sdcard").toPath());
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Writes that many zero bytes and returns the file so the caller can check it later.
     */
    private static File write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void deletesTheTickedFilesAndShowsTheSizeFreed() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File download = new File(root, "Download");
        File movies = new File(root, "movies");
        // Both directories must be new; a false from mkdirs stops the test here.
        assertTrue(download.mkdirs() && movies.mkdirs());
        File notes = write(new File(download, "notes.txt"), 10);
        File apk = write(new File(root, "old.apk"), 20);
        File film = new File(movies, "film.mp4");
        RandomAccessFile large = new RandomAccessFile(film, "rw");
        // setLength gives the file 20 × 1024 × 1024 = 20971520 bytes without writing them, enough
        // for it to be listed among the large files, while the 10-byte notes and 20-byte APK are
        // not.
        large.setLength(20L * 1024 * 1024);
        large.close();

        JunkCleanActivity screen = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandablelist);
        // The scan runs on its own threads; the list is built 200 ms after both scans report.
        long deadline = System.currentTimeMillis() + 20000;
        // Also ends after 20 s, so a scan that never reports fails at assertNotNull instead of
        // hanging.
        while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Each pass moves the main looper's clock 250 ms, past the 200 ms delay before the
            // list is built.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        JunkFileExpandableAdapter adapter = (JunkFileExpandableAdapter) list.getExpandableListAdapter();
        assertNotNull(adapter);
        // Groups in order: useless packages, downloads, large files (no app cache here).
        assertEquals(3, adapter.getGroupCount());
        assertEquals(screen.getString(R.string.clean_junk_uselesspkg), adapter.getGroup(0).getName());
        // old.apk in the storage root is listed under useless packages.
        assertEquals("old.apk", ((NqFile) adapter.getChild(0, 0)).getName());
        assertEquals(screen.getString(R.string.clean_junk_downloadcatalog), adapter.getGroup(1).getName());
        assertEquals(screen.getString(R.string.clean_junk_largefiles), adapter.getGroup(2).getName());

        // The user ticks the large file only.
        View row = adapter.getChildView(2, 0, true, null, list);
        assertEquals("film.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.check_box).performClick();

        screen.findViewById(R.id.button_cleanup).performClick();
        // Cleanup starts the result screen at once while the deletion goes on, so the loop below
        // waits up to 10 s for the file to go.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(JunkCleanResult.class.getName(), result.getComponent().getClassName());
        deadline = System.currentTimeMillis() + 10000;
        while (film.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(film.exists());
        // Files left unticked in the other groups remain.
        assertTrue(notes.exists() && apk.exists());

        JunkCleanResult done = Robolectric.buildActivity(JunkCleanResult.class, result).setup().get();
        // The 20971520 freed bytes show as "20.0", and the unit text that follows begins with "
        // MB".
        assertEquals("20.0", ((TextView) done.findViewById(R.id.clean_trunk_num)).getText().toString());
        assertTrue(((TextView) done.findViewById(R.id.cleantext)).getText().toString().startsWith(" MB"));
    }

    @Test
    public void sizesOfTenAndTwoDecimalsAreShownAsTheyAre() {
        // 10 × 1024 = 10240 gives "10.0", keeping one decimal even when it is zero; 1.15 × 1024 =
        // 1177.6 gives "1.15", with both decimals kept.
        assertEquals("10.0", NqFile.formatSizeParts(10 * 1024)[0]);
        assertEquals("1.15", NqFile.formatSizeParts(1.15 * 1024)[0]);
    }

    /** A second clean delivered to the open result screen shows its own size. */
    @Test
    public void aNewResultIntentShowsItsOwnSize() {
        ActivityController<JunkCleanResult> result = Robolectric.buildActivity(JunkCleanResult.class,
                JunkCleanResult.createIntent(RuntimeEnvironment.getApplication(), 20L << 20, 20L << 20, 0)).setup();
        // newIntent delivers the second intent to the open activity, and the shown size must
        // change from 20.0 to 5.0.
        result.newIntent(JunkCleanResult.createIntent(result.get(), 5L << 20, 5L << 20, 0));
        assertEquals("5.0", ((TextView) result.get().findViewById(R.id.clean_trunk_num)).getText().toString());
    }
}

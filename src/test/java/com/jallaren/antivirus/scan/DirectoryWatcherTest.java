/*
 * Drives a DirectoryWatcher on a folder under the app's files directory by calling its onEvent
 * directly. It checks that the events lead to exactly one started MonitorVirusTip activity, for
 * the threat file, and that the tip's dialog deletes that file. The files are written with
 * ScanControllerTest's helpers, and the test polls for the started activity since it arrives
 * asynchronously.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.FileObserver;

import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.melrelix.antivirus20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DirectoryWatcherTest {

    @Test
    public void aThreatWrittenIntoTheFolderOpensTheThreatDialogThatDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "Download");
        ScanControllerTest.write(new File(dir, "notes.txt"), "nothing");
        ScanControllerTest.write(new File(dir, "eicar.com"), ScanControllerTest.EICAR);
        // Both files exist before the watcher is created, so each event below names a file that is
        // already on disk.
        DirectoryWatcher watcher = new DirectoryWatcher(dir.getPath(), app);

        // A clean file closed after writing, then an OPEN and a MOVED_TO for the threat; the
        // assertions below accept exactly one tip, for eicar.com.
        watcher.onEvent(FileObserver.CLOSE_WRITE, "notes.txt");
        watcher.onEvent(FileObserver.OPEN, "eicar.com");
        watcher.onEvent(FileObserver.MOVED_TO, "eicar.com");
        Intent tip = null;
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds; if nothing starts, tip stays
        // null and the next line fails.
        for (int i = 0; i < 500 && tip == null; i++) {
            Thread.sleep(10);
            tip = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(1, tip.getIntExtra("type", 0));
        // The tip carries type 1 and the full path of the file that was found.
        assertEquals(new File(dir, "eicar.com").getPath(), tip.getStringExtra("fullPath"));
        // Waits a little longer so that a late second start would show up; none may.
        Thread.sleep(200);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The dialog's delete button deletes the file.
        MonitorVirusTip screen = Robolectric.buildActivity(MonitorVirusTip.class, tip).setup().get();
        // right_button is the delete button of the latest dialog; clicking it removes the file and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        assertFalse(new File(dir, "eicar.com").exists());
        assertTrue(screen.isFinishing());
    }
}

package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.FileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DirectoryWatcherTest {

    @Test
    public void aThreatWrittenIntoTheFolderOpensTheThreatDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "Download");
        ScanControllerTest.write(new File(dir, "notes.txt"), "nothing");
        ScanControllerTest.write(new File(dir, "eicar.com"), ScanControllerTest.EICAR);
        DirectoryWatcher watcher = new DirectoryWatcher(dir.getPath(), app);

        watcher.onEvent(FileObserver.CLOSE_WRITE, "notes.txt");
        watcher.onEvent(FileObserver.OPEN, "eicar.com");
        watcher.onEvent(FileObserver.MOVED_TO, "eicar.com");
        Intent tip = null;
        for (int i = 0; i < 500 && tip == null; i++) {
            Thread.sleep(10);
            tip = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(1, tip.getIntExtra("type", 0));
        assertEquals(new File(dir, "eicar.com").getPath(), tip.getStringExtra("fullPath"));
        Thread.sleep(200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

package com.jallaren.antivirus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashWithoutReportFileGoesToPreviousHandlerAndOpensNoReport() throws Exception {
        // A plain file where the report folder should be makes the report unwritable.
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        new File(storage, "jallaren").createNewFile();

        final Throwable[] received = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                received[0] = e;
            }
        });
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, received[0]);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

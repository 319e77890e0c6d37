/*
 * Drives CrashHandler after init has made it the default uncaught-exception handler. When the
 * report cannot be written, the crash must go on to the handler that was the default before init,
 * and no report screen may open. When it can be written, the private handleException step is
 * called by reflection, returns true and opens ErrorReportActivity, whose text shows the exception
 * line. The process-wide default handler is put back after each test because init replaces it.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Environment;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Captured when the test object is made, which JUnit does once per test method, so each test
     * restores the handler it started with.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashWithoutReportFileGoesToPreviousHandlerAndOpensNoReport() throws Exception {
        // A plain file where the report folder should be makes the report unwritable.
        File storage = Environment.getExternalStorageDirectory();
        // mkdirs makes sure the storage folder exists, since createNewFile throws if the parent is
        // missing.
        storage.mkdirs();
        new File(storage, "jallaren").createNewFile();

        final Throwable[] received = new Throwable[1];
        // Installed before init, because the test expects CrashHandler to pass the crash to the
        // handler in place at init; the one-element array lets the anonymous class hand the
        // throwable back.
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
        // A failed report must not start any activity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void crashIsWrittenToAReportThatTheReportScreenShows() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());
        // uncaughtException ends the process after this step, so the step is run on its own.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is private, so access has to be opened before invoke.
        handle.setAccessible(true);
        // invoke returns the boolean boxed, so it is compared with true as an object.
        assertEquals(true, handle.invoke(handler, new IllegalStateException("boom")));

        Intent report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorReportActivity.class.getName(), report.getComponent().getClassName());
        ErrorReportActivity screen = Robolectric.buildActivity(ErrorReportActivity.class, report)
                .setup().get();
        // The report screen's content root is a ScrollView whose first child is the TextView
        // holding the report text.
        ScrollView root = (ScrollView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0);
        String shown = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(shown.contains("java.lang.IllegalStateException: boom"));
    }
}

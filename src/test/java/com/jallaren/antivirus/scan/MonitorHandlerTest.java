/*
 * Runs the real-time monitor inside Robolectric. MainService is created, package broadcasts are
 * delivered by idling the main looper, and the service starts they produce are picked out by their
 * command extra and fed back to the same ServiceController. The monitor's running flag is static,
 * so setUp clears it by reflection and tearDown stops the monitor, keeping one test's monitor out
 * of the next. Waits for background work poll the started activities with short sleeps while
 * idling the main looper.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The real-time monitor: MainService starts it, an install broadcast reaches SWIManager's receiver,
 * which hands command 17 to MainService; the scan alarm (command 26) scans the app and opens the
 * tip, whose uninstall button uninstalls it.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorHandlerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The singletons and the static flag are reset before the application is fetched, so the
        // MainService created in each test starts from a clean state.
        StoreSingletons.reset();
        stopMonitor();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the monitor after each test so it does not keep running into the next one.
        MonitorHandler.handleRealTimeMonitorCommand(app, MonitorHandler.COMMAND_STOP, false);
    }

    /** The monitor is static: a service of an earlier test leaves it running on its application. */
    private static void stopMonitor() throws Exception {
        // The field is looked up by its exact name, mIsRuning; renaming it in MonitorHandler makes
        // this lookup throw NoSuchFieldException.
        Field running = MonitorHandler.class.getDeclaredField("mIsRuning");
        running.setAccessible(true);
        running.set(null, false);
    }

    /**
     * Installs a package, sends ACTION_PACKAGE_ADDED for it and idles the main looper so the
     * receiver runs. It then drains started services until the first MainService start with
     * command 17, returning it or null. Starts skipped before the match are consumed, and any
     * after it stay queued.
     */
    private Intent installAndBroadcast(String packageName) throws Exception {
        ScanControllerTest.install(app, packageName, "cert".getBytes());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MainService.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("command", 0) == 17) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void anInstalledThreatOpensTheMonitorTipThatUninstallsItAndACleanAppNothing() throws Exception {
        // The user is past the first page (Guide writes this), so the service runs.
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        // Only create() here; each startCommand below passes the next start id, 1, 2 and 3.
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();

        Intent added = installAndBroadcast("com.example.clean");
        assertEquals("com.example.clean", added.getStringExtra("packageName"));
        // The clean app and the threat are each handed to the service; the loop below looks for
        // the scan alarm they scheduled.
        controller.withIntent(added).startCommand(0, 1);
        controller.withIntent(installAndBroadcast("eicar.test.payment")).startCommand(0, 2);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent scan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent operation have no saved intent to read.
            if (alarm.operation == null) {
                continue;
            }
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            // The scan alarm is the one whose saved intent has command 26 and alarm_type 10.
            if (saved.getIntExtra("command", 0) == 26 && saved.getIntExtra("alarm_type", 0) == 10) {
                scan = saved;
                // It must be set more than 29 minutes from now, so the scan is deferred rather
                // than run at once.
                assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 29 * 60 * 1000);
            }
        }
        assertNotNull(scan);
        // The service start asks for the contacts permission through the app's settings page.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The earlier activity starts were drained just above, so the loop below sees only what
        // this scan opens.
        controller.withIntent(scan).startCommand(0, 3);

        Intent tip = null;
        // Up to 500 rounds of idling plus 10 ms, about 5 seconds, for the scan to open the tip.
        for (int i = 0; i < 500 && tip == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            tip = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(tip);
        assertEquals("com.jallaren.antivirus.scan.ui.MonitorVirusTip", tip.getComponent().getClassName());
        assertEquals("eicar.test.payment", tip.getStringExtra("packageName"));
        // After a pause and another idle, nothing more may start, so the clean app gives no tip.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The tip's uninstall button asks the system to uninstall the app shown, even after a
        // second alert has arrived.
        ActivityController<MonitorVirusTip> tipScreen =
                Robolectric.buildActivity(MonitorVirusTip.class, tip).setup();
        MonitorVirusTip screen = tipScreen.get();
        // newIntent delivers a tip for a different package; the click must still uninstall the
        // package the screen was built with.
        tipScreen.newIntent(new Intent(tip).putExtra("packageName", "com.example.other"));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // The uninstall request is an ACTION_DELETE intent with a package: URI, started from the
        // tip screen.
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:eicar.test.payment", uninstall.getDataString());
    }

    @Test
    public void aChangedAppIsHandedBackToTheServiceForACheck() throws Exception {
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        Robolectric.buildService(MainService.class).create();

        // ACTION_PACKAGE_CHANGED should reach MainService as command 18 carrying the package name;
        // the loop keeps the last such start it finds.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.clean")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent check = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MainService.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("command", 0) == 18) {
                check = started;
            }
        }
        assertNotNull(check);
        assertEquals("com.example.clean", check.getStringExtra("packageName"));
    }
}

/*
 * Checks ScanMainSetting. Choosing the seven-day scan cycle schedules an RTC_WAKEUP alarm for
 * UpdateAlarmReceiver about seven days ahead. Turning off the new-program box, by the box or by
 * its row, stores IsRunMonitor as false. Clicking the box itself also sends MainService command 5
 * with MonitorHandler.COMMAND_STOP. periodScanAlarm finds the scan alarm by reading the intent
 * saved in each scheduled PendingIntent.
 */
package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.schedule.UpdateAlarmReceiver;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scan settings: picking a scan cycle sets the alarm of the periodic scan; the new-program box
 * switches the real-time monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMainSettingTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    /** The alarm of type 2 (the periodic scan), or null when none is set. */
    private ShadowAlarmManager.ScheduledAlarm periodScanAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Reads the intent behind each alarm's PendingIntent. Alarms for another component or
            // with another alarm_type are skipped. A missing component is checked first, so
            // getClassName is not called on null.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && UpdateAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("alarm_type", 0) == 2) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aSevenDayCycleSetsTheScanAlarmSevenDaysAhead() {
        ScanMainSetting screen = Robolectric.buildActivity(ScanMainSetting.class).setup().get();
        // Taken before the click, so the expected time sits just before the moment of scheduling.
        long before = System.currentTimeMillis();

        screen.findViewById(R.id.scan_cycle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cycle row opens a dialog, and the seven-day choice inside it sets the alarm.
        dialog.findViewById(R.id.seven_day).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = periodScanAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        long sevenDays = 7L * 24 * 60 * 60 * 1000;
        // The saved time keeps whole seconds at most, so the alarm may be up to a minute early.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (before + sevenDays)) < 60 * 1000);
    }

    @Test
    public void theMonitorBoxTurnsTheMonitorOffAndStays() {
        ScanMainSetting screen = Robolectric.buildActivity(ScanMainSetting.class).setup().get();
        CheckBox box = screen.findViewById(R.id.scan_new_program_button);
        // After the reset, the box starts checked, so the monitor is on by default.
        assertTrue(box.isChecked());

        box.performClick();

        assertFalse(box.isChecked());
        assertFalse(ConfigPrefs.getBoolean(screen, NQSPFManager.EnumIMConfig.IsRunMonitor));
        // The click sends MainService an intent carrying command 5 and the stop parameter, and it
        // is read back here.
        Intent command = shadowOf(screen).getNextStartedService();
        assertEquals(MainService.class.getName(), command.getComponent().getClassName());
        assertEquals(5, command.getIntExtra("command", 0));
        assertEquals(MonitorHandler.COMMAND_STOP,
                command.getIntExtra(MonitorHandler.COMMAND_PARAMETER, 0));
    }

    @Test
    public void tappingTheNewProgramRowTurnsTheMonitorOff() {
        ScanMainSetting screen = Robolectric.buildActivity(ScanMainSetting.class).setup().get();
        CheckBox box = screen.findViewById(R.id.scan_new_program_button);

        // Clicking the row rather than the box flips the box too, with the same stored result.
        screen.findViewById(R.id.scan_new_program).performClick();

        assertFalse(box.isChecked());
        assertFalse(ConfigPrefs.getBoolean(screen, NQSPFManager.EnumIMConfig.IsRunMonitor));
    }
}

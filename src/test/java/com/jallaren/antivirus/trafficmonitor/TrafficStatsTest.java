/*
 * Feeds usage readings straight into TrafficStats.showTraffic and inspects the notifications
 * posted under the alarm and status bar ids. The fifth and sixth arguments carry used and limit
 * bytes. The over-limit alarm opens TrafficAlarmDialog and is not raised again once the month's
 * over notice is off. The near-limit warning is posted once, when the remaining amount drops under
 * the threshold.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.trafficmonitor.ui.TrafficAlarmDialog;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsTest {
    private static final long MB = 1024 * 1024;

    private Context context;
    private PrefStore<EnumTrafficStats> prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Resetting the store singletons first keeps preference values from other tests out of
        // these readings.
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        prefs = NQSPFManager.getInstance(context).trafficStatsPrefs;
        // no floating bar and no monitor thread: the test hands in the readings
        prefs.put(EnumTrafficStats.switch_on, false);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification alarm() {
        // Returns the notification posted under the alarm id, or null when none is showing.
        return shadowOf(notifications).getNotification(NotificationHelper.TRAFFIC_ALARM_ID);
    }

    @Test
    public void overTheLimitRaisesTheAlarmUntilItIsTurnedOffForTheMonth() {
        // Turning the status bar entry on makes the ongoing notification carry the over-limit text
        // checked below.
        NQSPFManager.getInstance(context).defaultPrefs.put(NQSPFManager.EnumDefault.status_bar, true);
        TrafficStats stats = new TrafficStats(context);
        // 31 MB used of a 30 MB limit is 1 MB over. The status bar text formats that 1 MB together
        // with the days left.
        stats.showTraffic(false, 0, 1, 0, 31 * MB, 30 * MB);

        Notification alarm = alarm();
        assertEquals(TrafficAlarmDialog.class.getName(),
                shadowOf(alarm.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(context.getString(com.melrelix.antivirus20.R.string.s5_traffic_over,
                        com.jallaren.system.ByteFormat.formatBytes(MB), DataPlanUtil.getDaysLeft(context, false)),
                shadowOf(notifications).getNotification(NotificationHelper.STATUS_BAR_ID)
                        .extras.getString(Notification.EXTRA_TEXT));

        notifications.cancelAll();
        // With the over notice off for the month, a reading still further over the limit raises no
        // alarm.
        prefs.put(EnumTrafficStats.over_notify_this_month, false);
        stats.showTraffic(false, 0, 1, 0, 32 * MB, 30 * MB);
        assertNull(alarm());
    }

    @Test
    public void nearingTheLimitWarnsOnce() {
        TrafficStats stats = new TrafficStats(context);
        // 5 MB threshold by default: 26 of 30 MB leaves 4 MB
        stats.showTraffic(false, 0, 1, 0, 20 * MB, 30 * MB);
        assertNull(alarm());
        // the status bar entry is off by default: no ongoing notification
        assertNull(shadowOf(notifications).getNotification(NotificationHelper.STATUS_BAR_ID));
        // At 26 MB the 4 MB left is under the 5 MB threshold, so the warning is posted and states
        // the threshold amount.
        stats.showTraffic(false, 0, 1, 0, 26 * MB, 30 * MB);
        assertEquals(context.getString(com.melrelix.antivirus20.R.string.s5_traffic_threshold,
                        com.jallaren.system.ByteFormat.formatBytes(5 * MB)),
                alarm().extras.getString(Notification.EXTRA_TEXT));

        notifications.cancelAll();
        // A further reading under the threshold after the first warning posts no second one.
        stats.showTraffic(false, 0, 1, 0, 27 * MB, 30 * MB);
        assertNull(alarm());
    }
}

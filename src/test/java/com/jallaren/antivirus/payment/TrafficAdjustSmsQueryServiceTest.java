/*
 * Drives TrafficAdjustSmsQueryService through one carrier query: start sends the query SMS, the
 * test feeds replies through SmsMonitor, and running AdjustTimerTask by hand ends the wait and
 * makes the service act on what it heard. A reply that states the used amount sets the traffic
 * usage and marks the adjust as succeeded. A reply without it leaves the usage unchanged and posts
 * notification 300002, whose intent opens the manual adjust screen or, with auto adjust on,
 * carries the automatic result dialog.
 */
package com.jallaren.antivirus.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.TrafficSettingKeys;
import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.trafficmonitor.ui.TrafficAdjustManualActivity;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.telephony.sms.SmsMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficAdjustSmsQueryServiceTest {

    /**
     * The one-argument form starts the query in background mode.
     */
    private static TrafficAdjustSmsQueryService start(Context context) {
        return start(context, true);
    }

    /**
     * Builds the start intent, then runs create and onStartCommand; the returned instance is the
     * one AdjustTimerTask is later run against.
     */
    private static TrafficAdjustSmsQueryService start(Context context, boolean background) {
        Intent intent = new Intent(context, TrafficAdjustSmsQueryService.class);
        intent.putExtra("QueryCode", "10086");
        intent.putExtra("QueryContent", "CXLL");
        intent.putExtra("ReturnCode", "");
        intent.putExtra("Keyword", "");
        intent.putExtra("IsBackground", background);
        intent.putExtra("SmsWaitTime", 3600); // the test ends the wait itself
        return Robolectric.buildService(TrafficAdjustSmsQueryService.class, intent).create()
                .startCommand(0, 1).get();
    }

    /**
     * Used traffic as the sum of received and sent bytes.
     */
    private static long used(Context context) {
        DataPlanUtil.TrafficUsage usage = TrafficUtils.getUsage(context);
        return usage.received + usage.sent;
    }

    @Test
    public void queriesTheCarrierAndSetsTheUsedTrafficFromItsReply() {
        Context context = RuntimeEnvironment.getApplication();
        TrafficAdjustSmsQueryService service = start(context);
        SmsManager sms = context.getSystemService(SmsManager.class);
        // The query went to the code and text that start put in the intent.
        assertEquals("10086", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CXLL", shadowOf(sms).getLastSentTextMessageParams().getText());

        // This reply comes from another sender, so its 1MB must be ignored; only 10086's reply
        // counts, as the 125 MB result shows.
        SmsMonitor.getInstance(context).dispatch("10010", "您本月已使用流量1MB");
        // The amount follows a line break and is followed by a remaining amount; the service must
        // take 125MB, which is 131072000 bytes, and not the 375MB.
        SmsMonitor.getInstance(context).dispatch("10086", "您本月已使用流量\n125MB，剩余375MB");
        // Running the task directly ends the wait at once instead of after the 3600 set in the
        // intent.
        new AdjustTimerTask(service).run();

        assertEquals(125L * 1024 * 1024, used(context));
        assertTrue(SettingsManager.getInstance(context).trafficPrefs.getBoolean(PrefKeys.traffic_adjust_succeed, false));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.running);
    }

    @Test
    public void aReplyWithoutTheUsedAmountChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Usage is preset to 7 MB, 7340032 bytes, so an unchanged value can be told apart from a
        // reset.
        TrafficUtils.setUsage(context, 7L * 1024 * 1024);
        TrafficAdjustSmsQueryService service = start(context, false);

        SmsMonitor.getInstance(context).dispatch("10086", "查询失败，请稍后再试");
        new AdjustTimerTask(service).run();

        assertEquals(7L * 1024 * 1024, used(context));
        // With default true, this passes only if the service stored false.
        assertFalse(SettingsManager.getInstance(context).trafficPrefs.getBoolean(PrefKeys.traffic_adjust_succeed, true));
        // the notice opens the manual adjust screen
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(TrafficAdjustManualActivity.class.getName(), shadowOf(shadowOf(notifications)
                .getNotification(300002).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anAutomaticAdjustWithoutTheAmountOpensTheAutomaticResultDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // Auto adjust is turned on before the start; after the failed reply the service turns it
        // off, as the last assertion checks with default true.
        AppContext.getInstance(context).trafficPrefs.putBoolean(TrafficSettingKeys.auto_adjust_traffic, true);
        TrafficAdjustSmsQueryService service = start(context, false);

        SmsMonitor.getInstance(context).dispatch("10086", "查询失败，请稍后再试");
        new AdjustTimerTask(service).run();

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The notification's intent must carry the adjust2_result string id as its showdialog
        // extra.
        assertEquals(R.string.adjust2_result, shadowOf(shadowOf(notifications).getNotification(300002)
                .contentIntent).getSavedIntent().getIntExtra("showdialog", 0));
        assertFalse(AppContext.getInstance(context).trafficPrefs.getBoolean(TrafficSettingKeys.auto_adjust_traffic, true));
    }
}

/*
 * Checks that SmsMonitor passes a message to its listeners from the highest priority down,
 * stopping at the first one that returns true. It also checks that sendSms trims the number and
 * refuses an empty number or an empty message. The monitor comes from getInstance, so the first
 * test removes every listener it added.
 */
package com.jallaren.telephony.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsMonitorTest {

    /**
     * Builds a listener that records name:number:content and then returns consume.
     */
    private static SmsListener listener(final List<String> heard, final String name, final int priority,
            final boolean consume) {
        return new SmsListener() {
            @Override
            public boolean onSmsReceived(String number, String content) {
                heard.add(name + ":" + number + ":" + content);
                return consume;
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }

    @Test
    public void handsMessagesOnByPriorityUntilOneConsumesThem() {
        Context context = RuntimeEnvironment.getApplication();
        SmsMonitor monitor = SmsMonitor.getInstance(context);
        List<String> heard = new ArrayList<String>();
        SmsListener low = listener(heard, "low", 0, false);
        SmsListener high = listener(heard, "high", 80, false);
        monitor.addListener(low);
        monitor.addListener(high);

        // Neither listener consumes the message, so dispatch returns false after both have heard
        // it; high (80) hears it before low (0), even though low was added first.
        assertFalse(monitor.dispatch("10086", "hi"));
        assertEquals("[high:10086:hi, low:10086:hi]", heard.toString());

        SmsListener consumer = listener(heard, "consumer", 90, true);
        monitor.addListener(consumer);
        heard.clear();
        // The consumer, at priority 90, runs first and returns true, so the other two listeners
        // are never called.
        assertTrue(monitor.dispatch("10010", "x"));
        assertEquals("[consumer:10010:x]", heard.toString());

        monitor.removeListener(consumer);
        monitor.removeListener(high);
        monitor.removeListener(low);
        heard.clear();
        // After they are removed, none of the three listeners hears the message.
        monitor.dispatch("1", "y");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void sendsToTheNumberAndRefusesEmptyOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // A number made of only a space is refused.
        assertFalse(SmsMonitor.sendSms(context, "CXLL", false, " "));
        // An empty message is refused even when the number is valid.
        assertFalse(SmsMonitor.sendSms(context, "", false, "10086"));
        assertTrue(SmsMonitor.sendSms(context, "CXLL", false, " 10086 "));
        SmsManager sms = context.getSystemService(SmsManager.class);
        // The shadow SmsManager records the last text sent, which went to 10086 once the spaces
        // were trimmed.
        assertEquals("10086", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CXLL", shadowOf(sms).getLastSentTextMessageParams().getText());
    }
}

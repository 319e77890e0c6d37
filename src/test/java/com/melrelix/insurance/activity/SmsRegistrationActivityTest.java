/*
 * Robolectric tests of SMS registration. start resets the preferences singleton, sets
 * need_sms_reg, and launches the screen with a number and message text in its intent. Each test
 * then taps send. With no registration needed the screen closes. A ready SIM sends exactly those
 * values through the default SmsManager and then shows the notice dialog. An absent SIM keeps the
 * screen open and shows the error dialog.
 */
package com.melrelix.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.util.NQSPFManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SmsRegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reflection resets the singleton so each test's flags go to a fresh NQSPFManager.
        Field field = NQSPFManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private SmsRegistrationActivity start(boolean needed) {
        // Written before the activity is built, so the flag is already in place at its first
        // lifecycle call.
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).isPrefs
                .putBoolean(NQSPFManager.EnumIs.need_sms_reg, needed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsRegistrationActivity.class)
                .putExtra(SmsRegistrationActivity.EXTRA_NUMBER, "10086")
                .putExtra(SmsRegistrationActivity.EXTRA_CONTENT, "REG 42");
        return Robolectric.buildActivity(SmsRegistrationActivity.class, intent).setup().get();
    }

    private static String messageOf(AlertDialog dialog) {
        // Reads AlertDialog's standard message view; this works only once the dialog has been
        // shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void noRegistrationNeededClosesTheScreen() {
        SmsRegistrationActivity activity = start(false);
        activity.findViewById(IdRes.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readySimSendsTheRegistrationSms() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is set before start, ahead of the click that is expected to check it.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SmsRegistrationActivity activity = start(true);
        activity.findViewById(IdRes.send_button).performClick();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Polls in real time, up to 100 x 20 ms, because the send is expected to land off the main
        // thread. If nothing is sent, the next line fails with a NullPointerException.
        for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("REG 42", sms.getLastSentTextMessageParams().getText());
        // A short pause and a main-looper idle let the notice dialog be posted and shown before
        // its text is read.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ins_sms_reg_notice),
                messageOf((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void noSimShowsTheError() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SmsRegistrationActivity activity = start(true);
        activity.findViewById(IdRes.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // Reads the activity's errorDialog field directly rather than the latest dialog.
        assertEquals(activity.getString(R.string.ins_error_dialog_message), messageOf(activity.errorDialog));
    }
}

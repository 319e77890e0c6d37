/*
 * Sends WAP push broadcasts through Robolectric and checks what WapPushManager gives its
 * SmsListener and whether the ordered broadcast goes on. setUp registers a second receiver whose
 * flag shows whether the broadcast reached it. push installs a listener that records the address
 * and body it receives and answers with the test's block choice. Push bodies are assembled byte by
 * byte by indication and inline.
 */
package com.jallaren.antivirus.antiharass.controler.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.helper.sms.SmsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WapPushManagerTest {

    /**
     * The receiver is registered with both this action and a MIME type, so each sent intent must
     * set the same type to match its filter.
     */
    private static final String ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

    private Context context;
    private String heardAddress;
    private String heardBody;
    private boolean lowerPriorityHeard;

    @Before
    public void setUp() throws Exception {
        PhoneData.reset();
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addDataType("application/vnd.wap.sic");
        // The flag below is set only if the ordered broadcast reaches this receiver, which is how
        // the tests tell whether it was stopped.
        filter.setPriority(0);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                lowerPriorityHeard = true;
            }
        }, filter);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * Builds a push body holding href and then text, each written by inline, between the fixed
     * bytes around them. The bytes are used exactly as written.
     */
    private static byte[] indication(String href, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        out.write(0x05);
        out.write(0x6A);
        out.write(0x00);
        out.write(0x45);
        out.write(0xC6);
        out.write(0x0B);
        inline(out, href);
        out.write(0x01);
        inline(out, text);
        out.write(0x01);
        out.write(0x01);
        return out.toByteArray();
    }

    /**
     * Writes one inline string: the 0x03 marker, the UTF-8 bytes, then a terminating zero. This is
     * the same layout as the wbxml helper in WapPushMessageTest.
     */
    private static void inline(ByteArrayOutputStream out, String s) {
        out.write(0x03);
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /**
     * A fresh listener is set on every push, so answers never carry over between tests. The
     * captured fields stay null if the listener is never called.
     */
    private void push(byte[] data, boolean block) {
        final boolean answer = block;
        WapPushManager.getInstance(context).setListener(new SmsListener() {
            @Override
            public boolean onMessageReceived(String address, String body) {
                heardAddress = address;
                heardBody = body;
                return answer;
            }
        });
        Intent intent = new Intent(ACTION);
        intent.setType("application/vnd.wap.sic");
        intent.putExtra("data", data);
        context.sendOrderedBroadcast(intent, null);
        // Runs the main looper until it is idle, so every receiver has handled the broadcast
        // before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushTheListenerBlocksStopsThere() {
        push(indication("http://spam.example/x", "Free prize"), true);
        assertEquals("WAPPUSH", heardAddress);
        // The body is the text followed directly by the link, with no separator between them.
        assertEquals("Free prize" + "http://spam.example/x", heardBody);
        // Because the listener returned true, the manager stopped the ordered broadcast, so the
        // lower-priority receiver never ran.
        assertFalse(lowerPriorityHeard);
    }

    @Test
    public void aPushTheListenerLetsThroughGoesOn() {
        push(indication("http://ok.example/", "Hello"), false);
        assertEquals("Hellohttp://ok.example/", heardBody);
        assertTrue(lowerPriorityHeard);
    }

    @Test
    public void aBrokenPushNeitherReachesTheListenerNorIsStopped() {
        // A two-byte body cannot be parsed. The listener is never called, which leaves heardBody
        // null, and the broadcast continues even though the listener would have blocked it.
        push(new byte[] {0x02, 0x05}, true);
        assertEquals(null, heardBody);
        assertTrue(lowerPriorityHeard);
    }
}

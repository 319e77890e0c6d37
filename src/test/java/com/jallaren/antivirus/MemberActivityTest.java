/*
 * Follows the member screen's subscribe button as the member flag changes. The flag is set through
 * MemberPrefs, and the screen is told by a local membertypechange broadcast, after which the main
 * looper is idled so the receiver runs. The button must be visible for a non-member, must open
 * BilllingActivity when clicked, and must be gone once the flag is true.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.payment.BilllingActivity;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    /**
     * The broadcast registry is one per process: receivers of screens from earlier tests (the
     * home's SlidePanel follows the member change too) would get this test's broadcasts.
     */
    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // Once the static instance is cleared, the next getInstance call creates a new registry
        // with none of the earlier tests' receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNonMemberIsOfferedTheSubscriptionsUntilBillingMakesAMember() {
        // The screen is only created, not started or resumed; the broadcasts below bring the
        // button up to date.
        MemberActivity screen = Robolectric.buildActivity(MemberActivity.class).create().get();
        MemberPrefs.setMember(screen, false);
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The subscribe button is the last child of the content's root LinearLayout.
        Button subscribe = (Button) root.getChildAt(root.getChildCount() - 1);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.melrelix.membertypechange"));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the receiver
        // has run only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, subscribe.getVisibility());

        subscribe.performClick();
        assertEquals(BilllingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        MemberPrefs.setMember(screen, true);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.melrelix.membertypechange"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, subscribe.getVisibility());
        // Leaves the flag as non-member for whatever runs afterwards in the process.
        MemberPrefs.setMember(screen, false);
    }
}

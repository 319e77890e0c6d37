/*
 * Robolectric tests of the insurance start screen. Each test starts from a fresh preferences
 * singleton. The screen should close once a renewal id is stored and it resumes. Its arrows page
 * through three slides and hide at each end. refresh(5001) should show a dialog whose positive
 * button opens SMS registration. The cancel area should ask before leaving.
 */
package com.melrelix.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.util.NQSPFManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        // The reset makes the first test see no stored renewal id.
        Field field = NQSPFManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void closesOnceAPolicyIsStored() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        assertFalse(controller.get().isFinishing());

        // The id is stored after setup, so only the pause-resume round trip gives the screen a
        // chance to see it.
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).policyPrefs
                .putString(NQSPFManager.EnumPolicy.policy_renew_id, "R-1");
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void arrowsPageThroughTheSlides() {
        // Trace over three slides. At slide 0, prev is hidden. next goes to slide 1 and both
        // arrows show. next again goes to slide 2 and hides next. Two prevs return to slide 0 and
        // hide prev.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View prev = activity.findViewById(IdRes.prev_button);
        View next = activity.findViewById(IdRes.next_button);
        assertEquals(View.GONE, prev.getVisibility());

        next.performClick();
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        prev.performClick();
        assertEquals(View.GONE, prev.getVisibility());
    }

    @Test
    public void registerFirstNoticeOpensSmsRegistration() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Calls refresh directly with 5001 and expects an AlertDialog to be showing afterwards.
        activity.refresh("5001");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsRegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAsksFirst() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(IdRes.cancel_layout).performClick();
        // Leaving is expected to show remindDialog and not finish the screen yet.
        assertTrue(activity.remindDialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}

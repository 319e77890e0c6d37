/*
 * Robolectric test that tapping pay on the showcase screen ends with the unpaid message and no
 * stored policy id.
 */
package com.melrelix.insurance.activity;

import static org.junit.Assert.assertEquals;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShowCaseActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the NQSPFManager singleton by reflection before each test, so getInstance builds
        // a new one. Otherwise an object left from an earlier test could be reused.
        Field field = NQSPFManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void buyingAPolicyEndsUnpaid() {
        ShowCaseActivity activity = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        activity.findViewById(IdRes.pay_button).performClick();

        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ins_pay_unpaid), dialog.getTextView().getText().toString());
        // An empty result from the empty default means no policy_id was written.
        assertEquals("", NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).policyPrefs
                .getString(NQSPFManager.EnumPolicy.policy_id, ""));
    }
}

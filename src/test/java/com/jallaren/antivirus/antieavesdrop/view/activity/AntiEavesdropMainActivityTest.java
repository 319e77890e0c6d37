/*
 * Checks the eavesdrop-protection setting kept in settingTagPrefs against membership. Opening the
 * screen leaves a non-member with protection stored off, even when it was stored on. Clicking the
 * power switch then shows an offer dialog without turning protection on. Once the user is a
 * member, the same click turns it on and the label reads "on". A screen opened with nothing stored
 * first shows protection off.
 */
package com.jallaren.antivirus.antieavesdrop.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
public class AntiEavesdropMainActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads with a default of true, so a false result means false is actually stored.
     */
    private boolean protectionOn() {
        return NQSPFManager.getInstance(context).settingTagPrefs
                .getBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection, true);
    }

    @Test
    public void onlyMembersCanSwitchProtectionOn() {
        // Stored as on first, so the check below shows that opening the screen turns it off for a
        // non-member.
        NQSPFManager.getInstance(context).settingTagPrefs
                .setBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection, true);
        AntiEavesdropMainActivity activity = Robolectric.buildActivity(AntiEavesdropMainActivity.class)
                .setup().get();
        // A non-member has protection forced off, and the switch offers membership instead.
        assertFalse(protectionOn());
        activity.findViewById(R.id.power_iv_ll).performClick();
        assertFalse(protectionOn());
        // The offer is the latest dialog the click opened; it must be showing.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());

        // Membership is set while the offer is open, and the offer is dismissed before the second
        // click.
        MemberPrefs.setMember(context, true);
        offer.dismiss();
        activity.findViewById(R.id.power_iv_ll).performClick();
        assertTrue(protectionOn());
        assertEquals(activity.getString(R.string.antieavesdrop_is_on),
                ((TextView) activity.findViewById(R.id.btn_id)).getText().toString());
    }

    @Test
    public void protectionThatIsOffIsShownOffWhenTheScreenOpens() {
        AntiEavesdropMainActivity activity = Robolectric.buildActivity(AntiEavesdropMainActivity.class)
                .setup().get();
        // Nothing was stored before the screen opened, and the default in protectionOn is true, so
        // false here means the screen wrote false.
        assertFalse(protectionOn());
        assertEquals(activity.getString(R.string.antieavesdrop_is_off),
                ((TextView) activity.findViewById(R.id.btn_id)).getText().toString());
    }
}

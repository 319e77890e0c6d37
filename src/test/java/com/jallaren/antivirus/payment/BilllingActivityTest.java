/*
 * Opens BilllingActivity, checks that each of the three plan labels is built from its renewal
 * string and its shown price, then clicks vip_month3 and confirms, expecting the screen to stay
 * open and no purchase or membership to be recorded. setUp resets the store singletons and clears
 * BillingState's purchased flag, so nothing left by an earlier test carries over.
 */
package com.jallaren.antivirus.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.MemberPrefs;
import c6.BillingState;

@RunWith(RobolectricTestRunner.class)
public class BilllingActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        BillingState.setPurchased(false);
    }

    @Test
    public void theThreePlansAreListedAndBuyingOneLeavesTheUserUnpaid() {
        BilllingActivity screen = Robolectric.buildActivity(BilllingActivity.class).setup().get();
        // Membership is cleared after the screen is set up, and the looper is idled so posted work
        // runs before the labels are read.
        MemberPrefs.setMember(screen, false);
        shadowOf(Looper.getMainLooper()).idle();

        String[] plans = {
                ((TextView) screen.findViewById(R.id.pur_price1)).getText().toString(),
                ((TextView) screen.findViewById(R.id.pur_price2)).getText().toString(),
                ((TextView) screen.findViewById(R.id.pur_price3)).getText().toString()};
        // Each pur_price label must equal its format string filled with the text of the matching
        // show_price view; pur_price2, for example, pairs with show_price2 and the three-month
        // string.
        assertEquals(screen.getString(R.string.subs_renews_one_month,
                ((TextView) screen.findViewById(R.id.show_price1)).getText()), plans[0]);
        assertEquals(screen.getString(R.string.subs_renews_three_month,
                ((TextView) screen.findViewById(R.id.show_price2)).getText()), plans[1]);
        assertEquals(screen.getString(R.string.subs_renews_one_year,
                ((TextView) screen.findViewById(R.id.show_price3)).getText()), plans[2]);

        screen.findViewById(R.id.vip_month3).performClick();
        screen.findViewById(R.id.bt_confirm).performClick();
        // After the click and confirm, the idle lets posted work finish before the three checks,
        // which show the confirm recorded nothing by itself.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertFalse(BillingState.isPurchased());
        assertFalse(MemberPrefs.isMember(screen));
    }
}

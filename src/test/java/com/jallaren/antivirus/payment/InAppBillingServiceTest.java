/*
 * Starts InAppBillingService with a PURCHASE_STATE_CHANGED intent that carries signed purchase
 * data for this app and a signature that does not verify, and checks that no trace of a purchase
 * is kept. setUp resets the store singletons and clears BillingState's purchased flag first.
 */
package com.jallaren.antivirus.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.jallaren.antivirus.util.SettingKeys;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.MemberPrefs;
import c6.BillingState;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingServiceTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        BillingState.setPurchased(false);
    }

    /** Purchase data whose signature does not verify against the publisher's key buys nothing. */
    @Test
    public void anUnverifiedPurchaseMakesNoMember() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        // The order names this app's own package, so a package mismatch cannot be why the purchase
        // is refused; productId is member and purchaseState is 0.
        intent.putExtra("inapp_signed_data", "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n1\","
                + "\"orderId\":\"o1\",\"packageName\":\"" + app + "\",\"productId\":\"member\","
                + "\"purchaseTime\":1,\"purchaseState\":0}]}");
        intent.putExtra("inapp_signature", "c2lnbmF0dXJl");

        // create and then startCommand with flags 0 and startId 1 deliver the intent as a started
        // service would get it.
        Robolectric.buildService(InAppBillingService.class, intent).create().startCommand(0, 1);

        assertFalse(MemberPrefs.isMember(RuntimeEnvironment.getApplication()));
        assertFalse(BillingState.isPurchased());
        // The signature preference must still read as the default, so nothing was saved for this
        // purchase.
        assertEquals("", SettingsManager.getInstance(RuntimeEnvironment.getApplication()).payPrefs
                .getString(SettingKeys.signature, ""));
    }
}

/*
 * Checks that BokuPaymentActivity, given billing data that is not JSON, finishes with
 * RESULT_CANCELED. Only create is run, so the finish must come from creation itself.
 */
package com.jallaren.billing.boku.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BokuPaymentActivityTest {

    @Test
    public void billingDataThatDoesNotParseEndsThePaymentUnpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BokuPaymentActivity.class);
        // The extra is plain text, so parsing it fails.
        intent.putExtra(BokuPaymentActivity.IntentExtra_BillingData, "not json");

        BokuPaymentActivity screen = Robolectric.buildActivity(BokuPaymentActivity.class, intent).create().get();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

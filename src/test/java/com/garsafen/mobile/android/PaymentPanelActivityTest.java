/*
 * Starts PaymentPanelActivity with an intent from IntentProvider and checks that the payment ends
 * as an error with no transaction. The panel fills its page asynchronously, so the test idles the
 * main looper and polls until the button in the content root's layout becomes visible. It then
 * clicks the button and reads the result intent set on the finishing activity.
 */
package com.garsafen.mobile.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garsafen.mobile.api.IntentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentPanelActivityTest {

    /** The panel Boku payments start (as BokuPayment fills it) ends with an error result, never paid. */
    @Test
    public void aBokuPaymentEndsUnpaid() throws Exception {
        Intent intent = IntentProvider.newIntent(RuntimeEnvironment.getApplication());
        // The extras give the merchant, the service, the price including sales tax, the currency
        // and the product description.
        intent.putExtra("com.garsafen.mobile.android.merchant-id", "merchant");
        intent.putExtra("com.garsafen.mobile.android.service-id", "service");
        intent.putExtra("com.garsafen.mobile.android.price-inc-salestax", "100");
        intent.putExtra("com.garsafen.mobile.android.currency", "USD");
        intent.putExtra("com.garsafen.mobile.android.product-description", "Member");
        ActivityController<PaymentPanelActivity> controller =
                Robolectric.buildActivity(PaymentPanelActivity.class, intent).setup();
        PaymentPanelActivity panel = controller.get();

        Button ok = null;
        // Up to 100 rounds of idling the main looper, with a 20 ms sleep between them, for about 2
        // seconds of waiting.
        for (int i = 0; i < 100 && ok == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The layout is read by position: the content view's first child holds the button at
            // index 1.
            ViewGroup root = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
            Button positive = (Button) root.getChildAt(1);
            if (positive.getVisibility() == View.VISIBLE) {
                ok = positive;
            } else {
                Thread.sleep(20);
            }
        }
        // Button text other than "Buy" shows that the panel reached a result page.
        assertFalse("a result page, not a purchase page", ok.getText().toString().equals("Buy"));
        ok.performClick();

        assertTrue(panel.isFinishing());
        Intent result = shadowOf(panel).getResultIntent();
        // The result code arrives as a string, and after parsing it must be 200 or more, which the
        // test takes as an error result.
        assertTrue(Integer.parseInt(result.getStringExtra("com.garsafen.mobile.android.result-code")) >= 200);
        // No transaction id means no payment was recorded.
        assertNull(result.getStringExtra("com.garsafen.mobile.android.transaction-id"));
    }
}

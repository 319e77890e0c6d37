package com.melrelix.insurance.activation.channel;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase through one billing channel: the product being bought, with the messages the user
 * reads one after another before paying (BaseActivity.nextPayment).
 */
public class Payment {
    /** The screen that runs the channel's payment, while it runs. */
    private static Activity paymentActivity;

    private final Product productInfo;

    public Payment(Product productInfo) {
        this.productInfo = productInfo;
    }

    public Product getProductInfo() {
        return productInfo;
    }

    public static void setPaymentActivity(Activity activity) {
        paymentActivity = activity;
    }

    /**
     * Closes the channel's payment screen, if one is open.
     */
    public static void finishPaymentActivity() {
        if (paymentActivity != null) {
            paymentActivity.finish();
            paymentActivity = null;
        }
    }

    /**
     * What is bought: its messages are PaymentItems.
     */
    public static class Product {
        public List messages = new ArrayList();
    }
}

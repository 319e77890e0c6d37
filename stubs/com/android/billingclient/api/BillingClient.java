/*
 * Stand-in for Google Play Billing's BillingClient, which can't be had. It answers as the store
 * would for a user who has not paid: it lists the three subscriptions (monthly, three-monthly and
 * yearly; each product carries the offers of the three plans, one base plan per billing period),
 * a purchase flow ends with the user having cancelled, and no purchase is ever owned. Only test
 * code, through setPaidForTesting in this package, can make a purchase flow end in a purchase.
 * Answers are delivered on the main thread, as the store delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int DEVELOPER_ERROR = 5;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(f_2 billingResult, List<Purchase> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(f_2 billingResult);

        void onBillingServiceDisconnected();
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(f_2 billingResult, List<Purchase> purchases);
    }

    private static final String[][] PLANS = {
            {"subs_nqms_one_month", "P1M", "$2.99"},
            {"subs_nqms_three_month", "P3M", "$7.99"},
            {"subs_nqms_one_year", "P1Y", "$23.99"},
    };

    private static boolean paid = false;
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    public static BillingClient create(Context context, PurchasesUpdatedListener listener) {
        return new BillingClient(listener);
    }

    /** Test code only: whether a purchase flow ends in a purchase. Off again clears what was bought. */
    static synchronized void setPaidForTesting(boolean value) {
        paid = value;
        if (!value) {
            owned.clear();
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new f_2(OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(List<String> productIds, final j_2 listener) {
        final f_2 result;
        final List<ProductDetails> list = new ArrayList<ProductDetails>();
        if (!ready) {
            result = new f_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
        } else {
            result = new f_2(OK, "");
            for (String id : productIds) {
                if (findPlan(id) != null) {
                    list.add(new ProductDetails(id, offers(id)));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result, list);
            }
        });
    }

    /**
     * Returns OK when the flow starts; its end comes to the PurchasesUpdatedListener: the user
     * cancelled, or with the test switch on, a purchase of the product.
     */
    public f_2 launchBillingFlow(Activity activity, ProductDetails details, String offerToken) {
        if (!ready) {
            return new f_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
        }
        if (details == null || findOffer(details, offerToken) == null) {
            return new f_2(DEVELOPER_ERROR, "Unknown product or offer.");
        }
        final f_2 outcome;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (paid) {
                Purchase purchase = new Purchase(1);
                owned.add(purchase);
                outcome = new f_2(OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                outcome = new f_2(USER_CANCELED, "The user cancelled the purchase.");
                purchases = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(outcome, purchases);
                }
            }
        });
        return new f_2(OK, "");
    }

    public void queryPurchasesAsync(final PurchasesResponseListener listener) {
        final f_2 result;
        final List<Purchase> list;
        synchronized (BillingClient.class) {
            if (!ready) {
                result = new f_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
                list = new ArrayList<Purchase>();
            } else {
                result = new f_2(OK, "");
                list = new ArrayList<Purchase>(owned);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    private static String[] findPlan(String productId) {
        for (String[] plan : PLANS) {
            if (plan[0].equals(productId)) {
                return plan;
            }
        }
        return null;
    }

    private static List<ProductDetails.e_2> offers(String productId) {
        List<ProductDetails.e_2> offers = new ArrayList<ProductDetails.e_2>();
        for (String[] plan : PLANS) {
            List<ProductDetails.c_2> phases = Arrays.asList(new ProductDetails.c_2(plan[1], plan[2]));
            offers.add(new ProductDetails.e_2(productId + ":" + plan[1],
                    new ProductDetails.PricingPhases(phases)));
        }
        return offers;
    }

    private static ProductDetails.e_2 findOffer(ProductDetails details, String offerToken) {
        for (ProductDetails.e_2 offer : details.d()) {
            if (offer.a().equals(offerToken)) {
                return offer;
            }
        }
        return null;
    }
}

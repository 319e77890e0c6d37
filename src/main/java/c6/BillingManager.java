/*
 * Connects to Google Play billing as soon as it is built, records whether the connection is ready
 * in BillingState, and passes results on to an optional PurchaseCallback. Member state changes in
 * two ways: a purchase flow that ends with a purchase can only grant membership, while
 * queryPurchases can grant or revoke it. Both go through setMember, which writes MemberPrefs and
 * BillingState and sends the local member-change broadcast only when the stored value flips. The
 * query and launch methods call the client directly; they do not consult BillingState themselves.
 */
package c6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.j_2;
import com.jallaren.antivirus.util.AppLogger;

import java.util.Arrays;
import java.util.List;

import app.core.MemberPrefs;

/**
 * The app's side of Google Play billing for the membership subscriptions. A purchase that billing
 * reports as purchased makes the user a member and announces it with the member-change broadcast;
 * a purchase query mirrors what billing owns into the member state.
 */
public class BillingManager {
    /**
     * Receivers registered for this action on LocalBroadcastManager hear about a member change;
     * the broadcast stays inside this process.
     */
    public static final String ACTION_MEMBER_CHANGE = "com.melrelix.membertypechange";

    private static final String TAG = "BillingManager";
    private static final List<String> PRODUCT_IDS = Arrays.asList(
            "subs_nqms_one_month", "subs_nqms_three_month", "subs_nqms_one_year");
    /**
     * hasPurchase counts a purchase only when its b() equals this value.
     */
    private static final int PURCHASED = 1;

    /** What billing reports back to a screen; each screen takes the calls it needs. */
    public interface PurchaseCallback {
        default void onBillingConnected() {
        }

        /**
         * Gets the list exactly as billing passed it, which may be null or hold no purchase at
         * all.
         */
        default void onPurchasesUpdated(List purchases) {
        }

        default void onPurchaseComplete() {
        }

        default void onProductsLoaded(List products) {
        }
    }

    private final Context context;
    private final PurchaseCallback callback;
    private final BillingClient client;

    public BillingManager(Activity activity, PurchaseCallback callback) {
        // Keeps the application context instead of the activity, so the client and later
        // MemberPrefs writes do not hold on to the screen that created the manager.
        this.context = activity.getApplicationContext();
        this.callback = callback;
        // Results of flows started by launchBillingFlow arrive here rather than as return values,
        // and go to handlePurchases.
        client = BillingClient.create(context, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(f_2 billingResult, List<Purchase> purchases) {
                handlePurchases(billingResult, purchases);
            }
        });
        // Setup completes asynchronously. If billingResult.b() is not OK, the failure is only
        // logged, and ready keeps its earlier value (false for a fresh process).
        client.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(f_2 billingResult) {
                if (billingResult.b() == BillingClient.OK) {
                    BillingState.setReady(true);
                    if (BillingManager.this.callback != null) {
                        BillingManager.this.callback.onBillingConnected();
                    }
                } else {
                    AppLogger.log(TAG, "billing setup failed: " + billingResult.a());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing in this class reconnects, so ready stays false until another
                // startConnection succeeds.
                BillingState.setReady(false);
            }
        });
    }

    /**
     * Every result, failed or not, reaches the caller's listener when one is given. The screen
     * callback gets onProductsLoaded only when billingResult.b() equals OK.
     */
    public void queryProductDetailsAsync(final j_2 listener) {
        client.queryProductDetailsAsync(PRODUCT_IDS, new j_2() {
            @Override
            public void a(f_2 billingResult, List<ProductDetails> productDetails) {
                if (billingResult.b() == BillingClient.OK && callback != null) {
                    callback.onProductsLoaded(productDetails);
                }
                if (listener != null) {
                    listener.a(billingResult, productDetails);
                }
            }
        });
    }

    public void launchBillingFlow(ProductDetails productDetails, Activity activity, String offerToken) {
        // If the flow does start, its outcome arrives later through the listener given to
        // BillingClient.create.
        f_2 result = client.launchBillingFlow(activity, productDetails, offerToken);
        if (result.b() != BillingClient.OK) {
            AppLogger.log(TAG, "purchase flow not started: " + result.b() + " " + result.a());
        }
    }

    /** Asks billing what the user owns and sets the member state from the answer. */
    public void queryPurchases(Activity activity) {
        client.queryPurchasesAsync(new BillingClient.PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(f_2 billingResult, List<Purchase> purchases) {
                // A failed query returns before setMember, so the stored member state is left as
                // it was.
                if (billingResult.b() != BillingClient.OK) {
                    AppLogger.log(TAG, "purchase query failed: " + billingResult.a());
                    return;
                }
                // A successful answer with no PURCHASED entry revokes membership. For example, a
                // null or empty list gives setMember(false).
                setMember(hasPurchase(purchases));
            }
        });
    }

    public void endConnection() {
        // Clears ready right away, without waiting for a disconnect callback.
        client.endConnection();
        BillingState.setReady(false);
    }

    private void handlePurchases(f_2 billingResult, List<Purchase> purchases) {
        // Both conditions are needed: an OK result whose list has no PURCHASED entry still counts
        // as not bought. This path never calls setMember(false).
        boolean bought = billingResult.b() == BillingClient.OK && hasPurchase(purchases);
        if (!bought) {
            AppLogger.log(TAG, "purchase flow ended without a purchase: " + billingResult.b());
        } else {
            setMember(true);
        }
        // onPurchasesUpdated fires for every outcome. onPurchaseComplete fires only after
        // setMember(true) has already run, so a screen reading MemberPrefs at that point sees the
        // member.
        if (callback != null) {
            callback.onPurchasesUpdated(purchases);
            if (bought) {
                callback.onPurchaseComplete();
            }
        }
    }

    private static boolean hasPurchase(List<Purchase> purchases) {
        // A null list counts as no purchase. The first matching entry ends the scan.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.b() == PURCHASED) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes the member state and, when it changes, tells the screens. */
    private void setMember(boolean member) {
        // Reads the old value before writing, otherwise the comparison would always be equal. For
        // example, stored false and member true gives changed true and one broadcast; stored true
        // and member true gives no broadcast.
        boolean changed = MemberPrefs.isMember(context) != member;
        MemberPrefs.setMember(context, member);
        // BillingState is written every time, even when MemberPrefs did not change.
        BillingState.setPurchased(member);
        if (changed) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MEMBER_CHANGE));
        }
    }
}

/*
 * Drives BillingManager through a subscription purchase inside a Robolectric activity and checks
 * what it records. buyFirstPlan connects, queries product details and launches a flow for the
 * first plan. It idles the main looper after each step so queued callbacks run before the next
 * call. Outcomes are read from MemberPrefs, BillingState, the number of purchase callbacks and the
 * number of local member-type-change broadcasts, while BillingTestSwitch decides whether the flow
 * ends paid.
 */
package c6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingTestSwitch;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.j_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private Activity activity;
    /**
     * Number of member-type-change broadcasts the local receiver has seen.
     */
    private int broadcasts;
    /**
     * Number of times the purchase callback has run.
     */
    private int completed;
    private List<ProductDetails> products;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // The membership and purchase flags outlive a single test, so each test starts from a
        // non-member with no purchase.
        MemberPrefs.setMember(activity, false);
        BillingState.setPurchased(false);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("com.melrelix.membertypechange"));
    }

    @After
    public void tearDown() {
        BillingTestSwitch.setPaid(false);
        // The paid switch is reset and the receiver unregistered, so the next test starts unpaid
        // with no leftover receiver counting its broadcasts.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /** Connects, lists the subscriptions and buys the first plan of the first one. */
    private BillingManager buyFirstPlan() {
        final BillingManager manager = new BillingManager(activity, new BillingManager.PurchaseCallback() {
            @Override
            public void onPurchaseComplete() {
                completed++;
            }
        });
        // Idling lets the connection callback run before the product query is made.
        shadowOf(Looper.getMainLooper()).idle();
        manager.queryProductDetailsAsync(new j_2() {
            @Override
            public void a(f_2 billingResult, List<ProductDetails> productDetails) {
                // The product list is copied into a new ArrayList so it stays readable after the
                // callback returns.
                products = new ArrayList<ProductDetails>(productDetails);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ProductDetails first = products.get(0);
        manager.launchBillingFlow(first, activity, first.d().get(0).a());
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void anUnpaidPurchaseFlowLeavesTheUserANonMember() {
        buyFirstPlan();

        // The query must return three products. An unpaid flow changes neither flag and sends no
        // broadcast and no callback.
        assertEquals(3, products.size());
        assertFalse(MemberPrefs.isMember(activity));
        assertFalse(BillingState.isPurchased());
        assertEquals(0, broadcasts);
        assertEquals(0, completed);
    }

    @Test
    public void aPaidPurchaseMakesAMemberAndTellsTheScreensAndAQueryMirrorsBilling() {
        BillingTestSwitch.setPaid(true);
        BillingManager manager = buyFirstPlan();

        assertTrue(MemberPrefs.isMember(activity));
        // Becoming a member also turns ads off.
        assertFalse(MemberPrefs.isAdEnabled());
        assertEquals(1, broadcasts);
        assertEquals(1, completed);

        // The subscription is gone from billing: the next query ends the membership.
        BillingTestSwitch.setPaid(false);
        // queryPurchases reads purchases again; with the switch off, the membership ends and a
        // second broadcast goes out.
        manager.queryPurchases(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MemberPrefs.isMember(activity));
        assertEquals(2, broadcasts);
    }
}

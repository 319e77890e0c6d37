/*
 * Saves a strategy list in the stored form described below, opens FreeStrategyActivity and checks
 * that it builds one row per strategy with name, second line and description. It then checks that
 * a tap on a row closes the screen and stores that strategy's data field as the selected charge
 * id.
 */
package com.jallaren.antivirus.monthlypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeStrategyActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void theStrategiesTheChargeDialogKeptAreListedAndATapChoosesOne() {
        // As WaitingActivity keeps the server's strategies: name#@#description#@#data, joined by %!%.
        CommonUtils.saveStrategies(RuntimeEnvironment.getApplication(),
                "Free week#@#Try every feature#@#7%!%Month\\n$2.99#@#All features#@#1");
        FreeStrategyActivity screen = Robolectric.buildActivity(FreeStrategyActivity.class).setup().get();

        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.free_strategy_layout);
        assertEquals(2, rows.getChildCount());
        // Each row is a container whose first child holds the strategy's views.
        ViewGroup second = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        assertEquals("Month", ((TextView) second.findViewById(R.id.strategy_name)).getText().toString());
        assertEquals("$2.99", ((TextView) second.findViewById(R.id.strategy_name_xlpi)).getText().toString());
        assertEquals("All features", ((TextView) second.findViewById(R.id.strategy_description)).getText().toString());

        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();

        assertTrue(screen.isFinishing());
        // Read back from prefsStore, where the "" default would mean nothing was stored.
        assertEquals("7", AppContext.getInstance(screen).prefsStore.getString(NQSPFManager.EnumPay.selectedChargeId, ""));
    }
}

/*
 * Opens FreeStrategyOutofDateActivity with and without a "prompt" extra and checks the data loaded
 * into its web view: the extra's text when given, and the tip0 string resource otherwise.
 */
package com.jallaren.antivirus.monthlypayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeStrategyOutofDateActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    /**
     * Builds a new activity for each call and returns the data passed to the web view's last
     * loadDataWithBaseURL, as recorded by Robolectric's WebView shadow.
     */
    private String shown(Intent open) {
        FreeStrategyOutofDateActivity screen = Robolectric.buildActivity(FreeStrategyOutofDateActivity.class, open).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.free_strategy_outofdate_messagepage);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theServersPromptIsShownOrElseTheBuiltInTip() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FreeStrategyOutofDateActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip0), shown(open));

        // The same intent is reused, now carrying the extra.
        open.putExtra("prompt", "Your free period has ended.");
        assertEquals("Your free period has ended.", shown(open));
    }
}

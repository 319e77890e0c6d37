/*
 * Robolectric tests of how ConfirmDialog routes button clicks and cancel to its hooks. The
 * anonymous subclass in dialog() records each hook's name in calls, so both which hooks ran and
 * their order are checked. The first button reports BUTTON_NEGATIVE but drives the positive hooks,
 * and the second does the opposite.
 */
package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private Activity activity;
    /**
     * A new instance per test method means this list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ConfirmDialog dialog(boolean dismissOnClick) {
        // Only dismissOnClick varies between the tests. Every hook is overridden to record its own
        // name.
        return new ConfirmDialog(activity, -1, "Title", "Message", "Retry", "Cancel", null, true, dismissOnClick) {
            @Override public void onPositiveClick() { calls.add("onPositiveClick"); }
            @Override public void onNegativeClick() { calls.add("onNegativeClick"); }
            @Override public void onPositive() { calls.add("onPositive"); }
            @Override public void onNegative() { calls.add("onNegative"); }
            @Override public void onCancelled() { calls.add("onCancelled"); }
            @Override public void onCancel() { calls.add("onCancel"); }
        };
    }

    @Test
    public void theFirstButtonIsThePositiveOneThoughItSitsInTheNegativeSlot() {
        // txt1's button reports BUTTON_NEGATIVE (see DialogBuilder.setPositiveButtonText).
        ConfirmDialog d = dialog(false);
        // Each button calls its click hook first and its plain hook second.
        d.onClick(d.createDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("onPositiveClick", "onPositive"), calls);

        // Cleared so that the next check sees only the second click's calls.
        calls.clear();
        d.onClick(d.createDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("onNegativeClick", "onNegative"), calls);
    }

    @Test
    public void cancellingCallsBothCancelHooks() {
        ConfirmDialog d = dialog(true);
        // Cancelling runs onCancelled before onCancel.
        d.onCancel(d.createDialog());
        assertEquals(List.of("onCancelled", "onCancel"), calls);
    }
}

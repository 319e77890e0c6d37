/*
 * Robolectric tests of point-card activation. submit types a code into the card field, taps submit
 * and returns the text of the ConfirmDialog that follows. The tests expect a 20-digit code to be
 * refused and a 4-digit code to be called invalid.
 */
package com.melrelix.insurance.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PointCardActivateTest {

    private static String submit(String code) {
        PointCardActivate activity = Robolectric.buildActivity(PointCardActivate.class).setup().get();
        ((EditText) activity.findViewById(IdRes.et_pointcard)).setText(code);
        activity.findViewById(IdRes.layout_poincard_submit).performClick();
        // Takes the most recently shown dialog; the cast fails if the screen showed some other
        // dialog type.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        return dialog.getTextView().getText().toString();
    }

    private static String text(int id) {
        // Resolves through the application's resources, so the expected text follows the test's
        // locale.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aWellFormedCardIsRefused() {
        assertEquals(text(R.string.ins_pointcard_refused), submit("12345678901234567890"));
    }

    @Test
    public void aShortCodeIsInvalid() {
        assertEquals(text(R.string.ins_pointcard_code_invalid), submit("1234"));
    }
}

package com.jallaren.antivirus.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melrelix.antivirus20.R;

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
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name + ":" + (v.getId() == R.id.left_button ? "left" : "right"));
            }
        };
    }

    @Test
    public void okNamesTheFirstButtonAndCancelTheSecond() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "Title", "Message", "Open", "Cancel");
        dialog.setOkListener(record("ok"));
        dialog.setCancelListener(record("cancel"));
        dialog.findViewById(R.id.left_button).performClick();
        dialog.findViewById(R.id.right_button).performClick();
        assertEquals(List.of("ok:left", "cancel:right"), calls);

        calls.clear();
        dialog.setPositiveButtonListener(record("positive"));
        dialog.setSecondButtonListener(record("second"));
        dialog.findViewById(R.id.left_button).performClick();
        dialog.findViewById(R.id.right_button).performClick();
        assertEquals(List.of("positive:left", "second:right"), calls);

        calls.clear();
        dialog.setButtonListener(record("both"));
        dialog.findViewById(R.id.left_button).performClick();
        dialog.findViewById(R.id.right_button).performClick();
        assertEquals(List.of("both:left", "both:right"), calls);
    }

    @Test
    public void showMessageShowsOneButtonThatCloses() {
        ConfirmDialog dialog = ConfirmDialog.showMessage(activity, "No SD card", R.string.more_app_name,
                R.string.more_label_ok);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.right_button).getVisibility());
        dialog.findViewById(R.id.left_button).performClick();
        assertFalse(dialog.isShowing());
    }
}

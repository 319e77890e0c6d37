/*
 * Builds CustomDialog inside a Robolectric activity in two ways. The Builder takes a layout and
 * wires listeners to views by id, while the DialogBuilder from newBuilder takes message and button
 * text resources. Each test shows the dialog, clicks a button it finds by id and checks whether
 * the dialog is still showing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melrelix.antivirus20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void builderShowsItsLayoutAndWiresTheButtonById() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the view it was handed.
        final View[] clicked = new View[1];
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setLayout(R.layout.custom_dialog_2button)
                .setCancelable(false)
                .setButton(R.id.left_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = v;
                    }
                }).create();
        dialog.show();
        assertTrue(dialog.isShowing());

        View left = dialog.findViewById(R.id.left_button);
        assertNotNull(left);
        // The listener must receive the very view that was clicked, which assertSame checks by
        // identity.
        left.performClick();
        assertSame(left, clicked[0]);

        // Not cancelable: back leaves it up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOkButtonWithoutListenerShowsAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog.DialogBuilder builder = CustomDialog.newBuilder(activity);
        builder.setMessage(R.string.failed_connect_server);
        // The button gets a null listener, yet the test expects a click on the button row to close
        // the dialog.
        builder.setPositiveButton(R.string.strategyOk, null);
        CustomDialog dialog = builder.create();
        dialog.show();

        // Once a button is set, the button row must be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_layout).getVisibility());
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Robolectric test of how ProgDlgActivity's handler drives its progress dialogs. send posts one
 * message and idles the main looper, so each step has run before the next check. Messages 6, 8 and
 * 9 first show the screen's progressDialog, set its max and set its progress. Once progressHelper
 * is set, the same messages act on the helper's own dialog.
 */
package com.jallaren.antivirus.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgDlgActivityTest {

    private static void send(ProgDlgActivity screen, int what, int value) {
        // value goes into arg1 and arg2 is 0. sendMessage only queues the message; the idle below
        // handles it.
        screen.getHandler().sendMessage(Message.obtain(null, what, value, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A contacts transfer's start, size and amount done (6, 8, 9) reach the screen's dialog. */
    @Test
    public void transferStepsDriveTheScreensProgressDialog() {
        ProgDlgActivity screen = Robolectric.buildActivity(ProgDlgActivity.class).setup().get();
        // A show that comes before the screen has a dialog is dropped.
        send(screen, 1, 0);
        // Setting the field directly gives message 6 a dialog to show.
        screen.progressDialog = new app.dialog.ProgressDialog(screen);
        screen.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        send(screen, 6, 0);
        // The 4096 sent in arg1 becomes the max, and the 1024 sent next becomes the progress.
        send(screen, 8, 4096);
        send(screen, 9, 1024);
        assertTrue(screen.progressDialog.isShowing());
        assertEquals(4096, screen.progressDialog.getMax());
        assertEquals(1024, screen.progressDialog.getProgress());

        // The older contact screens keep their dialog in the progress helper.
        screen.progressHelper = new ProgressDialogHelper(screen, R.string.app_name, screen.getHandler());
        screen.progressHelper.setDialogStyle(ProgressDialog.STYLE_HORIZONTAL);
        send(screen, 6, 0);
        send(screen, 8, 300);
        // The latest dialog is the one the helper put up, with the max 300 from the message sent
        // above.
        ProgressDialog helperDialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(helperDialog != screen.progressDialog && helperDialog.isShowing());
        assertEquals(300, helperDialog.getMax());
    }
}

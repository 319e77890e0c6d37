package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.LoadingDialogListener;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.ui.dialog.RespListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wait dialogs: ProgressDialog and the two that report back, ProgressDialog2 and LoadingDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDialogBuiltNotCancelableIgnoresBack() {
        ProgressDialog dialog = new ProgressDialog(activity, "Restoring", false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        ProgressDialog cancelable = new ProgressDialog(activity, "Deleting", true);
        cancelable.show();
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
    }

    @Test
    public void progressDialog2TellsItsListenerWhenCancelled() {
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.setRespListener(new RespListener() {
            @Override public void onRespCancel() { calls.add("cancel"); }
            @Override public void onRespConfirm() { calls.add("confirm"); }
        });
        dialog.show();
        dialog.dismiss();
        assertTrue(calls.isEmpty());

        dialog.show();
        dialog.onBackPressed();
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogReportsCancelThenCloseAndAPlainCloseAlone() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setListener(new LoadingDialog.ProgressDialogListener() {
            @Override public void onProgressCancel() { calls.add("progressCancel"); }
            @Override public void onProgressDone() { calls.add("progressDone"); }
        });
        dialog.show();
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("progressCancel", "progressDone"), calls);

        calls.clear();
        dialog.setListener(new LoadingDialogListener() {
            @Override public void onDismiss() { calls.add("dismiss"); }
            @Override public void onCancel() { calls.add("cancel"); }
        });
        dialog.show();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("progressDone", "dismiss"), calls);
    }
}

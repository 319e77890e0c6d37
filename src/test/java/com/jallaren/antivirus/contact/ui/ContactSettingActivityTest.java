/*
 * Runs ContactSettingActivity under Robolectric. For a signed-in user, the auto-backup checkbox
 * (wifi_button) toggles the need_auto_backup contact preference and its own checked state
 * together. Without an account, the same click leaves the preference off and opens
 * SignInChoiceActivity instead. Confirming log-out clears the account and finishes the activity.
 * Stores are reset before each test.
 */
package com.jallaren.antivirus.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;

import com.jallaren.antivirus.account.ui.SignInChoiceActivity;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactSettingActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads need_auto_backup with a default of false, so a preference that was never written
     * counts as off.
     */
    private boolean autoBackup() {
        return NQSPFManager.getInstance(context).contactPrefs.getBoolean(EnumContact.need_auto_backup, false);
    }

    @Test
    public void autoBackupSwitchIsStoredForASignedInUser() {
        // The account is set before the activity is built, so the activity starts in the signed-in
        // state.
        AccountPrefs.setAccount(context, "ann@example.com");
        ContactSettingActivity activity = Robolectric.buildActivity(ContactSettingActivity.class).setup().get();
        CheckBox wifi = (CheckBox) activity.findViewById(R.id.wifi_button);

        // Two clicks check both directions: the first must turn the preference and checkbox on,
        // the second must turn both off.
        wifi.performClick();
        assertTrue(autoBackup());
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(autoBackup());
        assertFalse(wifi.isChecked());
    }

    @Test
    public void autoBackupSwitchWithoutAccountOpensSignIn() {
        // No account is set in this test, so the click takes the sign-in path.
        ContactSettingActivity activity = Robolectric.buildActivity(ContactSettingActivity.class).setup().get();
        activity.findViewById(R.id.wifi_button).performClick();

        assertFalse(autoBackup());
        assertEquals(SignInChoiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingLogOutClearsTheAccountAndCloses() {
        AccountPrefs.setAccount(context, "ann@example.com");
        ContactSettingActivity activity = Robolectric.buildActivity(ContactSettingActivity.class).setup().get();
        activity.findViewById(R.id.contacts_log_out).performClick();
        // The log-out click shows a confirmation dialog, and the test confirms it through the
        // dialog's left button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.left_button).performClick();

        assertTrue(AccountPrefs.isNotLoggedIn(context));
        assertTrue(activity.isFinishing());
    }
}

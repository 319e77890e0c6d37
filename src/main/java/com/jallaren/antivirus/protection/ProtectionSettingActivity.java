/*
 * Shows the financial-account protection settings page with two image switches: the protection
 * switch and the tips switch. Both states live in the settingTagPrefs store and are re-read into
 * fields by refreshSwitches, which also repaints the switches. onClick toggles the field, writes
 * it back and refreshes. Only members may change protection. Non-members get an upgrade dialog
 * that can start the login flow, and onNetConnectFail offers a retry of that flow.
 */
package com.jallaren.antivirus.protection;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;

import app.dialog.ActionDialog;

import com.jallaren.antivirus.util.AndroidVersion;

import login.LoginLauncher;

/************************************************************************
 * Protection setting page.<br/>
 ***************************************************************/
public class ProtectionSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipsText;
    private ImageView protectionButton;
    private ImageView tipsButton;

    /**
     * Cached copy of the stored protection flag. refreshSwitches overwrites it, so the initial
     * false only matters before onCreate finishes.
     */
    private boolean financeProtectionEnabled = false;
    /**
     * Cached tip flag. Its stored default is true, so the tip counts as enabled until the user
     * turns it off.
     */
    private boolean financeTipEnabled;
    private PreferenceStore settingsStore;

    private ActionDialog memberDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protection_setting_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.protection_title_setting);
        // Every read and write of the two switches goes through this one store, so the UI and the
        // persisted values stay in step.
        settingsStore = NQSPFManager.getInstance(mContext).settingTagPrefs;

        protectionButton = (ImageView) findViewById(R.id.button_protection);
        protectionButton.setOnClickListener(this);

        tipsButton = (ImageView) findViewById(R.id.button_tips);
        tipsButton.setOnClickListener(this);

        tipsText = (TextView) findViewById(R.id.textview_tips);

        // Called here and again in onResume, so the switches pick up changes made while the page
        // was in the background, such as after returning from login.
        refreshSwitches();
    }

    @Override
    public void finish() {
        // Every exit, by back key or otherwise, reports result code 100 to the caller.
        setResult(100);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Reads protection (default false) and tip (default true), then paints the UI. Tips shows on
     * only when both flags are true. For example, protection false with tip true shows tips off.
     * Without protection, the tips label is greyed and its switch is not clickable.
     */
    private void refreshSwitches() {
        financeProtectionEnabled = settingsStore.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, Boolean.FALSE);
        financeTipEnabled = settingsStore.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection_tip, Boolean.TRUE);

        if (!financeTipEnabled || !financeProtectionEnabled) {
            tipsButton.setBackgroundResource(R.drawable.switch_off);
        } else {
            tipsButton.setBackgroundResource(R.drawable.switch_on);
        }

        if (financeProtectionEnabled) {
            protectionButton.setBackgroundResource(R.drawable.switch_on);
            tipsText.setTextColor(getResources().getColor(R.color.nq_333333));
            tipsButton.setClickable(true);
        } else {
            protectionButton.setBackgroundResource(R.drawable.switch_off);
            tipsText.setTextColor(getResources().getColor(R.color.nq_ff888888));
            tipsButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_protection) {
            // Membership is checked on every press, so a user who becomes a member while the page
            // is open can toggle without reopening it.
            if (MemberPrefs.isMember(getApplicationContext())) {
                financeProtectionEnabled = !financeProtectionEnabled;
                settingsStore.setBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, financeProtectionEnabled);
                // Turning protection off writes the current in-memory tip value back, so the
                // stored tip preference survives for when protection is switched on again.
                if (!financeProtectionEnabled) {
                    settingsStore.setBoolean(NQSPFManager.EnumSettingTag.finance_account_protection_tip, financeTipEnabled);
                }

                refreshSwitches();
            } else {
                memberDialog = new ActionDialog(this,
                        getString(R.string.more_updata_member_dialog_title),
                        getString(R.string.more_financial_security_protection_guidetomember_desc),
                        getString(R.string.more_label_cancel),
                        getString(R.string.scan_label_view_detail));
                memberDialog.setButtonListeners(new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        int id = v.getId();
                        // Cancel reports its event and only closes the dialog.
                        if (id == R.id.left_button) { // cancel
                            EventReporter.report(mContext, "11901");
                            memberDialog.dismiss();
                        } else if (id == R.id.right_button) { // view detail
                            // Without a network only a toast is shown. The dialog is dismissed in
                            // both branches.
                            if (!AndroidVersion.isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, R.string.more_send_receive_net_error_toast,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                EventReporter.report(mContext, "11900");
                                LoginLauncher.launch(ProtectionSettingActivity.this, mContext,
                                        117);
                            }
                            memberDialog.dismiss();
                        }
                    }
                });

                memberDialog.show();
            }
            // Reported for every press of the protection switch, whether or not the user is a
            // member.
            EventReporter.report(mContext, "12203");
        } else if (id == R.id.button_tips) {
            // Tip changes are ignored while protection is off. This matches the switch being
            // unclickable in that state.
            if (financeProtectionEnabled) {
                financeTipEnabled = !financeTipEnabled;
                settingsStore.setBoolean(NQSPFManager.EnumSettingTag.finance_account_protection_tip, financeTipEnabled);
                refreshSwitches();
            }
        }
    }

    @Override
    public void onNetConnectFail(int requestFrom) {
        // Closes any open member dialog first, so two dialogs are not stacked when the connection
        // fails.
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
        ConfirmDialog tempDialog = new ConfirmDialog(ProtectionSettingActivity.this,
                getString(R.string.scan_label_view_detail),
                getString(R.string.more_network_connect_fail),
                getString(R.string.more_retry_download),
                getString(R.string.more_label_cancel)) {

            // The negative action relaunches login with the same arguments as the view-detail
            // button.
            @Override public void onNegativeClick() {
                LoginLauncher.launch(ProtectionSettingActivity.this, mContext,
                        117);
            }

        };
        tempDialog.showDialog();
    }
}

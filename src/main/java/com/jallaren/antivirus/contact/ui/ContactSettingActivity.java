/*
 * Settings screen for contact backup: it toggles a stored auto-backup flag, opens the
 * password-change screen or a privacy page, and offers logging out. onCreate registers four views
 * with this activity as their click listener. onResume redraws the switch from the stored flag and
 * shows or hides the account rows by sign-in state, and onClick dispatches on view id. Turning
 * auto-backup on requires a signed-in account; otherwise the flag is forced off and the sign-in
 * choice screen opens.
 */
package com.jallaren.antivirus.contact.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.account.OAuthProcessor;
import com.jallaren.antivirus.account.ui.AccountChangePassword;
import com.jallaren.antivirus.account.ui.SignInChoiceActivity;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.melrelix.antivirus20.R;

public class ContactSettingActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout changePasswordItem;
	private CheckBox wifiSwitch;
	private TextView accountInfoText;
	private RelativeLayout privacyItem;
	private RelativeLayout logOutItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_setting_main);
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(getResources().getString(
				R.string.contacts_text_backuprestore));
		accountInfoText = (TextView) findViewById(R.id.account_info_text);
		changePasswordItem = (RelativeLayout) findViewById(R.id.change_password);
		changePasswordItem.setOnClickListener(this);
		privacyItem = (RelativeLayout) findViewById(R.id.privacy_protection);
		privacyItem.setOnClickListener(this);
		wifiSwitch = (CheckBox) findViewById(R.id.wifi_button);
		wifiSwitch.setOnClickListener(this);
		logOutItem = (RelativeLayout) findViewById(R.id.contacts_log_out);
		logOutItem.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The switch is redrawn on every resume so it matches the stored flag after returning from
		// sign-in or other screens; a missing value reads as off.
		if (NQSPFManager.getInstance(mContext).contactPrefs.getBoolean(
				EnumContact.need_auto_backup, false)) {
			wifiSwitch.setChecked(true);
			wifiSwitch.setBackgroundResource(R.drawable.switch_on);
		} else {
			wifiSwitch.setChecked(false);
			wifiSwitch.setBackgroundResource(R.drawable.switch_off);
		}
		// without a signed-in account, hide the account items
		if (AccountPrefs.isNotLoggedIn(mContext)) {
			// Signed out, the log-out row, the password row and the account name are all hidden.
			logOutItem.setVisibility(View.GONE);
			changePasswordItem.setVisibility(View.GONE);
			accountInfoText.setVisibility(View.GONE);
		} else {
			logOutItem.setVisibility(View.VISIBLE);
			 // Any account_type other than 0 hides the password-change row, while the account name
			 // is still shown.
			 if (NQSPFManager.getInstance(mContext).accountPrefs.getInt(
					 EnumAccount.account_type) != 0) {
				changePasswordItem.setVisibility(View.GONE);
			 } else {
				changePasswordItem.setVisibility(View.VISIBLE);
			}
			accountInfoText.setVisibility(View.VISIBLE);
			accountInfoText.setText(AccountPrefs.getAccountName(mContext));
		}
	}

	@Override
	protected void onClickNaviUp() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the four views registered in onCreate reach this switch; any other id falls through
		// with no action.
		switch (v.getId()) {
		case R.id.change_password:
			Intent intent = new Intent(mContext, AccountChangePassword.class);
			startActivity(intent);
			break;
		case R.id.contacts_log_out:
			showLogOutDialog();
			break;
		case R.id.wifi_button:
			toggleAutoBackup();
			break;
		case R.id.privacy_protection:
			openPrivacyPolicy();
			break;
		}
	}
	
	private void openPrivacyPolicy(){
		// Opens the privacy page with an ACTION_VIEW intent, so whichever app handles the link
		// shows it.
		Uri uri = Uri.parse("https://www.vendor.example/privacy.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void toggleAutoBackup() {
		// Signed-out users cannot enable auto-backup: the flag is stored as false and sign-in
		// opens instead of a toggle.
		if (AccountPrefs.isNotLoggedIn(mContext.getApplicationContext())) {
			wifiSwitch.setChecked(false);
			NQSPFManager.getInstance(mContext).contactPrefs.putBoolean(
					EnumContact.need_auto_backup, false);
			Intent intent = new Intent(mContext, SignInChoiceActivity.class);
			startActivity(intent);
		} else {
			// Flips the stored flag, then sets the check state and background explicitly. A
			// CheckBox already toggles itself on click, so setChecked keeps it equal to the stored
			// value.
			if (NQSPFManager.getInstance(mContext).contactPrefs.getBoolean(
					EnumContact.need_auto_backup, false)) {
				NQSPFManager.getInstance(mContext).contactPrefs.putBoolean(
						EnumContact.need_auto_backup, false);
				wifiSwitch.setChecked(false);
				wifiSwitch.setBackgroundResource(R.drawable.switch_off);
			} else {
				NQSPFManager.getInstance(mContext).contactPrefs.putBoolean(
						EnumContact.need_auto_backup, true);
				wifiSwitch.setChecked(true);
				wifiSwitch.setBackgroundResource(R.drawable.switch_on);
			}
		}
	}

	private void showLogOutDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(
				this, 
				getString(R.string.contacts_eixt_account), 
				getString(R.string.contacts_eixt_account_prompt), 
				getString(R.string.more_dialog_btn_net_exit), 
				getString(R.string.more_label_cancel));

		// Cancel only closes the dialog; the positive button alone logs out.
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Passes an empty account name to AccountPrefs before OAuthProcessor.logout, then
				// closes the settings screen.
				AccountPrefs.setAccount(mContext, "");
				OAuthProcessor.logout(mContext);
				finish();
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

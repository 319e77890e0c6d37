/*
 * Runs as a title-less activity whose only content is a dialog saying internet protection is
 * enabled. A checkbox in the dialog lets the user stop future reminders. Pressing the button
 * stores the checkbox state as the notRemind config flag and closes the activity. Cancelling the
 * dialog just closes it.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;

import app.dialog.CustomDialog;

/******************************************************************
 * Shows a dialog telling the user that internet protection is enabled,
 * with an option not to be reminded again.<br/>
 ******************************************************************/
public class WebProtect extends Activity {

	/**
	 * Application context, used both to inflate the dialog view and to write preferences.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		AdUtil2.onActivityCreate(this);
		showProtectionDialog();
	}
	
	private void showProtectionDialog() {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent because the view is handed to the dialog builder as custom
		// content.
		final View view = inflater.inflate(R.layout.protection_web_dalog,
				null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		new CustomDialog.DialogBuilder(this)
				.setMessage(R.string.protection_internet_protection_enabled)
				.setCustomView(view)
				.setNegativeButton(R.string.software_know_btn, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both branches write the flag, so each button press replaces
								// whatever choice was stored before.
								if (checkBox.isChecked()) {

									ConfigPrefs
											.setBoolean(context,
													NQSPFManager.EnumIMConfig.notRemind,
													true);
								} else {
									ConfigPrefs
											.setBoolean(context,
													NQSPFManager.EnumIMConfig.notRemind,
													false);
								}
								finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

							// Cancelling, for example with the back key, finishes without touching
							// notRemind.
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * An activity that exists only to show a one-button ActionDialog with a reminder about vibration
 * on a connected call, and that finishes itself when the button is pressed or the dialog is
 * cancelled.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.library.ad.AdUtil2;
import com.melrelix.antivirus20.R;

import app.dialog.ActionDialog;

public class CallVibrateDialog extends Activity {
	private ActionDialog dialog = null;

	private void showDialog() {
		dialog = new ActionDialog(this, getString(R.string.more_app_name),
				getString(R.string.more_phonecall_connected_vibrate_reminder),
				getString(R.string.more_label_ok));
		dialog.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only button: it closes the dialog and the activity together.
				dialog.dismiss();
				CallVibrateDialog.this.finish();
			}
		});
		// Back or an outside touch cancels the dialog; finishing here keeps the empty activity
		// from staying open.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CallVibrateDialog.this.finish();
			}
		});
		dialog.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdUtil2.attach(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showDialog();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so its window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}

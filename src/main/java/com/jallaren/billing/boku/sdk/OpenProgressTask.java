package com.jallaren.billing.boku.sdk;

import android.app.ProgressDialog;

/** Shows the waiting dialog with the page's progress message (on the UI thread). */
class OpenProgressTask implements Runnable {
	private final BokuPaymentActivity activity;

	OpenProgressTask(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.prgressDialogShow) {
			return;
		}
		activity.waitProcessDialog = new ProgressDialog(activity);
		activity.waitProcessDialog.setMessage(activity.progressMessage);
		activity.waitProcessDialog.setCancelable(false);
		activity.waitProcessDialog.show();
		activity.prgressDialogShow = true;
	}
}

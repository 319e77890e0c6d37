package com.jallaren.antivirus.store.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;

/**
 * The safe-download page's progress dialog was cancelled: the request it waited for is dropped.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	DialogCancelListener(SafeDownloadActivity page) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppProtocolClient.cancelRequests();
	}
}

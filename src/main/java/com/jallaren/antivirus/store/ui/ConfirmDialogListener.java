package com.jallaren.antivirus.store.ui;

import android.view.View;

import com.melrelix.antivirus20.R;

/**
 * The buttons of the safe-download page's network dialog: confirm asks the server again, cancel
 * only closes it.
 */
class ConfirmDialogListener implements View.OnClickListener {
	private final SafeDownloadActivity page;

	ConfirmDialogListener(SafeDownloadActivity page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.confirmDialog.dismiss();
		if (v.getId() == R.id.left_button) {
			page.handleNetworkState();
		}
	}
}

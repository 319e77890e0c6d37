package com.melrelix.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.melrelix.insurance.ColorIds;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.common.DialogTypes;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.util.EventTracker;

public class DialogActivity extends Activity {
	private CommonDialog dialog;

	private void showWebDialog(String title, final String webMessage,
			final int notificationId) {
		WebView web = new WebView(this);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.setBackgroundColor(getResources().getColor(ColorIds.web_background));
		web.loadDataWithBaseURL(null, "<div style=\"color: #000000\">"
				+ webMessage + "</div>", "text/html", "utf-8", null);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(web);
        layout.setPadding(0, 25, 0, 0);
		CommonDialogBuilder builder = CommonDialog.builder(this);
		builder.setTitle(title);
		builder.setView(layout);
        builder.setPositiveButton(StringRes.dialog_close,
                new WebDialogConfirmListener(this, notificationId));
		builder.setOnCancelListener(new WebDialogCancelListener(this,
				notificationId));
		builder.create().show();
	}

	private void showCancelableWebDialog(String title,
			final String webMessage, final int notificationId) {
		WebView web = new WebView(getApplicationContext());
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.setBackgroundColor(getResources().getColor(ColorIds.web_background));
		web.loadDataWithBaseURL(null, "<div style=\"color: #000000\">"
				+ webMessage + "</div>", "text/html", "utf-8", null);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(web);
        layout.setPadding(0, 25, 0, 0);
		final int actionCode = notificationId == 100000 ? 5 : 4;
		CommonDialogBuilder builder = CommonDialog.builder(this);
		builder.setTitle(title);
		builder.setView(layout);
        builder.setPositiveButton(StringRes.message_accept,
                new MessageConfirmListener(this, notificationId, actionCode,
                        notificationId));
        builder.setNegativeButton(getString(StringRes.message_decline),
                new MessageDeclineListener(this, notificationId));
		dialog = builder.create();
		dialog.setOnCancelListener(new MessageCancelListener(this,
				notificationId));

		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String notificationTitle = intent
				.getStringExtra("dialogtitle");
		String notificationContent = intent
				.getStringExtra("dialogmessage");
		int notificationId = intent.getIntExtra(
				"notificationID", 0);
		int mode = intent.getIntExtra("dialogType",
				DialogTypes.TYPE_DEFAULT);
		if (notificationTitle == null || notificationTitle.length() < 0) {
			notificationTitle = this.getString(StringRes.default_message_title);
		}

		if (mode == DialogTypes.TYPE_NOTICE) {
			showWebDialog(notificationTitle, notificationContent,
					notificationId);
		} else if (mode == DialogTypes.TYPE_SIMPLE) {
			showWebDialog(notificationTitle, notificationContent,
					notificationId);
		} else if (mode == DialogTypes.TYPE_CHOICE) {
			showCancelableWebDialog(notificationTitle, notificationContent,
					notificationId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        EventTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        EventTracker.onResume(this);
	}

}

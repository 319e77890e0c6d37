/*
 * Base activity whose progress dialog is driven by integer message codes sent to a handler. A
 * subclass assigns progressDialog and posts messages, and the handler applies each code to the
 * dialog. Lifecycle callbacks keep the resumed and destroyed flags, which the handler checks
 * before touching the dialog. onDestroy dismisses the dialog so that no late message can reach it.
 * Task completion and custom codes are forwarded to the overridable onTaskFinished and
 * onCustomMessage hooks.
 */
package com.jallaren.antivirus.contact.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.jallaren.antivirus.log.ActivityStats;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.melrelix.antivirus20.R;

import java.lang.ref.WeakReference;

/**
 * Base activity for the contact module that shows a progress dialog driven by
 * handler messages.
 */
public class ContactCommonDlgActivity extends Activity {

	/**
	 * The handler reads this flag, and most message codes are ignored while it is false. It is set
	 * true in onCreate and onResume and false in onDestroy.
	 */
	protected boolean resumed = true;
	protected boolean destroyed = false;

	protected String title = "";
	// the progress dialog for the task
	protected ConfirmDialog progressDialog = null;
	/**
	 * These texts are kept across messages: codes 8 and 9 reapply them to the dialog only when
	 * they are non-empty, and code 7 resets both to empty.
	 */
	protected String progressText = "";
	protected String progressSubText = "";

	protected final DialogHandler handler = new DialogHandler(this);
	/**
	 * A cancel on a dialog goes through dismissDialog, so progressDialog is cleared as well as
	 * hidden.
	 */
	protected final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface di) {
			dismissDialog();
		}
	};

	// inner class for the activity to show dialog
	static class DialogHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still queued; once
		 * the reference is cleared, handleMessage returns early.
		 */
		WeakReference<ContactCommonDlgActivity> activityRef = null;

		public DialogHandler(ContactCommonDlgActivity activity) {
			activityRef = new WeakReference<ContactCommonDlgActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactCommonDlgActivity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			// Once onDestroy has run, every code is dropped, including 11 and 12.
			if (activity == null || activity.destroyed) {
				return;
			}
			switch (msg.what) {
			case 6: // show the dialog
				if (activity.resumed && activity.progressDialog != null) {
					activity.progressDialog.show();
				}
				break;
			case 7: // clear the dialog data
				if (activity.resumed && activity.progressDialog != null) {
					// Resets the bar to a 0-of-100 state and sets the percent label to the
					// formatted 0 value.
					activity.progressDialog.getProgressBar().setMax(100);
					activity.progressDialog.getProgressBar().setProgress(0);
					activity.progressText = "";
					activity.progressDialog.getProgressTextView().setText(
							activity.progressText);
					activity.progressSubText = "";
					activity.progressDialog.getProgressSubTextView().setText(
							activity.progressSubText);
					activity.progressDialog
							.getPercentTextView()
							.setText(
									activity.getString(
											R.string.contacts_backup_progress, 0));
				}
				break;
			case 8: // set the dialog total
				if (activity.resumed && activity.progressDialog != null) {
					// arg1 carries the total; for example, arg1 = 40 gives max 40, and a later
					// code 9 with arg1 = 10 draws the bar a quarter full.
					activity.progressDialog.getProgressBar().setMax(msg.arg1);
					activity.progressDialog.getProgressBar().setProgress(0);
					// An empty text leaves the view showing whatever it showed before.
					if (!TextUtils.isEmpty(activity.progressText)) {
						activity.progressDialog.getProgressTextView().setText(
								activity.progressText);
					}
					if (!TextUtils.isEmpty(activity.progressSubText)) {
						activity.progressDialog.getProgressSubTextView()
								.setText(activity.progressSubText);
					}
				}
				break;
			case 9: // update the dialog progress
				if (activity.resumed && activity.progressDialog != null) {
					activity.progressDialog.getProgressBar().setProgress(msg.arg1);
					if (!TextUtils.isEmpty(activity.progressText)) {
						activity.progressDialog.getProgressTextView().setText(
								activity.progressText);
					}
					if (!TextUtils.isEmpty(activity.progressSubText)) {
						activity.progressDialog.getProgressSubTextView()
								.setText(activity.progressSubText);
					}
				}
				break;
			case 10: // cancel the dialog
				// dismiss the progress dialog
				if (activity.progressDialog != null && activity.resumed) {
					activity.dismissDialog();
				}
				break;
			case 11: // the task is finished
				// Unlike the dialog codes, this runs even when not resumed, as long as the
				// activity is not destroyed.
				activity.onTaskFinished();
				break;
			case 12: // custom message for subclasses
				if (activity.resumed) {
					activity.onCustomMessage(msg);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * On Create call back
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resumed = true;
		destroyed = false;
	}

	/**
	 * On Resume call back
	 */
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
		ActivityStats.onActivityResume(this);
	}

	/**
	 * On Start call back
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onSessionStart(this);
	}

	/**
	 * On Stop call back
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onSessionStop(this);
	}

	/**
	 * On Pause call back
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ActivityStats.onActivityPause(this);
	}

	/**
	 * On Destroy call back
	 */
	@Override
	protected void onDestroy() {
		// The flags are set before the dismiss, so any message handled after this point is
		// ignored.
		resumed = false;
		destroyed = true;
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * Dismiss the progress dialog for the task
	 */
	private void dismissDialog() {
		// progressDialog is nulled even when it was not showing, so codes 6 to 10 do nothing until
		// a new dialog is assigned.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Hook for message code 11; it does nothing here.
	 */
	protected void onTaskFinished() {
	}

	protected void onCustomMessage(Message msg) {
	}

}

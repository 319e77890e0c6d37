package com.jallaren.antivirus.ui.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import java.lang.ref.WeakReference;

import app.dialog.ProgressDialog;
import scan.report.LogFacade;

public class ProgDlgActivity extends Activity {
	private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	protected boolean active = true;

	protected boolean finishing = false;

	protected ProgressDialog progressDialog = null;

	/** A question a screen puts over its progress; the screen closes it when it finishes. */
	protected android.app.Dialog promptDialog = null;

	protected String message = "";

	protected String title = "";

	protected String hint = "";

	protected int progress = 0;

	// Progress texts a screen builds for its dialog, e.g. "1.2MB/3.4MB" and "35%".
	protected String progressText = "";

	protected String progressPercent = "";

	/** The text of the screen's progress dialog. */
	protected String progressMessage = "";

	/**
	 * True from onCreate until the screen clears it, as on a cancel; late results check it.
	 */
	protected boolean running = false;

	/**
	 * True between onStop and the next onStart: no dialog should be opened then.
	 */
	protected boolean stopped = false;

	protected final MessageHandler handler = new MessageHandler(this);

	/** The progress dialog of a contacts task, set by the screen that runs one. */
	public com.jallaren.antivirus.common.ProgressDialogHelper progressHelper = null;

	/** The screen's handler, for the tasks and listeners a screen hands its work to. */
	public Handler getHandler() {
		return handler;
	}

	// Only resets the orientation when lockOrientation() had fixed it.
	protected void restoreOrientation() {
		// Setting UNSPECIFIED undoes the lock and lets the system pick the orientation again.
		if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			setRequestedOrientation(savedOrientation);
		}
	}

	protected void onProgressMessage(Message msg) {
	}

	protected void onCustomMessage(Message msg) {
	}

	protected void onTaskFinished() {
	}

	protected void onDialogCancelled() {
	}

	/** The user cancelled the progress dialog (see LoadingDialog.create). */
	protected void onProgressCancelled() {
	}

	/** The progress dialog has closed, after a cancel too (see LoadingDialog.create). */
	protected void onProgressClosed() {
	}

	/**
	 * Only a free orientation is locked, to match the current shape. For example, 480x800 locks to
	 * portrait, and a square screen also counts as portrait. A fixed orientation is kept and later
	 * left alone by restoreOrientation().
	 */
	protected void lockOrientation() {
		savedOrientation = this.getRequestedOrientation();
		if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = this.getWindowManager().getDefaultDisplay();
			display.getMetrics(outMetrics);
			if (outMetrics.widthPixels <= outMetrics.heightPixels) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	protected void onProgressUpdated(int progress) {
	}

	protected void onTextUpdated(String text) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses have to call
		// this before setContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		active = true;
		finishing = false;
		running = true;
	}

	@Override
	protected void onDestroy() {
		// The flags are set before the dialog is dismissed so that messages still queued on the
		// handler are dropped.
		active = false;
		finishing = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogFacade.startActivityLog(this);
	}

	@Override
	protected void onResume() {
		active = true;
		super.onResume();
		LogFacade.stopActivityLog(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		LogFacade.initLogging(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		LogFacade.stopLogging(this);
	}

	/**
	 * It is static and holds the activity weakly so that queued messages do not keep a destroyed
	 * activity in memory.
	 */
	public static class MessageHandler extends Handler {
		WeakReference activityRef = null;

		MessageHandler(ProgDlgActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			ProgDlgActivity activity = null;
			if (activityRef != null) {
				activity = (ProgDlgActivity) activityRef.get();
			}

			// Messages arriving after onDestroy() or after the activity is collected are ignored.
			if (activity == null || activity.finishing) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (activity.active && activity.progressDialog != null) {
					activity.lockOrientation();
					activity.progressDialog.show();
				}
				break;
			case 4:
				if (activity.progressDialog != null && activity.active) {
					activity.progressDialog.dismiss();
				}
				// The dialog reference is cleared even while inactive, so a later what == 3
				// message does nothing.
				activity.progressDialog = null;

				if (activity.active) {
					activity.restoreOrientation();
				}
				break;
			case 3:
				if (activity.active && activity.progressDialog != null) {
					// A null obj keeps the previous message text.
					if (msg.obj != null) {
						activity.message = (String) msg.obj;
					}
					activity.progressDialog.updateMessage(activity.message);
				}

				break;
			case 6:
			case 8:
			case 9:
				// A contacts transfer: started, its size, the amount done, on the screen's dialog.
				if (activity.progressHelper != null) {
					activity.progressHelper.apply(msg);
				} else if (activity.progressDialog != null && activity.active) {
					if (msg.what == 6) {
						activity.progressDialog.show();
					} else if (msg.what == 8) {
						activity.progressDialog.setMax(msg.arg1);
					} else {
						activity.progressDialog.setProgress(msg.arg1);
					}
				}
				break;
			case 11:
				activity.onDialogCancelled();
				break;
			case 39:
				if (activity.active) {
					// For this code, obj carries the text and arg1 carries the progress value.
					final String text = (String) msg.obj;
					final int progress = msg.arg1;

					activity.onTextUpdated(text);
					activity.onProgressUpdated(progress);
				}
				break;
			case 5:
				activity.onTaskFinished();
				break;
			case 12:
				if (activity.active) {
					activity.onProgressMessage(msg);
				}

				break;
			case 13:
				activity.onCustomMessage(msg);
				break;
			case 10:
				activity.restoreOrientation();
				break;
			}
			// Runs for every code, including codes not listed in the switch.
			super.handleMessage(msg);
		}
	}
}

/*
 * Runs a contact backup to the server from a progress-dialog screen. onCreate builds the
 * SyncClient and preference stores, then may call prepareBackup, which shows the progress dialog
 * and posts BackupSettingsTask to the handler. Steps then arrive as handler messages whose arg1 is
 * an action code; onProgressMessage turns actions 33, 42 and 30 into an upload request (901) with
 * uploadContacts or BackupUploadTask. The server answers through the SyncListener callbacks, which
 * feed progress back to the handler and pick a result dialog through showStateDialog. Back or
 * cancel clears the client, cancels backupTask and ends the screen through action 38.
 */
package com.jallaren.antivirus.contact.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.contact.BackupTask;
import com.jallaren.antivirus.contact.ContactUtils;
import com.jallaren.antivirus.network.sync.SyncClient;
import com.jallaren.antivirus.network.sync.SyncListener;
import com.jallaren.antivirus.tracking.EventTracker;
import scan.report.LogDatabase;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.ui.dialog.ProgressTextDialog;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.PrefKeys3;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.antivirus.util.AccountKeys;

import java.util.Calendar;

public class ServerBackupDoing extends ProgDlgActivity implements SyncListener
{
	/**
	 * Static handle on the live instance: onCreate sets it, and finishBackup and
	 * markAutoBackupDone finish it and clear it.
	 */
	public static Activity backupActivity = null;
	/**
	 * When set before launch, onCreate clears it and shows the state 41 dialog instead of starting
	 * a backup.
	 */
	public static boolean pendingRetry = false;
	String backupName = "";
	SyncClient serverClient = null;
	BackupTask backupTask = null;
	private PreferenceStore settings;
	private PreferenceStore cipherHelper;
	/**
	 * Static, so it is shared by every instance; set just before showStateDialog, which reads it
	 * for states 30, 27, 34, 20 and 36.
	 */
	private static String dialogMessage = "";
	/**
	 * Reused for each upload request; uploadContacts clears it first so no key from an earlier
	 * attempt is sent again.
	 */
	private ContentValues uploadParams;
	/**
	 * Set from arg2 of action 33 or 30, then saved as the network backup count and formatted into
	 * the success message.
	 */
	private int contactCount = 0;
	String uploadFileName = "";
	private ConfirmDialog dialog = null;

	Context appContext = null;

	final android.view.View.OnClickListener closeClickListener = new BackupRetryListener(
			this);
	final android.view.View.OnClickListener okClickListener = new BackupOkListener(
			this);
	final android.view.View.OnClickListener firstBackupClickListener = new BackupFirstListener(
			this);
	final android.view.View.OnClickListener skipClickListener = new BackupSkipListener(
			this);
	final android.view.View.OnClickListener startBackupClickListener = new BackupStartListener(
			this);
	final android.view.View.OnClickListener laterClickListener = new BackupLaterListener(
			this);
	final android.view.View.OnClickListener retryClickListener = new BackupRetryDialogListener(
			this);
	private android.view.View.OnClickListener dismissClickListener = new BackupDismissListener(
			this);
	final DialogInterface.OnCancelListener cancelListener = new BackupCancelListener(
			this);
	final DialogInterface.OnCancelListener dialogCancelListener = new BackupDialogCancelListener(
			this);

	/**
	 * Called when the progress dialog stops; cancels the running request and task.
	 */
	@Override
	protected void onDialogCancelled(){
		
		DebugLog.log("xq", "progressTextDialogOnStop 11");
		
		// Stops the server request and the local task; nulling backupTask makes later cancel paths
		// skip it.
		if(serverClient!=null){
			DebugLog.log("xq", "yyyclear aa");
			serverClient.clear();
		}
		if(backupTask!=null){
			backupTask.cancel();
			backupTask = null;
		}
		
		super.onDialogCancelled();
	}

	@Override
	public void onTaskCompleted(int requestId, int resultCode)
	{
		DebugLog.log("xq", "yyyclear 77");
		// The client is cleared on every result before the code is examined.
		serverClient.clear();

		// Code 10 saves event 20, sends action 10, stores the count and backup time, clears
		// contactChanged, sets the next reminder and shows state 30.
		if (resultCode == 10)
		{
			LogDatabase.saveEvent(20, "",
					this.getFilesDir().getPath());
			AppInfoUtil.sendAction(handler, 10);
			settings.putString(PrefKeys3.contacts_network_num, contactCount + "");
			settings.putString(PrefKeys3.contacts_backup_time, ContactUtils.getCurrentTime());
			settings.putBoolean(PrefKeys3.contactChanged, false);

			// next reminder one week from now
			Calendar calendar = java.util.Calendar.getInstance();
			long millis = calendar.getTimeInMillis();
			// 7 * 24 * 3600000 = 604,800,000 ms, seven days; the product fits in an int and is
			// then added to the long time.
			settings.putLong(PrefKeys3.next_remind_time, millis + 7 * 24 * 3600000);

			EventTracker.getInstance(this).track(9);
			dialogMessage = getString(R.string.label_network_backup_sms_message,
					contactCount);

			
			    // Set false again in onCreate, so it is true only after a backup in this instance
			    // succeeds.
			    ContactMainActivity.backupCountKnown = true;
			
			showStateDialog(30);
		} else if (resultCode == 8)
		{
			ContactUtils.saveState(21,
					this.getFilesDir().getPath());
			AppInfoUtil.sendAction(handler, 14);
			dialogMessage = getString(R.string.label_connected_failed);
			showStateDialog(36);
		} else
		{
			showMessageDialog(getString(R.string.operate_server_error));
		}
	}

	@Override
	public void onTaskFailed(int requestId, int resultCode, String msg)
	{
		// Code 102 sends the user to sign-in and closes this screen; any other code shows the
		// server's message.
		if (resultCode == 102)
		{
			launchSignIn();
		} else
		{
			showMessageDialog(msg);
		}
	}

	@Override
	public void onUploadStarted(int requestId, long total)
	{
		progressDialog.getMessageView().setText(R.string.label_backuping);
		progressText = "0%";
		// The (int) cast keeps only the low 32 bits, so totals above Integer.MAX_VALUE do not pass
		// through unchanged.
		AppInfoUtil.sendActionWithValue(handler, 8, (int) total);
	}

	@Override
	public void onUploadProgress(int requestId, long pos, long total)
	{
		// Example: pos 512, total 2048 gives 51200 / 2048 = 25, so "25%"; the product is taken in
		// long, and a total of 0 is treated as 1 to avoid dividing by zero.
		progressText = (int) (pos * 100 / (total == 0 ? 1 : total)) + "%";
		AppInfoUtil.sendActionWithValue(handler, 9, (int) pos);
	}

	@Override
	protected void onProgressMessage(Message msg){

		int action = msg.arg1;

		switch (action)
		{
		// Action 33 comes from scheduleUpload: it stores the count, names the upload backupName +
		// "_final" and sends the request on this thread; a failure saves state 21 and shows the
		// server error.
		case 33:
			contactCount = msg.arg2;
			uploadFileName = backupName + "_final";
			try
			{
				uploadContacts();
			} catch (Exception e)
			{
				ContactUtils.saveState(
						21,
						getFilesDir().getPath());
				showMessageDialog(getString(R.string.operate_server_error));
			}
			break;
		// Action 38 is posted by both Back handlers; it ends the screen and shows the
		// backup-canceled toast.
		case 38:
			if (serverClient != null)
			{
				DebugLog.log("xq", "yyyclear 00");
				serverClient.clear();
			}
			StatLogger.logEvent(appContext,
					"11810");
			finishBackup();
			showToast();
			break;
		case 27:
			ContactUtils.saveState(
					21,
					getFilesDir().getPath());
			showMessageDialog((String) msg.obj);
			break;
		// Same as 33, except the upload runs in BackupUploadTask on a new thread.
		case 30:
			contactCount = msg.arg2;
			uploadFileName = backupName + "_final";
			new Thread(new BackupUploadTask(this)).start();
			break;
		case 34:
			ContactUtils.saveState(
					21,
					getFilesDir().getPath());
			showMessageDialog((String) msg.obj);
			break;
		// Resends the request with the current uploadFileName and leaves contactCount as it is.
		case 42:
			try
			{
				uploadContacts();
			} catch (Exception e)
			{
				ContactUtils.saveState(
						21,
						getFilesDir().getPath());
				showMessageDialog(getString(R.string.operate_server_error));
			}
			break;
		// Any other action clears the client, sends actions 4 and 10, and shows a failure dialog
		// that includes the action code.
		default:
			if (serverClient != null)
			{
				serverClient.clear();
			}
			AppInfoUtil.sendAction(handler, 4);
			AppInfoUtil.sendAction(handler, 10);
			dialogMessage = getString(R.string.operate_failed, msg.arg1);
			showStateDialog(20);
			break;
		}
	}

	private void uploadContacts()
	{
		uploadParams.clear();
		uploadParams.put("IMEI", AppInfoUtil.getImei(this));
		uploadParams.put("IMSI", AppInfoUtil.getImsi(this));
		uploadParams.put("ContentType", "AV_VCARD");
		// Credentials are read from the account store (cipherHelper), not from commonPrefs.
		uploadParams.put("Username", cipherHelper.getString(AccountKeys.username));
		uploadParams.put("Password", cipherHelper.getString(AccountKeys.password));
		uploadParams.put("IsAutoBackup", false);
		uploadParams.put("UploadFileName", uploadFileName);
		uploadParams.put("UID", AppUtils.getUid(this));

		// Request 901; its outcome comes back through onTaskCompleted, onTaskFailed and the upload
		// progress callbacks.
		serverClient.sendRequest(901, uploadParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// uploadParams and serverClient must exist before prepareBackup, because its handler steps
		// lead to uploadContacts.
		uploadParams = new ContentValues();
		appContext = this.getApplicationContext();
		serverClient = new SyncClient(this.getApplicationContext(), this);

		settings = SettingsManager.getInstance(this).commonPrefs;
		cipherHelper = SettingsManager.getInstance(this).accountPrefs;

		ContactMainActivity.backupCountKnown = false;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Fixes the orientation to the current shape (width <= height, a square included, gives
		// portrait), so the screen does not rotate during the backup.
		if (metrics.widthPixels <= metrics.heightPixels)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The static flag is reset before starting, so it triggers a backup only once.
		if (ContactMainActivity.startBackup)
		{
			ContactMainActivity.startBackup = false;
			prepareBackup();
		}

		// pendingRetry is consulted only when the screen was not opened from sign-in.
		if (getIntent().getBooleanExtra("from_signin_activity", false))
		{
			prepareBackup();
		} else if (pendingRetry)
		{
			pendingRetry = false;
			this.dialogMessage = "";
			this.showStateDialog(41);
		}

		backupActivity = null;
		backupActivity = this;
		AppInfoUtil.registerActivity(getApplicationContext());
	}

	final void prepareBackup()
	{
		// create backup name
		backupName = ContactUtils.createBackupName(this);
		// An empty name stops here with a tip dialog, and no progress dialog is built.
		if (TextUtils.isEmpty(backupName))
		{
			ConfirmDialog.showMessage(
					this,
					this.getString(R.string.prompt_sdcard_checking, backupName),
					R.string.label_tip, R.string.button_ok);
		} else
		{
			progressDialog = new ProgressTextDialog(this, R.string.label_upload_notice, handler,
					getIntent().getBooleanExtra("contact_dialog_style", false));
			progressDialog.setSecondaryProgress(0);
			progressDialog.setPrimaryDrawable(R.drawable.stat_frame);
			progressDialog.setSecondaryDrawable(R.drawable.stat_frame_bg);
			progressDialog.setProgress(0);
			// Key events reach the dialog while it has focus, so this repeats onKeyDown's Back
			// handling; returning false still lets the dialog handle the key.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
					{
						running = false;
						if (serverClient != null)
						{
							DebugLog.log("xq", "yyyclear 88");
							serverClient.clear();
						}
						if (backupTask != null)
						{
							backupTask.cancel();
							backupTask = null;
						}
						Message backupMsg = new Message();
						backupMsg.what = 12;
						backupMsg.arg1 = 38;
						handler.sendMessage(backupMsg);
					}
					return false;
				}
			});
			// Runs on the handler's thread after the current work is done, with the progress
			// dialog already set up.
			handler.post(new BackupSettingsTask(this));
		}
	}

	final void finishBackup()
	{
		// Finishes the instance held in the static field, then dismisses this instance's dialog
		// and finishes it as well.
		if (ServerBackupDoing.backupActivity != null)
		{
			ServerBackupDoing.backupActivity.finish();
			ServerBackupDoing.backupActivity = null;
		}

		if (dialog != null)
		{
			dialog.dismiss();
		}

		dismissDialog();

		finish();
	}

	final void scheduleUpload()
	{
		// Sends action 6, then queues action 33 with the contact count. onProgressMessage turns that
		// into the upload request.
		AppInfoUtil.sendAction(handler, 6);
		Message msg = new Message();
		msg.what = 12;
		msg.arg1 = 33;
		msg.arg2 = contactCount;
		handler.sendMessage(msg);
	}

	final void markAutoBackupDone()
	{
		// Setting this to true makes later successes in showStateDialog show the plain OK dialog
		// instead of the first-backup offer.
		settings.putBoolean(PrefKeys3.need_auto_backup, true);
		finish();

		if (ServerBackupDoing.backupActivity != null)
		{
			ServerBackupDoing.backupActivity.finish();
			ServerBackupDoing.backupActivity = null;
		}
	}

	private void launchSignIn()
	{
		AppInfoUtil.sendAction(handler, 10);
		Intent signIn = new Intent(ServerBackupDoing.this,
				com.jallaren.antivirus.account.ui.SignInActivity.class);

		signIn.putExtra("backup_sign_in", true);
		startActivity(signIn);

		finishBackup();
	}

	private void showStateDialog(final int state)
	{
		// Once the inherited stopped flag is set, no dialog is shown for any state.
		if (stopped)
		{
			return;
		}
		switch (state)
		{
		case 30:
			dismissDialog();

			// The first-backup offer appears only while need_auto_backup is false and
			// is_first_backup is still at its default of true; the flag is then written false, so
			// the offer is shown once.
			if (SettingsManager.getInstance(appContext).commonPrefs.getBoolean(
					PrefKeys3.need_auto_backup, false)
					|| !settings.getBoolean(PrefKeys3.is_first_backup, true))
			{
				dialog = new ConfirmDialog(this,
						getString(R.string.contact_backup),
						dialogMessage, getString(R.string.button_ok));
				dialog.setFirstButtonListener(startBackupClickListener);
				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();

			} else
			{
				// first backup: offer to enable automatic backup
				StatLogger.logEvent(appContext, "11807");
				settings.putBoolean(PrefKeys3.is_first_backup, false);
				dialog = new ConfirmDialog(this,
						getString(R.string.first_backup_title),
						getString(R.string.first_backup_messge),

						getString(R.string.button_cancel),
						getString(R.string.button_enable));
				dialog.setSecondButtonListener(firstBackupClickListener);
				dialog.setFirstButtonListener(laterClickListener);

				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();
			}

			StatLogger.logEvent(appContext,
					"11806");

			settings.putBoolean(PrefKeys3.is_first_backup, false);
			break;

		// States 27, 34 and 20 share one OK tip dialog; showMessageDialog always uses 27.
		case 27:
		case 34:
		case 20:
			dismissDialog();
			dialog = new ConfirmDialog(this,
					getString(R.string.label_tip),
					dialogMessage, getString(R.string.button_ok));
			dialog.setFirstButtonListener(okClickListener);
			dialog.setOnCancelListener(dialogCancelListener);
			dialog.show();
			break;
		case 36:
			dismissDialog();
			dialog = new ConfirmDialog(this,
					getString(R.string.connect_server_failed),
					dialogMessage, getString(R.string.button_cancel),
					getString(R.string.button_skip));
			dialog.setFirstButtonListener(okClickListener);
			dialog.setSecondButtonListener(skipClickListener);
			dialog.setOnCancelListener(dialogCancelListener);
			dialog.show();
			break;
		case 37:
			dismissDialog();
			dialog = new ConfirmDialog(this,
					getString(R.string.label_notice),

					getString(R.string.first_backup_messge), 
					getString(R.string.final_backup_button),
					getString(R.string.button_select_new));
			dialog.setFirstButtonListener(okClickListener);
			dialog.setSecondButtonListener(retryClickListener);
			dialog.setOnCancelListener(dialogCancelListener);
			dialog.show();
			break;
		case 41:
			dismissDialog();
			dialog = new ConfirmDialog(this,
					getString(R.string.label_tip),
					getString(R.string.backup_file_damage),
					getString(R.string.button_cancel),
					getString(R.string.button_ok));
			dialog.setFirstButtonListener(okClickListener);
			dialog.setSecondButtonListener(closeClickListener);
			dialog.setOnCancelListener(dialogCancelListener);
			dialog.show();
			break;
		// Unknown states only dismiss the current dialog.
		default:
			dismissDialog();
			break;
		}
	}

	private void showMessageDialog(String message)
	{
		// Clears the client and sends action 10 before the error dialog is shown.
		if (serverClient != null)
		{
			DebugLog.log("xq", "yyyclear 33");
			serverClient.clear();
		}
		AppInfoUtil.sendAction(handler, 10);

		dialogMessage = message;
		showStateDialog(27);
	}

	private void showToast()
	{
		Toast toast = Toast.makeText(appContext, R.string.backup_canceled, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	final void dismissDialog()
	{
		// Nulling the field lets later dismiss calls skip the dialog.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		AppInfoUtil.unregisterActivity(getApplicationContext());
		super.onDestroy();
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back stops the work and posts action 38, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			running = false;
			if (serverClient != null) {
				DebugLog.log("xq", "yyyclear 88");
				serverClient.clear();
			}
			if (backupTask != null) {
				backupTask.cancel();
				backupTask = null;
			}
			Message backupMsg = new Message();
			backupMsg.what = 12;
			backupMsg.arg1 = 38;
			handler.sendMessage(backupMsg);
		}

		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Downloads a contact backup from the server and reports the result in dialogs. onCreate builds
 * the SyncClient and may call startRestoreProgress, which shows a progress dialog and calls
 * sendRestoreRequest to send request 902 with a local download path. onTaskCompleted, on code 10,
 * starts RestoreDownloadTask on a new thread; later steps arrive as handler messages keyed by arg1
 * and are turned into dialogs by showStateDialog. restoreInProgress marks that a result state has
 * been reached, so a late cancel of the progress dialog does not stop the client or the task.
 */
package com.jallaren.antivirus.contact.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.contact.ContactUtils;
import com.jallaren.antivirus.contact.RestoreTask;
import com.jallaren.antivirus.contact.vcard.VcardUris;
import com.jallaren.antivirus.network.sync.SyncClient;
import com.jallaren.antivirus.network.sync.SyncListener;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.ui.dialog.ProgressTextDialog;
import com.jallaren.antivirus.util.AccountKeys;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.PrefKeys3;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;

import java.io.IOException;

public class ServerRestoreDoing extends ProgDlgActivity implements SyncListener
{

	private ContentValues requestParams = null;
	private SyncClient serverClient = null;
	RestoreTask restoreTask = null;
	String downloadPath;
	private PreferenceStore settings;
	/**
	 * onCreate consumes this flag and shows the damaged-file dialog, which offers a retry.
	 */
	public static boolean pendingRestore = false;
	/**
	 * Static, so it is shared by every instance; read by showStateDialog for states 27, 35, 20 and
	 * 36.
	 */
	private static String dialogMessage = "";
	/**
	 * Becomes true once a result state (30, 35 or 27) is reached, after which
	 * onDialogCancelled leaves the client and task alone. sendRestoreRequest sets it back
	 * to false.
	 */
	private boolean restoreInProgress;
	private ConfirmDialog dialog = null;

	private final android.view.View.OnClickListener dismissClickListener = new RestoreDismissListener(
			this);
	private final android.view.View.OnClickListener signInClickListener = new RestoreSignInListener(
			this);
	private final android.view.View.OnClickListener retryClickListener = new RestoreRetryListener(
			this);

	private final android.view.View.OnClickListener skipClickListener = new RestoreSkipListener(
			this);
	private final android.view.View.OnClickListener openVcardClickListener = new RestoreVcardListener(
			this);
	/**
	 * Attached only to the damaged-file dialog.
	 */
	DialogInterface.OnKeyListener keyListener = new RestoreKeyListener(this);

	private android.view.View.OnClickListener cancelClickListener = new RestoreCancelClickListener(
			this);

	final DialogInterface.OnCancelListener dialogCancelListener = new RestoreCancelListener(
			this);

	@Override
	public void onTaskCompleted(int requestId, int resultCode)
	{
		// The client is cleared on every result before the code is examined.
		serverClient.clear();

		// On code 10 the download task gets the old path while downloadPath gains a suffix, so
		// ".../jallaren_network_down.vcf" becomes ".../jallaren_network_down.vcf_final".
		// sendRestoreRequest resets the path, so the suffix does not stack across retries.
		if (resultCode == 10)
		{
			progressDialog.getMessageView().setText(R.string.label_downloading_content);
			String oldPath = downloadPath;
			downloadPath = downloadPath + "_final";
			new Thread(new RestoreDownloadTask(this, oldPath)).start();
		} else if (resultCode == 8)
		{
			ContactUtils.saveState(24,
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
		if (resultCode == 102)
		{

			launchSignIn();
		} else
		{
			// Code 111 also sets the stored network backup count to "0" before the message is
			// shown.
			if (resultCode == 111)
			{
				SettingsManager.getInstance(this).commonPrefs.putString(PrefKeys3.contacts_network_num, "0");
			}
			showMessageDialog(msg);
		}
	}

	@Override
	public void onUploadStarted(int requestId, long total)
	{
		progressText = "0%";
		AppInfoUtil.sendActionWithValue(handler, 8, (int) total);
	}

	@Override
	public void onUploadProgress(int requestId, long pos, long total)
	{
		// Example: pos 300, total 1200 gives 30000 / 1200 = 25, so "25%"; a total of 0 is treated
		// as 1.
		progressText = (int) (pos * 100 / (total == 0 ? 1 : total)) + "%";
		AppInfoUtil.sendActionWithValue(handler, 9, (int) pos);
	}

	@Override
	protected void onProgressMessage(Message msg){
		int action = msg.arg1;
		switch (action)
		{
		// Action 35 marks a result state, saves state 24 and shows the message carried in msg.obj.
		case 35:
			restoreInProgress = true;

			ContactUtils.saveState(24,
					this.getFilesDir().getPath());
			AppInfoUtil.sendAction(handler, 10);
			dialogMessage = (String) msg.obj;
			showStateDialog(35);
			break;
		// Action 25 ends the screen, logs the event and shows the restore-canceled toast.
		case 25:

			finishRestore();
			StatLogger.logEvent(this, "11815");
			showToast();
			break;

		case 38:
			if (serverClient != null)
			{
				DebugLog.log("xq", "yyyclear 11");
				serverClient.clear();
			}
			finishRestore();
			showToast();
			break;

		// Runs RestoreRunnableUi on the UI thread, then posts RestorePostTask to the handler.
		case 43:
			runOnUiThread(new RestoreRunnableUi(this));

			handler.post(new RestorePostTask(this));

			break;
		// Success: arg2 is the restored count, shown with the device total; the message text
		// depends on whether some app handles VIEW on CONTACTS_URI.
		case 30:
			restoreInProgress = true;

			StatLogger.logEvent(this, "11814");

			ContactUtils.saveState(23,
					this.getFilesDir().getPath());
			AppInfoUtil.sendAction(handler, 10);

			int totalNumber = ContactUtils.getContactCount(this);
			if(ContactUtils.isIntentAvailable(new Intent(
					"android.intent.action.VIEW", VcardUris.CONTACTS_URI),
					getPackageManager()))
			{
				dialogMessage = getString(R.string.label_restore_network_backup_message1,

				msg.arg2, totalNumber);
			}else{
				dialogMessage = getString(R.string.label_restore_network_backup_message,
						msg.arg2, totalNumber);
				
			}
			
			// This local store shadows the field: the field holds the account store, while this is
			// commonPrefs.
			PreferenceStore settings = SettingsManager.getInstance(this).commonPrefs;
			settings.putString(PrefKeys3.contacts_restore_num,
					String.valueOf(msg.arg2));
			settings.putString(PrefKeys3.contacts_restore_time,
					ContactUtils.getCurrentTime());

			ContactMainActivity.restoreCountKnown = true;

			showStateDialog(30);
			break;

		case 27:
			restoreInProgress = true;
			ContactUtils.saveState(24,
					this.getFilesDir().getPath());
			AppInfoUtil.sendAction(handler, 10);
			dialogMessage = (String) msg.obj;
			showStateDialog(27);

			break;
		default:
			dialogMessage = getString(R.string.operate_failed,
					msg.arg1);
			showStateDialog(20);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.logActivityState(this, "恢复通讯录", 1);

		ContactMainActivity.restoreCountKnown = false;
		requestParams = new ContentValues();
		serverClient = new SyncClient(this.getApplicationContext(), this);
		// The field holds the account store; sendRestoreRequest reads the credentials from it.
		settings = SettingsManager.getInstance(this).accountPrefs;

		if (ContactMainActivity.startRestore)
		{
			ContactMainActivity.startRestore = false;
			startRestoreProgress();
		}

		if (getIntent().getBooleanExtra("from_signin_activity", false))
		{
			startRestoreProgress();
		} else if (pendingRestore)
		{
			pendingRestore = false;
			this.dialogMessage = "";
			// The state passed is the resource id itself, which showStateDialog matches in its own
			// case.
			this.showStateDialog(R.string.restore_file_damage);
		}
		AppInfoUtil.registerActivity(getApplicationContext());
	}

	final void startRestoreProgress()
	{
		dismissDialog();
		// dismissDialog runs first so that no earlier result dialog stays over the new progress
		// dialog.
		progressDialog = new ProgressTextDialog(this, R.string.label_download, handler,
				getIntent().getBooleanExtra("contact_dialog_style", false));
		progressDialog.setProgress(0);
		progressDialog.setSecondaryProgress(0);
		progressDialog.setPrimaryDrawable(R.drawable.stat_frame_bg);
		progressDialog.setSecondaryDrawable(R.drawable.stat_frame);
		AppInfoUtil.sendAction(handler, 6);
		try
		{
			sendRestoreRequest();
		} catch (Exception e)
		{
			showMessageDialog(getString(R.string.operate_server_error));
		}
	}

	

	final void retryRestore()
	{
		AppInfoUtil.sendAction(handler, 6);
		try
		{
			sendRestoreRequest();
		} catch (Exception e)
		{
			showMessageDialog(getString(R.string.operate_server_error));
		}
	}

	private void sendRestoreRequest() throws IOException
	{
		// Reset here so a cancel during the new request stops it; downloadPath is rebuilt each
		// call, so the "_final" suffix never stacks.
		restoreInProgress = false;
		requestParams.clear();
		requestParams.put("IMEI", AppInfoUtil.getImei(this));
		requestParams.put("IMSI", AppInfoUtil.getImsi(this));
		requestParams.put("ContentType", "AV_VCARD");
		requestParams.put("Username", settings.getString(AccountKeys.username));
		requestParams.put("Password", settings.getString(AccountKeys.password));
		
		requestParams.put("UID", AppUtils.getUid(this));
		
		// getCanonicalPath may throw IOException; both callers catch it and show the server error
		// dialog.
		downloadPath = this.getFileStreamPath(
				"jallaren_network_down.vcf").getCanonicalPath();
		requestParams.put("DownloadFileName", downloadPath);
		serverClient.sendRequest(902, requestParams);
	}

	final void finishRestore()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}

		// promptDialog is inherited from ProgDlgActivity and is dismissed together with this
		// screen's dialog.
		if (promptDialog != null)
		{
			promptDialog.dismiss();
		}

		dismissDialog();

		finish();
	}

	final void openVcardFile()
	{
		// The screen finishes before the viewer starts; if no app handles the intent, the
		// exception text is shown as a toast.
		finish();

		try
		{
			Intent baseIntent = new Intent("android.intent.action.VIEW",
					VcardUris.CONTACTS_URI);
			startActivity(baseIntent);
		} catch (ActivityNotFoundException e)
		{

			Toast toast = Toast.makeText(this.getApplicationContext(),
					e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
			toast.show();
		}
	}

	private void launchSignIn()
	{

		AppInfoUtil.sendAction(handler, 10);
		Intent signIn = new Intent(ServerRestoreDoing.this,
				com.jallaren.antivirus.account.ui.SignInActivity.class);

		signIn.putExtra("restore_sign_in", true);
		startActivity(signIn);

		finishRestore();

	}

	private void showStateDialog(final int state)
	{
		if (stopped)
		{
			return;
		}

		// Every state first dismisses the dialog it replaces.
		dismissDialog();
		switch (state)
		{
			case 30 :
				Intent bakVcardIntent = new Intent(Intent.ACTION_VIEW,
				VcardUris.CONTACTS_URI);
				
				final boolean b_exist = ContactUtils.isIntentAvailable(bakVcardIntent, getPackageManager());
				// With a vCard viewer the dialog offers open and account buttons; without one,
				// only the account button.
				if(b_exist)
				{
					dialog = new ConfirmDialog(this,
							getString(R.string.label_restore_network_backup),
							dialogMessage, getString(R.string.contact_openbak_vcard),

							getString(R.string.network_acount_backup));
					dialog.setFirstButtonListener(openVcardClickListener);
					dialog.setSecondButtonListener(signInClickListener);
						
				}else{
							dialog = new ConfirmDialog(this,
									getString(R.string.label_restore_network_backup),
									dialogMessage,

									getString(R.string.network_acount_backup));
							dialog.setFirstButtonListener(signInClickListener);
							
				}
						
				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();
	
				break;

			case 27 :
			case 35 :
			case 20 :
				dialog = new ConfirmDialog(this,
						getString(R.string.label_tip),
						dialogMessage, getString(R.string.button_ok));
				dialog.setFirstButtonListener(dismissClickListener);

				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();
				break;
			case 36 :
				dialog = new ConfirmDialog(this,
						getString(R.string.connect_server_failed),
						dialogMessage, getString(R.string.button_cancel),

						getString(R.string.button_skip));
				dialog.setFirstButtonListener(dismissClickListener);
				dialog.setSecondButtonListener(skipClickListener);
				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();
				break;
			case R.string.restore_file_damage :
				dialog = new ConfirmDialog(this,
						getString(R.string.label_tip),
						getString(R.string.restore_file_damage),

						getString(R.string.button_cancel),
						getString(R.string.button_ok));
				dialog.setFirstButtonListener(dismissClickListener);

				dialog.setSecondButtonListener(retryClickListener);
				dialog.setOnKeyListener(keyListener);
				dialog.setOnCancelListener(dialogCancelListener);
				dialog.show();
				break;
			default :
				dismissDialog();
				break;
		}
	}

	private void showMessageDialog(String message)
	{
		if (serverClient != null)
		{
			DebugLog.log("xq", "yyyclear 44");
			serverClient.clear();
		}
		AppInfoUtil.sendAction(handler, 10);

		dialogMessage = message;
		showStateDialog(27);
	}

	private void showToast()
	{
		Toast toast = Toast.makeText(this.getApplicationContext(), R.string.restore_canceled,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	private void dismissDialog()
	{
		// A dialog that is not showing is neither dismissed nor released.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Called when the progress dialog stops; cancels the running request and
	 * task unless the restore has already reached a final state.
	 */
	@Override
	protected void onDialogCancelled(){
		DebugLog.log("xq", "progressTextDialogOnStop 00");
		// Once a result state is reached, cancelling the progress dialog leaves the client and
		// task alone.
		if(!restoreInProgress){
			
			if(serverClient!=null){
				DebugLog.log("xq", "yyyclear bb");
				serverClient.clear();
			}
			if(restoreTask!=null){
				restoreTask.cancel();
				restoreTask = null;
			}
		}
		super.onDialogCancelled();
		
	}
	
	@Override
	protected void onDestroy()
	{
		AppInfoUtil.unregisterActivity(getApplicationContext());
		super.onDestroy();
		DebugLog.logActivityState(this, "恢复通讯录", 0);
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back stops the client and task, but the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			running = false;
			if (serverClient != null) {
				DebugLog.log("xq", "yyyclear 99");
				serverClient.clear();
			}
			if (restoreTask != null) {
				restoreTask.cancel();
				restoreTask = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

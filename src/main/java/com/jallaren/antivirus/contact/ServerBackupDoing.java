/*
 * Runs a contact backup to the server and shows its progress and result dialogs. In onCreate,
 * loginPending starts beginBackup immediately, while promptPending opens a confirmation dialog
 * first. activeInstance remembers the live screen so the finishing methods can close it too.
 * beginBackup checks the backup name prefix, shows a progress helper and posts
 * StartBackupRunnable. Later steps arrive as messages whose arg1 selects a branch in
 * onProgressMessage. 21 sets the total size and unit, 29 advances progress, and 30 and 33 start
 * upload threads. 23 records success; 27, 36 and unknown codes show error dialogs, and 37 tears
 * down after a cancel. On success with stage 10, the count, time and a reminder one week ahead are
 * saved to preferences.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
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
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.common.ProgressDialogHelper;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.net.backup.BackupClient;

import java.util.Calendar;

import scan.report.LogDatabase;

public class ServerBackupDoing extends ProgDlgActivity {

	/**
	 * Set by ContactGuide.startBackup and cleared in onCreate when the confirmation dialog is
	 * shown.
	 */
	public static boolean promptPending = false;
	
	/**
	 * Back up contacts
	 */
	BackupTask taskWorker = null;
	/**
	 * Name prefix of the backup file
	 */
	String backupPrefix = "";
	/**
	 * The success branch saves the count, time and reminder only when this equals 10.
	 */
	int stage;

	/**
	 * Network Client
	 */
	BackupClient netClient = null;
	
	/**
	 * Number of contacts backed up
	 */
	int backupCount = 0;

	/**
	 * Unit used to display the transfer size
	 */
	public String unitLabel = "B";
	/**
	 * Paired with unitLabel: 1024 with "KB" when the total is over 1024 bytes, otherwise 1 with
	 * "B".
	 */
	public float unitDivisor = 1.0F;
	
	/**
	 * Set just before each showDialog call and read by onCreateDialog when it builds the dialog
	 * for that id.
	 */
	static String dialogMessage = "";
	/**
	 * total size which is to be uploaded
	 */
	private int totalSize = 0;
	/**
	 * size which has been uploaded
	 */
	int transferred = 0;
	ContentValues values;

	/**
	 * preferences store
	 */
	private PreferenceStore prefs;
	/**
	 * Holds the screen created last; cleanupAndFinish, enableAutoBackupAndExit and
	 * checkFirstBackup finish it and reset it to null.
	 */
	public static Activity activeInstance = null;
	/**
	 * Set to the prefix plus "_final" before either upload thread starts.
	 */
	String finalName = "";
	
	/**
	 * An empty prefix stops here with an alert and no progress dialog. Otherwise the progress
	 * helper is set up before StartBackupRunnable is posted, so the runnable runs after the
	 * current call returns and finds the dialog ready.
	 */
	final void beginBackup()
	{
		backupPrefix = CardUtils.getBackupPrefix(this);
		if( TextUtils.isEmpty(backupPrefix) )
		{
			CommonUtils.showAlert( this, this.getString(R.string.network_step_2, backupPrefix), R.string.attention );	
		}
		else
		{
			progressHelper = new ProgressDialogHelper(ServerBackupDoing.this
					, R.string.network_step_1, handler );
			progressHelper.setDialogStyle(0);
			progressHelper.setIconRes(R.drawable.icon);
			progressHelper.setMax(-1);
			progressHelper.setProgress(0);
			
			
			handler.post(new StartBackupRunnable(this));
		}
	}

	
	/**
	 * Exit backup window
	 */
	final void cleanupAndFinish() {
		
		// Finishes this screen and any other remembered instance, then dismisses whichever
		// progress dialogs exist.
		this.finish();
		if (activeInstance != null) {
			activeInstance.finish();
			activeInstance = null;
		}

		if (progressHelper != null) {
			progressHelper.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * After filling backup is completed.
	 */
	final void startTransfer() {
		// A fresh upload progress dialog is shown, then a message with arg1 33 and arg2
		// backupCount sends onProgressMessage into the branch that starts UploadFinalRunnable.
		progressHelper = new ProgressDialogHelper(this, R.string.uploading, handler );
		progressHelper.setDialogStyle(0);
		progressHelper.setIconRes(R.drawable.icon);
		progressHelper.setMax(-1);
		progressHelper.setProgress(0);
		CommonUtils.sendProgressMessage(handler, 6);
		Message msg = new Message();
		msg.what = 12;
		msg.arg1 = 33;
		msg.arg2 = backupCount;
		handler.sendMessage(msg);
	}

	/**
	 * User preference: enable automatic backup contacts
	 */
	final void enableAutoBackupAndExit() {
		// Stores the auto-backup choice and closes this screen and the remembered instance.
		prefs.putBoolean(Keys.need_auto_backup, true);
		finish();
		if (activeInstance != null) {
			activeInstance.finish();
			activeInstance = null;
		}
	}

	/**
	 * Check if user want to backup contacts automatically at first time.
	 */
	final void checkFirstBackup() {
		// is_first_backup defaults to true and is cleared on the first pass, so the question is
		// asked at most once. It is skipped if auto backup is already on. The first-time branch
		// finishes only this screen, not the remembered instance.
		if (prefs.getBoolean(Keys.is_first_backup, true)) {
			if (!prefs.getBoolean(Keys.need_auto_backup, false)) {
				showDialog(37);
			}else {
				finish();
			}

			prefs.putBoolean(Keys.is_first_backup, false);
		}else {
			finish();
			if (activeInstance != null) {
				activeInstance.finish();
				activeInstance = null;
			}
		}
	}

	@Override
	protected void onDialogCancelled() {
		// Stops any running task worker before the base class handles the cancelled dialog.
		if (taskWorker != null) {
			taskWorker.cancel();
			taskWorker = null;
		}
		super.onDialogCancelled();
	}
	
	@Override
	protected void onProgressMessage(Message message) {
		int index;
		int argument;
		index = message.arg1;
		argument = message.arg2;

		// Local variable with the same name as the field, taken from the same AppContext
		// preference store.
		PreferenceStore prefs = AppContext.getInstance(this).prefs;
		switch (index) {
		case 27:
			if (netClient != null) {
				netClient.cancel();
				netClient = null;
			}
			CardUtils.writeLog(
					21, 
					ServerBackupDoing.this.getFilesDir().getPath());
			
			CommonUtils.sendProgressMessage(handler, 10);
			
			dialogMessage = (String) message.obj;
			showDialog(27);
			break;
		case 29://The process by which users upload the backup file bar 
			//ignore progress that goes backwards and clamp it to the total size
			if( argument >= transferred )
			{
				// With totalSize 2048 and transferred 1000: an update of 500 is ignored, 3000 is
				// clamped to 2048, and 1000 gives 100000 / 2048 = 48.8, truncated to "48%".
				transferred = argument > ServerBackupDoing.this.totalSize ? ServerBackupDoing.this.totalSize : argument;
				progressPercent = (int)((float)(ServerBackupDoing.this.transferred*100)/ServerBackupDoing.this.totalSize)+"%"; 
				CommonUtils.sendProgressValue(handler, 9, transferred);
			}
			break;
		case 30:
			//Complete the upload backup file
			backupCount = argument;
			// Cases 30 and 33 differ only in the runnable started: UploadRunnable here,
			// UploadFinalRunnable in 33.
			finalName = backupPrefix + "_final";
			if (netClient == null) {
				// The client is recreated when an earlier error or cancel branch set it to null.
				netClient = BackupClient.getInstance(this);
			}
			new Thread(new UploadRunnable(this,prefs)).start();
			break;
			
		case 33:
			//Complete the upload backup file
			backupCount = argument;
			finalName = backupPrefix + "_final";
			if(netClient == null){
				netClient = BackupClient.getInstance(this);
			}
			new Thread(new UploadFinalRunnable(this,prefs)).start();
			break;	
		case 21:
			progressHelper.getMessageView().setText(
					R.string.uploading);
			// The boundary is strict: 1500 bytes is shown in KB, while exactly 1024 stays in B.
			if (argument > 1024) {
				unitDivisor = 1024;
				unitLabel = "KB";
			}
			else {
				unitDivisor = 1;
				unitLabel = "B";
			}
			
			totalSize = argument;
			progressPercent = "0%";
			CommonUtils.sendProgressValue(handler, 8, totalSize);
		
			break;
			
		case 36://Network connection failure of the contact backup
			if (netClient != null) {
				netClient.cancel();
				netClient = null;
			}
			CardUtils.writeLog(
					21, 
					ServerBackupDoing.this.getFilesDir().getPath());
			CommonUtils.sendProgressMessage(handler, 10);
			dialogMessage = this.getString(R.string.ServerBackupDoing_3);
			showDialog(36);
			break;
		case 37://Backup cancelled by the user
			if (netClient != null) {
				netClient.cancel();
				netClient = null;
			}
			
			cleanupAndFinish();
			// The count in the toast is arg2. For the message built in onKeyDown it is 0, since a
			// new Message leaves arg2 at 0.
			String failStr = this.getResources().getString(
					R.string.backup_fail_toast, 
					argument);
			Toast toast = Toast.makeText(this.getApplicationContext(), 
											failStr, 
											Toast.LENGTH_SHORT);
			// Centred horizontally and lifted 100 pixels above the bottom edge.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
			toast.show();

			break;
		case 23://Backup success
			LogDatabase.saveEvent(
					20, 
					"", this.getFilesDir().getPath());
			// The progress is filled to the total only while the screen is running, because back
			// clears running first.
			if (ServerBackupDoing.this.running) {
				//show the progress as complete when it stopped short of the total size
				if(transferred < totalSize){
					transferred = totalSize;
					
					// For example, 2048 transferred with divisor 1024 passes 2.0 to formatSize and
					// appends "KB"; in bytes the raw count is used.
					if(unitLabel.equalsIgnoreCase("KB")) {
						progressText = CardUtils.formatSize((float)transferred / unitDivisor) + unitLabel;
					} else {
						progressText = transferred + unitLabel;
					}
					
					progressPercent = "100%";
					
					CommonUtils.sendProgressValue(handler, 9, transferred);
				}
				
			}
			CommonUtils.sendProgressMessage(handler, 10);
			// The progress display above is updated regardless of stage; preferences change only
			// in this block.
			if(stage == 10)
			{
				prefs.putString(Keys.contacts_network, Integer.toString(backupCount));
				prefs.putString(Keys.contacts_backup_time, CardUtils.getCurrentTime());
				prefs.putBoolean(Keys.contactChanged, false);

				Calendar calendar = Calendar.getInstance();
				// remind again one week later
				long alarmTime = calendar.getTimeInMillis() + 604800000L;

				prefs.putLong(Keys.next_remind_time, alarmTime);

				handler.post(new BackupCompleteRunnable(this));
			
			}
			break;
			
		default:
			
			// Unknown step codes cancel the network client and show dialog 20, with the code
			// formatted into the message.
			if (netClient != null) {
				netClient.cancel();
				netClient = null;
			}
			CommonUtils.sendProgressMessage(handler, 4);
			CommonUtils.sendProgressMessage(handler, 10);
			
			dialogMessage = getString(R.string.ServerBackupDoing_4,index );
			showDialog(20);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// values and netClient are created before super.onCreate. requestWindowFeature still comes
		// before any content is set, as Android requires.
		values = new ContentValues();
		netClient = BackupClient.getInstance(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		prefs = AppContext.getInstance(this).prefs;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Locks the screen to the orientation it opened in; a square display counts as portrait.
		if(displaymetrics.widthPixels <= displaymetrics.heightPixels)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// The two flags are checked independently, so if both are set the backup starts and the
		// confirmation dialog also opens.
		if( ContactGuide.loginPending )
		{
			ContactGuide.loginPending = false;
			beginBackup();
		}
		if( ServerBackupDoing.promptPending )
		{
			ServerBackupDoing.promptPending = false;
			dialogMessage = "";
			// onCreateDialog builds this id as the backup confirmation with yes and cancel
			// buttons.
			showDialog( 2131427861 );
		}
		// Set last, after the start-up flags are handled.
		activeInstance = this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A new set of listeners is built on each call; each dialog id picks the ones it needs.
		ConfirmListener confirmListener = new ConfirmListener(this);
		DismissListener dismissListener = new DismissListener(this);
		KeyCancelListener keyCancelListener = new KeyCancelListener(this);
		RetryListener retryListener = new RetryListener(this);
		OkListener okListener = new OkListener(this);
		FirstBackupListener firstBackupListener = new FirstBackupListener(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		// Ids 20, 27 and 34 build the same attention dialog with a single dismiss button. Id 36
		// adds a retry button, and id 37 offers to turn on auto backup.
		switch (id) {
		case 2131427861:
			
			builder.setTitle(R.string.attention);
			builder.setMessage(R.string.contacts_backup_alert);
			builder.setPositiveButton(R.string.yes, confirmListener);
			builder.setNegativeButton(R.string.cancel, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
			
		case 20:
			
			builder.setTitle(R.string.attention); 
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.yes, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
		case 27:
			
			builder.setTitle(R.string.attention); 
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.yes, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
		case 36:
			
			builder.setTitle(R.string.title_networkerror);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.yes, retryListener);
			builder.setNegativeButton(R.string.cancel, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
			
		case 30:

			builder.setTitle(R.string.server_backup_dialog_title);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.yes, okListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
		
		case 34:
			
			builder.setTitle(R.string.attention);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.yes, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
			
		case 37:
			
			builder.setTitle(R.string.first_backup_title);
			builder.setMessage(this.getString(R.string.first_backup_message));
			builder.setPositiveButton(R.string.setting_auto_backup, firstBackupListener);
			builder.setNegativeButton(R.string.skip_auto_backup, dismissListener);
			builder.setOnKeyListener(keyCancelListener); 
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// running is cleared first so that a late success message does not update the
			// progress. Step 37 then cancels the network client and tears the screen down.
			running = false;
			if( netClient != null )
				netClient.cancel();
			
			if (taskWorker != null) {
				taskWorker.cancel();
				taskWorker = null;
			}
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = 37;
		
			handler.sendMessage(msg);
		}
		// Returns the base result, so the normal back handling also runs after the cancel message
		// is queued.
		return super.onKeyDown(keyCode, event);
	}
}

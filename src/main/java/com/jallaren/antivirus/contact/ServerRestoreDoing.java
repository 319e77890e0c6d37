/*
 * Runs a contacts restore from the server behind a progress dialog and reports the outcome in
 * alert dialogs. onCreate may start the request through startUploadRequest, which runs UploadTask
 * on a new thread, and may ask for confirmation; each depends on a one-shot static flag. Progress
 * comes back as handler messages to onProgressMessage, keyed by arg1: 21 gives the total size, 29
 * the bytes so far, and 22 ends the download and hands the file to processDownloadedFile. The end
 * codes 27, 30, 35 and 36 set finished, record a status and show a dialog whose text waits in the
 * static dialogMessage for onCreateDialog.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.jallaren.antivirus.contact.vcard.VCardContract;
import com.jallaren.antivirus.net.task.NetworkTask;

import java.io.File;
import java.io.IOException;

public class ServerRestoreDoing extends ProgDlgActivity
{
	/**
	 * Request fields for the upload, filled in startUploadRequest; onCreate creates it before that
	 * call can run.
	 */
	ContentValues contentValues;
	NetworkTask networkTask;
	/**
	 * Static, so it is shared by every instance; it must be set before showDialog because
	 * onCreateDialog reads it when the dialog is built.
	 */
	private static String dialogMessage = "";

	/**
	 * fileSize is the total from code 21 and downSize the highest progress seen; once code 29 or
	 * 22 sets downSize, it is at most fileSize.
	 */
	private int fileSize = 0;
	int downSize = 0;
	/**
	 * Cancelled and dropped by onDialogCancelled and onKeyDown; while it is null, a dialog cancel
	 * on an unfinished restore sends failure code 25 instead.
	 */
	RestoreTask restoreTask = null;
	private boolean finished = false;
	public static boolean shouldRestore = false;

	public String scaleTag = "B";
	public float density = 1;
	/**
	 * Companion activity that dismissAllDialogs and finishAndCloseActivity finish and clear; being
	 * static, it outlives this instance.
	 */
	public static Activity activity = null;

	/**
	 * Every failure sends what 12 with arg1 27 and the reason in obj, which onProgressMessage shows in
	 * dialog 27. On success nothing is sent here, and the merged file path is passed on to
	 * PostProcessRunnable.
	 */
	private void processDownloadedFile(String filePath)
	{
		Message m = new Message();
		m.what = 12;
		m.arg1 = 27;

		progressHelper.getMessageView().setText(R.string.strContactsRestoreProgressDecode);

		final File file = new File(filePath);
		// An empty path, as case 22 passes after an IOException, names no existing file and so
		// ends here as a failure.
		if (!file.exists() || !file.canRead())
		{
			m.obj = getString(R.string.strContactsOperFailed, filePath);
			handler.sendMessage(m);
			return;
		}

		// The output sits next to the input, e.g. ".../jallaren_network_down.vcf" becomes
		// ".../jallaren_network_down.vcf_final".
		final String out = filePath + "_final";
		String error = CommonUtils.mergeFiles(filePath, out);
		if (!TextUtils.isEmpty(error))
		{
			m.obj = error;
			handler.sendMessage(m);
			return;
		}

		// ShowDownloadingRunnable runs on the UI thread, while PostProcessRunnable is queued on
		// the handler and receives the merged file, not the downloaded one.
		runOnUiThread(new ShowDownloadingRunnable(this));
		handler.post(new PostProcessRunnable(this, out));
	}

	/**
	 * Rebuilds the progress dialog at 0, posts event 6, fills contentValues with device ids and
	 * the stored user name and password, then starts UploadTask on a new thread. contentValues and
	 * the handler must already exist.
	 */
	final void startUploadRequest()
	{
		PreferenceStore prefs = AppContext.getInstance(this).prefs;

		progressHelper = new ProgressDialogHelper(this, R.string.strContactsRestoreProgressMsg, handler);
		progressHelper.setDialogStyle(0);
		progressHelper.setProgress(0);
		progressHelper.setIconRes(R.drawable.jallaren_remote_blue);

		CommonUtils.postEvent(handler, 6);

		contentValues.put("IMEI", CommonUtils.getImei(this));
		contentValues.put("IMSI", CommonUtils.getImsi(this));
		contentValues.put("ContentType", "AV_VCARD");
		contentValues.put("Username", prefs.getString(Keys.user));
		contentValues.put("Password", prefs.getString(Keys.password));
		contentValues.put("UID", CommonUtils.getUid(this));

		new Thread(new UploadTask(this)).start();
	}

	/**
	 * Closes everything in turn: the companion activity, each progress dialog that exists, then
	 * this activity. Case 25 calls it before its toast.
	 */
	final void dismissAllDialogs()
	{
		if (activity != null)
		{
			activity.finish();
			activity = null;
		}

		if (progressHelper != null)
			progressHelper.dismiss();
		if (progressDialog != null)
			progressDialog.dismiss();
		finish();
	}

	/**
	 * This activity finishes before the viewer starts; if no app can view VCardContract.vcardUri,
	 * the exception's message appears as a short toast 100 pixels above the bottom.
	 */
	final void openVcardAndFinish()
	{
		finish();

		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, VCardContract.vcardUri));
		}
		catch (ActivityNotFoundException e)
		{
			Toast m = Toast.makeText(this.getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			m.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
			m.show();
		}
	}

	final void finishAndCloseActivity()
	{
		finish();
		if (activity != null)
		{
			activity.finish();
			activity = null;
		}
	}

	@Override
	protected void onDialogCancelled()
	{
		// Only an unfinished operation is cancelled; after an end code the cancel just reaches the
		// base class.
		if (!this.finished)
		{
			if (networkTask != null)
				networkTask.cancel();
			if (restoreTask != null)
			{
				restoreTask.cancel();
				restoreTask = null;
			}
			else
			{
				// onProgressMessage handles this code 25 by closing everything and showing a toast
				// formatted with the arg2 of 0.
				Message m = new Message();
				m.what = 12;
				m.arg1 = 25;
				m.arg2 = 0;
				handler.sendMessage(m);
			}
		}
		super.onDialogCancelled();
	}

	@Override
	protected void onProgressMessage(Message message)
	{
		final int op = message.arg1;
		final int arg2 = message.arg2;
		switch (op)
		{
		case 21: // File length
			this.fileSize = arg2;
			this.progressPercent = "0%";
			CommonUtils.postEvent(handler, 8, fileSize);
			break;

		case 22: // Download finished
		{
			// If progress messages stopped short of the total, progress jumps to full before
			// decoding; e.g. downSize 1800 with fileSize 2000 becomes 2000 and "100%".
			if (this.downSize < this.fileSize)
			{
				this.downSize = this.fileSize;
				this.progressPercent = "100%";
				runOnUiThread(new ShowFullProgressRunnable(this));
			}
			String filePath = "";
			try
			{
				// The download lives in this app's private files directory under a fixed name.
				filePath = getFileStreamPath("jallaren_network_down.vcf").getCanonicalPath();
			}
			catch (IOException e)
			{
				filePath = "";
				e.printStackTrace();
			}
			processDownloadedFile(filePath);
		}
			break;

		case 25:
		{
			dismissAllDialogs();
			String text = getString(R.string.strContactsRestoreProgressFailedNoFee, arg2);
			Toast m = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT);
			m.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
			m.show();
		}
			break;

		case 27:
		{
			// Setting finished stops a later onDialogCancelled from sending any more messages.
			this.finished = true;
			CardUtils.setStatus(24, this.getFilesDir().getPath());
			CommonUtils.postEvent(handler, 10);
			dialogMessage = (String) message.obj;
			showDialog(27);
		}
			break;

		case 29:
			// Progress never moves backwards and is clamped to the total. With fileSize 2000, arg2
			// 500 gives 500 * 100 / 2000 = "25%" and arg2 3000 is clamped to 2000, giving "100%".
			// With fileSize 0 the float division yields NaN, which the int cast turns into "0%".
			if (arg2 >= this.downSize)
			{
				this.downSize = arg2 > this.fileSize ? this.fileSize : arg2;
				this.progressPercent = (int) ((float) (this.downSize * 100) / this.fileSize) + "%";
				CommonUtils.postEvent(handler, 9, this.downSize);
			}
			break;

		case 30:
		{
			this.finished = true;
			CardUtils.setStatus(23, this.getFilesDir().getPath());
			CommonUtils.postEvent(handler, 10);

			// The message gets the restored count from arg2 and the maximum from CardUtils; which
			// text is used depends on whether any app can view the vCard URI.
			final int maxCount = CardUtils.getMaxCount(this);
			Uri detailUri = VCardContract.vcardUri;
			if (CardUtils.isIntentHandled(new Intent(Intent.ACTION_VIEW, detailUri), this.getPackageManager()))
			{
				dialogMessage = getString(R.string.strContactsRestoreProgressSucc, arg2, maxCount);
			}
			else
			{
				dialogMessage = getString(R.string.strContactsRestoreProgressSuccNotVcard, arg2, maxCount);
			}
			showDialog(30);
		}
			break;

		case 35:
			this.finished = true;
			CardUtils.setStatus(24, this.getFilesDir().getPath());
			CommonUtils.postEvent(handler, 10);
			dialogMessage = (String) message.obj;
			showDialog(35);
			break;

		case 36:
			this.finished = true;
			CardUtils.setStatus(24, this.getFilesDir().getPath());
			CommonUtils.postEvent(handler, 10);
			dialogMessage = getString(R.string.strContactsRestoreProgressCancel);
			showDialog(36);
			break;

		// Code 37 is accepted and ignored, so it does not fall into the generic failure dialog.
		case 37:
			break;

		default:
			// Any other arg1 shows dialog 20 with that code in the text.
			dialogMessage = getString(R.string.strContactsRestoreProgressMsgFailed1, message.arg1);
			showDialog(20);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.contentValues = new ContentValues();
		this.networkTask = NetworkTask.getInstance(this);

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Each flag is cleared before use so a recreated activity does not repeat it; if both are
		// set, the request starts and the confirmation appears as well.
		if (ContactGuide.restorePending)
		{
			ContactGuide.restorePending = false;
			startUploadRequest();
		}

		if (shouldRestore)
		{
			shouldRestore = false;
			// The confirmation takes its text from the resource, so the shared message is reset;
			// its dialog id is the string resource id.
			dialogMessage = "";
			showDialog(R.string.strRestoreConfirmNote);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		final DialogInterface.OnClickListener onClickListener = new DismissClickListener(this);
		final DialogInterface.OnKeyListener onKeyListener = new KeyCancelListener(this);
		final DialogInterface.OnClickListener openVcardClickListener = new OpenVcardClickListener(this);
		final DialogInterface.OnClickListener loginClickListener = new PositiveClickListener(this);
		final DialogInterface.OnClickListener ignoreClickListener = new NegativeClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id)
		{
		// Dialogs 20, 27 and 35 are the same plain notice whose OK button goes to
		// DismissClickListener.
		case 20:
			builder.setTitle(R.string.strContactsDialogTitle);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.strDialogOK, onClickListener);
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		case 27:
			builder.setTitle(R.string.strContactsDialogTitle);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.strDialogOK, onClickListener);
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		case 30:
			builder.setTitle(R.string.strContactsSuccTitle);
			builder.setMessage(dialogMessage);
			// This repeats the check made in onProgressMessage case 30, so the buttons match the
			// message. Without a viewer, the only button just dismisses.
			boolean hasVcardApp = CardUtils.isIntentHandled(new Intent(Intent.ACTION_VIEW, VCardContract.vcardUri), this.getPackageManager());
			if (hasVcardApp)
			{
				builder.setPositiveButton(R.string.strDialogOK, openVcardClickListener);
				builder.setNegativeButton(R.string.strDialogCancel, ignoreClickListener);
			}
			else
			{
				builder.setPositiveButton(R.string.strDialogOK, ignoreClickListener);
			}
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		case 35:
			builder.setTitle(R.string.strContactsDialogTitle);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.strDialogOK, onClickListener);
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		// Dialog 36 and the confirmation dialog send OK to PositiveClickListener and Cancel to
		// DismissClickListener.
		case 36:
			builder.setTitle(R.string.strContactsDialogTitle);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.strDialogOK, loginClickListener);
			builder.setNegativeButton(R.string.strDialogCancel, onClickListener);
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		case R.string.strRestoreConfirmNote:
			builder.setTitle(R.string.strContactsDialogTitle);
			builder.setMessage(R.string.strRestoreConfirmNote);
			builder.setPositiveButton(R.string.strDialogOK, loginClickListener);
			builder.setNegativeButton(R.string.strDialogCancel, onClickListener);
			builder.setOnKeyListener(onKeyListener);
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back cancels both tasks directly. Unlike onDialogCancelled, it sends no failure message.
			this.active = false;
			if (networkTask != null)
				networkTask.cancel();
			if (restoreTask != null)
			{
				restoreTask.cancel();
				this.restoreTask = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Activity that runs a contacts backup to the storage card. onCreate shows the confirmation dialog
 * only when the static restoreRequested flag is set, and clears that flag as it does. startBackup
 * either warns that there is no card or sets up a spinner progress helper and posts the start
 * runnable to handler. Results come back through onProgressMessage, keyed by msg.arg1; it puts any
 * text into the static message field before calling showDialog, because onCreateDialog reads that
 * field. Cancelling the dialog and pressing Back both stop backupTask and drop the reference.
 */
package com.jallaren.antivirus.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.common.ProgressDialogHelper;

import scan.report.LogDatabase;

/**
 * Backup to card activity.
 */
public class CardBackupDoing extends ProgDlgActivity {
    /**
     * Set outside this class before launch; onCreate reads it and resets it, so the confirmation
     * dialog appears only on the first creation after it was set.
     */
    public static boolean restoreRequested = false;

    /**
     * Static text shared between onProgressMessage and onCreateDialog; it must be assigned before
     * showDialog, because dialogs 20, 27, 30 and 34 read it when they are built.
     */
    private static String message = "";

    /**
     * Running backup, if any; it is nulled after stop so a later cancel or Back does not stop it
     * twice.
     */
    BackupTask backupTask = null;
    /**
     * Card root from CardUtils; it is used again on completion to find the backup file and to
     * clean up.
     */
    String cardPath = "";

    private String backupFilePath = "";

    /**
     * start backup to card.
     */
    final void startBackup() {
        cardPath = CardUtils.getCardPath(this);
        // TextUtils.isEmpty also treats a null path as "no card", which leads to the confirm
        // dialog instead of a backup.
        if (TextUtils.isEmpty(cardPath)) {
            CommonUtils.showConfirmDialog(this, R.string.contacts_noSDCard,
                    R.string.app_title, new CardBackupTipConfirmListener(this),
                    new CardBackupTipCancelListener(this));
        } else {
            // start backup
            progressHelper = new ProgressDialogHelper(this, R.string.contacts_waitingTip, handler);
            progressHelper.setDialogStyle(ProgressDialog.STYLE_SPINNER);
            // Checkmark is the primary icon and error the secondary; CardRestoreDoing sets them
            // the other way round.
            progressHelper.setIconRes(R.drawable.progressdialog_checkmark);
            progressHelper.setSecondaryIconRes(R.drawable.progressdialog_error);
            // post to handler to start task
            handler.post(new CardBackupStartRunnable(this));
        }
    }

    final void closeActivity() {
        finish();
    }

    /**
     * Save backup path.
     */
    private void saveBackupPath() {
        // CardRestoreDoing.onCreate reads this key first when choosing the file to restore, so a
        // successful backup becomes the default restore source.
        AppContext.getInstance(this).settings.putString(Keys.bpfile_card,
                backupFilePath);
        LogDatabase.saveEvent(14, "", getFilesDir().getPath());
    }

    final void dismissAndFinish() {
        finish();
    }

    @Override
    protected void onDialogCancelled() {
        // The null check covers a cancel that arrives after Back has already stopped and cleared
        // the task.
        if (backupTask != null) {
            backupTask.stop();
            backupTask = null;
        }
        super.onDialogCancelled();
    }

    @Override
    protected void onProgressMessage(Message msg) {
        // Message 10 is sent for every result code, including 37, which does nothing else.
        CommonUtils.sendHandlerMessage(handler, 10);

        switch (msg.arg1) {
            case 25: {
                // Code 25 cleans the card path, closes the activity and shows the cancel toast 100
                // pixels above the bottom centre.
                CardUtils.cleanUp(cardPath);
                closeActivity();
                Toast toast = Toast.makeText(getApplicationContext(), R.string.contacts_cancel_backup, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
                toast.show();
                break;
            }
            case 27:
                LogDatabase.saveEvent(15, "", getFilesDir().getPath());
                // msg.obj is cast to String, so this code expects a String payload.
                message = (String) msg.obj;
                showDialog(27);
                break;
            case 30:
                // The backup file path is looked up before cleanUp runs on the card path; an empty
                // result selects the failure text.
                backupFilePath = CardUtils.getBackupFilePath(this, cardPath);

                CardUtils.cleanUp(cardPath);
                if (!TextUtils.isEmpty(backupFilePath)) {
                    // arg2 is stored as a decimal string and also fills the success text; for
                    // example, arg2 = 42 stores "42" and formats 42 together with the file path.
                    AppContext.getInstance(this).settings
                            .putString(Keys.contacts_storagecard,
                                    Integer.toString(msg.arg2));
                    saveBackupPath();

                    message = getString(R.string.contacts_saveToSdCard, msg.arg2,
                            backupFilePath);
                } else {
                    message = getString(R.string.contacts_failSaveToSdCard);
                }
                showDialog(30);
                break;
            case 34:
                LogDatabase.saveEvent(21, "", getFilesDir().getPath());
                message = (String) msg.obj;
                showDialog(34);
                break;
            case 37:
                break;
            default:
                // Any unlisted code is formatted into the generic error text and shown in dialog
                // 20.
                message = getString(R.string.contacts_errorTip, msg.arg1);
                showDialog(20);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set; this activity never calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (restoreRequested) {
            restoreRequested = false;
            message = "";
            showDialog(2131427400);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        OnClickListener backupListener = new CardBackupConfirmListener(this);
        OnClickListener okListener = new CardBackupCloseListener(this);
        OnKeyListener keyListener = new CardBackupKeyListener(this);
        OnClickListener returnListener = new CardBackupDoneListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Dialogs 20 and 27 share one layout; 34 looks the same but has its own id, so it is
        // created and cached separately.
        switch (id) {
            case 2131427400:
                builder.setTitle(R.string.app_title);
                builder.setMessage(R.string.contacts_card_backupTip);
                builder.setPositiveButton(R.string.common_allString, backupListener);
                builder.setNegativeButton(R.string.common_cancel, okListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 20:
            case 27:
                builder.setTitle(R.string.app_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.common_allString, okListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 30:
                builder.setTitle(R.string.app_title);
                builder.setMessage(message);
                // Only the completion dialog 30 uses CardBackupDoneListener on its positive
                // button; the others close through okListener.
                builder.setPositiveButton(R.string.common_allString, returnListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 34:
                builder.setTitle(R.string.app_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.common_allString, okListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears active and stops the task, then still passes the key to super so the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            active = false;
            if (backupTask != null) {
                backupTask.stop();
                backupTask = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

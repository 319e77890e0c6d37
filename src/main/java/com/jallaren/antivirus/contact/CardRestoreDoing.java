/*
 * Activity that restores contacts from a vCard file on the storage card. When restoreRequested is
 * set, onCreate chooses the file: first the path saved by CardBackupDoing, then whatever
 * CardUtils.findBackupFile returns. It then shows either the no-file dialog or the restore
 * confirmation. startRestore checks that the file is present and readable, then either shows an
 * error confirm or builds a spinner helper and posts CardRestoreStartRunnable with the File.
 * Results arrive through onProgressMessage; success can lead on to the system contacts viewer when
 * some activity handles that intent.
 */
package com.jallaren.antivirus.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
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
import com.jallaren.antivirus.contact.vcard.ContactUris;

import java.io.File;

/**
 * restore from card Activity.
 */
public class CardRestoreDoing extends ProgDlgActivity {
    /**
     * onCreate consumes this flag once; when it is false, no path is chosen and no dialog is
     * shown.
     */
    public static boolean restoreRequested = false;

    /**
     * Static text filled by onProgressMessage and read by onCreateDialog for dialogs 20, 27, 30
     * and 35.
     */
    private static String message = "";
    /**
     * Chosen in onCreate; startRestore builds its File from it.
     */
    private String restoreFilePath = "";

    /**
     * Current restore task; it is stopped and nulled on cancel, on Back and on result 25.
     */
    RestoreTask restoreTask = null;

    /**
     * Start restore contacts from card.
     */
    final void startRestore() {
        File vcfPath = new File(restoreFilePath);
        // The file must both exist and be readable; otherwise the error confirm shows the path
        // inside the message.
        if (!vcfPath.exists() || !vcfPath.canRead()) {
            CardRestoreFileErrorConfirmListener createAccountListener =
                    new CardRestoreFileErrorConfirmListener(this);
            CardRestoreFileErrorCancelListener closeAccountListener =
                    new CardRestoreFileErrorCancelListener(this);
            CommonUtils.showConfirmDialog(this,
                    getString(R.string.contacts_recover_singleFileError, restoreFilePath),
                    R.string.app_title,
                    createAccountListener, closeAccountListener);
        } else {
            // start restore
            progressHelper = new ProgressDialogHelper(this, R.string.contacts_recovering, handler);
            progressHelper.setDialogStyle(ProgressDialog.STYLE_SPINNER);
            // Error is the primary icon and checkmark the secondary, the reverse of the backup
            // screen.
            progressHelper.setIconRes(R.drawable.progressdialog_error);
            progressHelper.setSecondaryIconRes(R.drawable.progressdialog_checkmark);
            // post to handler to start task
            handler.post(new CardRestoreStartRunnable(this, vcfPath));
        }
    }

    /**
     * Both dialogs are dismissed when present, so none stays attached to the finishing activity.
     */
    final void dismissDialogsAndFinish() {
        if (progressHelper != null) {
            progressHelper.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    final void openVcardViewer() {
        // finish only marks the activity to close; startActivity still works afterwards from the
        // same instance.
        finish();

        // View contacts
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContactUris.CONTACTS_URI);
        // When nothing handles ACTION_VIEW on the contacts URI, the exception text is shown in a
        // toast instead of crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    e.getLocalizedMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
            toast.show();
        }
    }

    final void closeActivity() {
        finish();
    }

    @Override
    protected void onDialogCancelled() {
        if (restoreTask != null) {
            restoreTask.stop();
            restoreTask = null;
        }
        super.onDialogCancelled();
    }

    @Override
    protected void onProgressMessage(Message msg) {
        // Message 10 is sent before any result code is handled.
        CommonUtils.sendHandlerMessage(handler, 10);
        switch (msg.arg1) {
            case 37:
                break;
            // Code 25 stops the task, closes everything and toasts the success text with arg2
            // filled in.
            case 25: {
                if (restoreTask != null) {
                    restoreTask.stop();
                    restoreTask = null;
                }
                dismissDialogsAndFinish();
                String successTip = getString(R.string.contacts_recoverSuccTip, msg.arg2);

                Toast toast = Toast.makeText(getApplicationContext(),
                        successTip, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
                toast.show();
                break;
            }
            case 27:
                // As in the backup screen, msg.obj is taken as the String message for the dialog.
                CardUtils.recordLog(18, getFilesDir().getPath());
                message = (String) msg.obj;
                showDialog(27);
                break;
            case 30: {
                // Stored under the same key the backup screen writes, so it holds the count from
                // whichever ran last.
                AppContext.getInstance(this).settings
                        .putString(Keys.contacts_storagecard, Integer.toString(msg.arg2));
                int contactCount = CardUtils.getContactCount(this);
                if (CardUtils.isIntentAvailable(new Intent(Intent.ACTION_VIEW,
                        ContactUris.CONTACTS_URI), getPackageManager())) {
                    // contacts_restore_num takes arg2 and the current contact count; for example,
                    // arg2 = 5 and 120 contacts fill its two placeholders. Which buttons appear is
                    // decided in onCreateDialog.
                    message = getString(R.string.contacts_restore_num, msg.arg2, contactCount);
                } else {
                    message = getString(R.string.contacts_restore_num, msg.arg2, contactCount);
                }
                CardUtils.recordLog(17, getFilesDir().getPath());
                showDialog(30);
                break;
            }
            case 35:
                CardUtils.recordLog(24, getFilesDir().getPath());
                message = (String) msg.obj;
                showDialog(35);
                break;
            default:
                message = getString(R.string.contacts_errorTip, msg.arg1);
                showDialog(20);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (restoreRequested) {
            restoreRequested = false;
            message = "";
            // The saved backup path takes priority; the CardUtils search runs only when the
            // setting is empty or null.
            restoreFilePath = AppContext.getInstance(this).settings
                    .getString(Keys.bpfile_card);
            if (TextUtils.isEmpty(restoreFilePath)) {
                restoreFilePath = CardUtils.findBackupFile(this);
                if (TextUtils.isEmpty(restoreFilePath)) {
                    // No file found anywhere shows the no-path dialog; its only button closes the
                    // activity.
                    showDialog(2131427404);
                } else {
                    showDialog(2131427859);
                }
            } else {
                showDialog(2131427859);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // New listener objects are made on each call, but Activity caches each dialog by id after
        // the first creation.
        OnClickListener restoreListener = new CardRestoreConfirmListener(
                this);
        OnClickListener closeListener = new CardRestoreCloseListener(this);
        OnKeyListener keyListener = new CardRestoreKeyListener(this);
        OnClickListener viewListener = new CardRestoreViewContactsListener(this);
        OnClickListener backListener = new CardRestoreBackListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
            case 2131427404:
                builder.setTitle(R.string.app_title);
                builder.setMessage(R.string.contacts_noRecoverPath);
                builder.setPositiveButton(R.string.common_allString, closeListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 20:
            case 27:
                builder.setTitle(R.string.app_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.common_allString, closeListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 2131427859:
                builder.setTitle(R.string.app_title);
                builder.setMessage(R.string.contacts_restoreFromSdcardTip);
                builder.setPositiveButton(R.string.common_allString, restoreListener);
                builder.setNegativeButton(R.string.common_cancel, closeListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 30:
                builder.setTitle(R.string.contacts_recoverSucc);
                builder.setMessage(message);
                // When a contacts viewer exists, positive opens it and negative goes back;
                // otherwise the single positive button goes back.
                if (CardUtils.isIntentAvailable(new Intent(Intent.ACTION_VIEW,
                        ContactUris.CONTACTS_URI), this.getPackageManager())) {
                    builder.setPositiveButton(R.string.common_allString, viewListener);
                    builder.setNegativeButton(R.string.common_cancel, backListener);
                } else {
                    builder.setPositiveButton(R.string.common_allString, backListener);
                }
                builder.setOnKeyListener(keyListener);
                return builder.create();
            case 35:
                builder.setTitle(R.string.app_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.common_allString, closeListener);
                builder.setOnKeyListener(keyListener);
                return builder.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears active and stops the task, then still passes the key to super for default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // active is inherited and cleared here as the user leaves.
            active = false;
            if (restoreTask != null) {
                restoreTask.stop();
                restoreTask = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Reads the registration form, checks it on the device, then sends the create request on a worker
 * thread and reports back on the UI thread. create validates the fields and fills a ContentValues
 * that is read back for the server's ResultCode after the request. On success the worker keeps the
 * account through LoginRunnable.keepAccount before posting onResult. onResult closes the progress
 * and either opens the follow-up screen or picks an alert from the return value and code.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;

/**
 * Creates an account on the user server (method 1; the user name is the e-mail address) for the
 * old contact screens, which then signs in with it. Opened from the login screen with
 * "createAccountBackup" or "createAccountRestore", the backup or restore the user asked for goes
 * on (its ContactGuide flag is still set).
 */
public class ContactAccountCreate extends ProgDlgActivity {
    /** The user server's ResultCode of a created account, and of a name already taken. */
    private static final String RESULT_CREATED = "1003";
    /**
     * On a reached server, any ResultCode other than these two is shown as a wrong user name or
     * password.
     */
    private static final String RESULT_NAME_TAKEN = "1001";

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_account_create);
        ((TextView) findViewById(R.id.contact_title_text)).setText(R.string.account_register);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.newpassword);
        confirmField = (EditText) findViewById(R.id.confirmpassword);
        ((Button) findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                create();
            }
        });
        // Back closes the form without sending anything.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The name must be filled, the password 6 to 20 characters and confirmed before anything is
     * sent.
     */
    void create() {
        // Only the name is trimmed; the password is checked, compared with the confirmation and
        // sent exactly as typed, spaces included.
        final String account = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        if (account.length() == 0) {
            CommonUtils.showAlertDialog(this, R.string.account_wrong_username_psw, R.string.app_title);
            return;
        }
        if (!CommonUtils.isPasswordValid(password)) {
            CommonUtils.showAlertDialog(this, R.string.contact_account_password_weak, R.string.app_title);
            return;
        }
        if (!password.equals(confirmField.getText().toString())) {
            CommonUtils.showAlertDialog(this, R.string.contact_account_password_mismatche,
                    R.string.app_title);
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("Username", account);
        // The create request hashes the password itself.
        values.put("Password", password);
        values.put("Email", account);
        values.put("UID", CommonUtils.getUid(this));
        // Handler message 1 here and message 4 at the start of onResult bracket the request with
        // the progress dialog.
        progressMessage = getString(R.string.common_processTip);
        progressDialog = LoadingDialog.create(this, progressMessage, handler);
        CommonUtils.sendHandlerMessage(handler, 1);
        new Thread(new Runnable() {
            public void run() {
                // A return of 10 means the server was reached; only then is the ResultCode read
                // from values taken to mean anything.
                final int ret = AccountRequestManager.getInstance(ContactAccountCreate.this)
                        .request(null, values, 1);
                final String code = values.getAsString("ResultCode");
                // The account is kept on the worker thread, before the UI callback, so a created
                // account becomes the signed-in one even if the screen is closed meanwhile.
                if (ret == 10 && RESULT_CREATED.equals(code)) {
                    LoginRunnable.keepAccount(ContactAccountCreate.this, account, password);
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        onResult(ret, code);
                    }
                });
            }
        }).start();
    }

    private void onResult(int ret, String code) {
        CommonUtils.sendHandlerMessage(handler, 4);
        if (ret == 10 && RESULT_CREATED.equals(code)) {
            // The launching intent's extras choose the follow-up; with neither flag set the screen
            // just closes.
            Intent intent = getIntent();
            if (intent.getBooleanExtra("createAccountBackup", false)) {
                startActivity(new Intent(this, ServerBackupDoing.class));
            } else if (intent.getBooleanExtra("createAccountRestore", false)) {
                startActivity(new Intent(this, ServerRestoreDoing.class));
            }
            finish();
        } else if (!isFinishing()) {
            int message;
            // For example, ret 10 with code 1001 gives account_already_exists, ret 10 with code
            // 1002 gives the wrong-name alert, and any ret other than 10 gives the network alert
            // whatever the code.
            if (ret != 10) {
                message = R.string.more_send_receive_net_error_toast;
            } else if (RESULT_NAME_TAKEN.equals(code)) {
                message = R.string.account_already_exists;
            } else {
                message = R.string.account_wrong_username_psw;
            }
            CommonUtils.showAlertDialog(this, message, R.string.app_title);
        }
    }
}

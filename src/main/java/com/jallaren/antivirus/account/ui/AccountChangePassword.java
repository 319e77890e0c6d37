/*
 * Password-change screen. onCreate wires the form, submit checks the input on the UI thread and
 * sends the request on a worker thread, and onResult handles the answer back on the UI thread. One
 * ContentValues carries the request fields, and after request returns, the ResultCode read from
 * it. The submit button stays disabled while a request is in flight.
 */
package com.jallaren.antivirus.account.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.account.controller.AccountController;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.security.PasswordHasher;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.crypto.EncryptUtil;
import com.melrelix.antivirus20.R;

/**
 * Changes the signed-in account's password on the user server (method 3, both passwords as
 * their SHA-1). The new password is kept only once the server took it.
 */
public class AccountChangePassword extends BaseActivity {
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_change_password);
        ((TextView) findViewById(R.id.contact_title_text))
                .setText(R.string.contact_title_change_password);
        ((EditText) findViewById(R.id.email)).setText(AccountPrefs.getAccountName(mContext));
        // The account name is shown read-only. The request uses the stored name, not this field.
        findViewById(R.id.email).setEnabled(false);
        oldPasswordField = (EditText) findViewById(R.id.oldpassword);
        newPasswordField = (EditText) findViewById(R.id.newpassword);
        confirmPasswordField = (EditText) findViewById(R.id.confirmpassword);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The new password needs 6 to 20 characters and a matching confirmation before anything is
     * sent.
     */
    void submit() {
        // The old password is not checked on the device; only the server judges it.
        String oldPassword = oldPasswordField.getText().toString();
        final String newPassword = newPasswordField.getText().toString();
        String confirm = confirmPasswordField.getText().toString();
        // For example, 5 or 21 characters are rejected here, while 6 and 20 pass.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(mContext, R.string.account_at_least_six_character, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // This runs after the length check, so a short password gets the length toast even when
        // the confirmation differs.
        if (!newPassword.equals(confirm)) {
            Toast.makeText(mContext, R.string.account_psw_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("Username", AccountPrefs.getAccountName(mContext));
        // Both passwords are hashed before sending. The plain new password is kept only for the
        // local store in onResult.
        values.put("Password", PasswordHasher.hash(oldPassword));
        values.put("NewPassword", PasswordHasher.hash(newPassword));
        // This blocks a second tap from sending a parallel request. onResult turns the button back
        // on.
        submitButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                // The network call runs off the main thread, and the answer's ResultCode is read
                // from the same values.
                final int ret = AccountRequestManager.getInstance(mContext).request(null, values, 3);
                // The answer is posted back because onResult touches views and shows toasts.
                runOnUiThread(new Runnable() {
                    public void run() {
                        onResult(ret, values.getAsString("ResultCode"), newPassword);
                    }
                });
            }
        }).start();
    }

    private void onResult(int ret, String resultCode, String newPassword) {
        // When isActivityExist is false, the answer is dropped and nothing is shown.
        if (!isActivityExist) {
            return;
        }
        submitButton.setEnabled(true);
        // Any ret other than 10, the value AccountController also treats as an answer received,
        // shows only the network error toast.
        if (ret != 10) {
            Toast.makeText(mContext, R.string.more_send_receive_net_error_toast,
                    Toast.LENGTH_SHORT).show();
        } else if (String.valueOf(AccountController.RESULT_OK).equals(resultCode)) {
            // The contacts server checks the kept password, so it follows the server's.
            NQSPFManager.getInstance(mContext).accountPrefs.putString(EnumAccount.password,
                    EncryptUtil.encrypt(newPassword));
            Toast.makeText(mContext, R.string.account_password_changed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Any other ResultCode, including a missing one, is reported as a wrong user name or
            // password.
            Toast.makeText(mContext, R.string.account_wrong_username_psw, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onClickNaviUp() {
        finish();
    }
}

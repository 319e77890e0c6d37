/*
 * Change-password form. Each edit to any of the four fields re-checks the whole form: submit is
 * enabled only when all fields are filled and the three passwords are 6 to 20 characters after
 * trimming, and length errors are shown under the new and confirm fields. submitChange checks
 * strength and equality, puts the hashed old and new passwords and the UID into requestValues,
 * shows a loading dialog through the inherited handler, then runs ChangePasswordRunnable on a new
 * thread. onCreate creates requestManager and requestValues before calling super.onCreate.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.security.PasswordHasher;

/**
 * change password activity.
 */
public class ContactAccountChange extends ProgDlgActivity implements TextWatcher {

    private EditText accountNameField;
    /**
     * Package-visible, unlike the other fields, so code outside this class in the package can
     * reach it.
     */
    EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button submitButton;

    private TextView newPasswordError;
    private TextView confirmPasswordError;
    private TextView titleView;

    private String userName;
    /**
     * Set to true once the layout is inflated in onCreate.
     */
    boolean isCreated = false;

    AccountRequestManager requestManager;
    ContentValues requestValues;
    /**
     * This field hides the inherited handler; the loading dialog and message 1 therefore name
     * super.handler explicitly.
     */
    Handler handler;

    final void submitChange() {
        // These values are not trimmed, unlike in onTextChanged, so leading or trailing spaces go
        // into validation and hashing.
        final String accountName = accountNameField.getText().toString();
        final String oldPassword = oldPasswordField.getText().toString();
        final String newPassword = newPasswordField.getText().toString();
        final String confirmPassword = confirmPasswordField.getText().toString();

        if (!CommonUtils.isPasswordValid(newPassword)) {
            CommonUtils.showAlertDialog(ContactAccountChange.this,
                    R.string.contact_account_password_weak, R.string.app_title);
            return;
        }

        // compareTo returns 0 only for equal strings; on mismatch the confirm field is cleared and
        // focused for re-entry.
        if (newPassword.compareTo(confirmPassword) != 0) {
            CommonUtils.showAlert(ContactAccountChange.this,
                    getString(R.string.contact_account_password_mismatche), R.string.app_title);
            confirmPasswordField.setText("");
            confirmPasswordField.requestFocus();
            return;
        }

        //set request vaules
        requestValues.put("Username", accountName);
        // Only the hashes go into requestValues; the plain new password is passed to the runnable.
        requestValues.put("Password", PasswordHasher.hash(oldPassword));
        requestValues.put("NewPassword", PasswordHasher.hash(newPassword));
        requestValues.put("UID", CommonUtils.getUid(this));

        progressMessage = (String) getText(R.string.common_processTip);
        progressDialog = LoadingDialog.create(ContactAccountChange.this, progressMessage, super.handler);
        // Message 1 goes to the inherited handler after the dialog is created.
        CommonUtils.sendHandlerMessage(super.handler, 1);

        // The request runs off the UI thread.
        new Thread(new ChangePasswordRunnable(this, newPassword)).start();
    }

    final void closeActivity() {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //get instance
        requestManager = AccountRequestManager.getInstance(this);
        // Both exist before super.onCreate runs, so they are ready before any superclass setup.
        requestValues = new ContentValues();

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contact_change_password);

        isCreated = true;

        //find views
        accountNameField = (EditText) findViewById(R.id.email);
        oldPasswordField = (EditText) findViewById(R.id.oldpassword);
        newPasswordField = (EditText) findViewById(R.id.newpassword);
        confirmPasswordField = (EditText) findViewById(R.id.confirmpassword);
        submitButton = (Button) findViewById(R.id.submit);
        newPasswordError = (TextView) findViewById(R.id.newpassworderror);
        confirmPasswordError = (TextView) findViewById(R.id.confirmpassworderror);
        titleView = (TextView) findViewById(R.id.contact_title_text);
        titleView.setText(R.string.contact_title_change_password);

        //watch text changes
        accountNameField.addTextChangedListener(this);
        oldPasswordField.addTextChangedListener(this);
        newPasswordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);

        // get the saved user name and show it
        userName = AppContext.getInstance(this).settings.getString(Keys.user);
        // The watchers are already attached, so this setText runs onTextChanged, which disables
        // submit while the password fields are empty.
        accountNameField.setText(userName);

        submitButton.setOnClickListener(new ChangePasswordSubmitListener(this));

        ((Button) findViewById(R.id.back)).setOnClickListener(new ChangePasswordBackListener(this));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String accountName = accountNameField.getText().toString().trim();
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(oldPassword)
                || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(confirmPassword)) {
            submitButton.setEnabled(false);
        } else {
            // Bounds are inclusive: a 5-character old password keeps submit disabled, while 6 to
            // 20 characters pass. The account name has no length bound.
            if (oldPassword.length() >= 6 && oldPassword.length() <= 20 &&
                    newPassword.length() >= 6 && newPassword.length() <= 20
                    && confirmPassword.length() >= 6 && confirmPassword.length() <= 20) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
        //set new password error show
        if (newPassword.length() > 0) {
            if (newPassword.length() < 6) {
                newPasswordError.setText(R.string.account_login_error6);
                newPasswordError.setVisibility(View.VISIBLE);
            } else if (newPassword.length() > 20) {
                newPasswordError.setText(R.string.account_login_error7);
                newPasswordError.setVisibility(View.VISIBLE);
            } else {

                newPasswordError.setVisibility(View.GONE);
            }
        } else {
            newPasswordError.setVisibility(View.GONE);
        }

        //confirm password error show
        if (confirmPassword.length() > 0) {
            if (confirmPassword.length() < 6) {
                confirmPasswordError.setText(R.string.account_login_error6);
                confirmPasswordError.setVisibility(View.VISIBLE);
            } else if (confirmPassword.length() > 20) {
                confirmPasswordError.setText(R.string.account_login_error7);
                confirmPasswordError.setVisibility(View.VISIBLE);
            } else {
                confirmPasswordError.setVisibility(View.GONE);
            }
        } else {
            confirmPasswordError.setVisibility(View.GONE);
        }
    }
}

/*
 * Login form for the contacts account. onCreate stores this instance in the static
 * currentActivity, reads the session and isFromAAG extras, fills in the saved user name and
 * connects the click and text listeners. login shows a loading dialog, puts the trimmed user name,
 * the hashed password and the UID into requestValues, then runs LoginRunnable on a new thread. The
 * other actions leave this screen: to account creation, with an extra chosen from the ContactGuide
 * flags, or to a password-reset page in a browser. active is true from create or resume until
 * pause.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * login activity.
 */
public class ContactAccountLogin extends ProgDlgActivity implements TextWatcher {

    private EditText accountField;
    private EditText passwordField;
    private Button loginButton;
    private Button registerButton;
    private TextView helpLink;
    private TextView registerLink;

    private String savedUser;

    /**
     * Static reference to the live login screen; it is set in onCreate and cleared in onDestroy.
     */
    public static Activity currentActivity = null;

    @Override
    protected void onDestroy() {
        // Cleared only when it still points to this instance, so a newer instance's reference is
        // kept.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
    AccountRequestManager requestManager;
    ContentValues requestValues;

    /**
     * Read from the launching intent; false when the extra is absent.
     */
    boolean isFromAAG;
    /**
     * Defaults to 0 when the intent has no session extra; it is passed on to LoginCheckRunnable.
     */
    int session = 0;

    final void goToCreateAccount() {
        // loginPending is checked first, so when both flags are set the backup extra wins; with
        // neither set, account creation opens with no extra.
        if (ContactGuide.loginPending) {
            Intent i = new Intent(ContactAccountLogin.this,
                    ContactAccountCreate.class);
            i.putExtra("createAccountBackup", true);
            startActivity(i);
            finish();
        } else if (ContactGuide.restorePending) {
            Intent i = new Intent(ContactAccountLogin.this,
                    ContactAccountCreate.class);
            i.putExtra("createAccountRestore", true);
            startActivity(i);
            finish();
        } else {
            // to jump to create account layout
            startActivity(new Intent(ContactAccountLogin.this,
                    ContactAccountCreate.class));
            finish();
        }
        finish();
    }

    //check in handler
    void postDelayedCheck(final int session) {
        // Queued on handler, so the check runs after the current message on that handler's
        // thread.
        handler.post(new LoginCheckRunnable(this, session));
    }

    final void login() {
        // Both values are trimmed here; the password check in onTextChanged also trims.
        final String accountName = accountField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();

        progressMessage = (String) getText(R.string.contact_auto_login);
        progressDialog = LoadingDialog.create(ContactAccountLogin.this, progressMessage, handler);
        // The loading dialog is created and message 1 sent before the background request starts.
        CommonUtils.sendHandlerMessage(handler, 1);

        //set request vaules
        requestValues.put("Username", accountName);
        requestValues.put("Password", PasswordHasher.hash(password));
        requestValues.put("UID", CommonUtils.getUid(this));

        // The thread gets the plain name and password as well as the filled requestValues.
        new Thread(new LoginRunnable(this, accountName, password)).start();
    }

    final void finishActivity(){
        finish();
    }

    final void openResetPasswordPage() {
        // The activity finishes before the browser is started.
        finish();

        String url_gou_global = "http://o.vendor.example";
        // chinaServer is a local constant 0, so only the first case of each switch runs; the
        // locale only picks the language parameter of the page.
        int chinaServer = 0;
        if (CommonUtils.isChineseLocale()) {
            switch(chinaServer) {
                case 0:
                    url_gou_global = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
                    break;
                case 1:
                    url_gou_global = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=zh_cn";
                    break;
                case 2:
                    url_gou_global = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
                    break;
            }
        }else{
            switch(chinaServer) {
                case 0:
                    url_gou_global = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
                    break;
                case 1:
                    url_gou_global = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=en_us";
                    break;
                case 2:
                    url_gou_global = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
                    break;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(url_gou_global));
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //get instance
        requestManager = AccountRequestManager.getInstance(this);
        requestValues = new ContentValues();

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contact_account);

        // Set after setContentView, so other code sees this screen only once its layout exists.
        currentActivity = this;

        active = true;

        Intent intent = getIntent();

        session = intent.getIntExtra("session", 0);
        isFromAAG = intent.getBooleanExtra("isFromAAG", false);

        // to get views
        accountField = (EditText) findViewById(R.id.email_account);
        passwordField = (EditText) findViewById(R.id.password_account);
        loginButton = (Button) findViewById(R.id.account_login);
        registerButton = (Button) findViewById(R.id.account_register);
        helpLink = (TextView) findViewById(R.id.account_forgotpassword);
        registerLink = (TextView) findViewById(R.id.registe_text_link);

        // to get already save user
        savedUser = AppContext.getInstance(this).settings.getString(Keys.user);

        // With a saved user, focus moves to the password field; otherwise the account field is set
        // empty.
        if (!TextUtils.isEmpty(savedUser)) {
            accountField.setText(savedUser);
            passwordField.requestFocus();
        } else {
            accountField.setText("");
        }

        // These calls come after the prefill, so the setText above does not run onTextChanged, and
        // the login button starts in its layout's default state.
        accountField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
        // A Button is a TextView, so it also accepts the watcher; changes to its own text re-run
        // the same check.
        loginButton.addTextChangedListener(this);

        loginButton.setOnClickListener(new LoginClickListener(this));

        //set form layout button and text linker click Listener
        registerButton.setOnClickListener(new RegisterClickListener(this));

        helpLink.setOnClickListener(new ForgotPasswordClickListener(this));
        registerLink.setOnClickListener(new RegisterLinkClickListener(this));
    }

    @Override
    protected void onPause() {
        // active is true from create or resume until pause.
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        active = true;
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String accountName = accountField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // Only emptiness is checked, with no length limits, unlike the change-password form.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }
}

/*
 * Sign-in chooser screen. The backup and restore flags are read once in onCreate, then handed
 * either to SignInActivity through the intent or to a new OAuthProcessor for each social-provider
 * tap.
 */
package com.jallaren.antivirus.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.account.OAuthProcessor;
import com.melrelix.antivirus20.R;

/**
 * Asks how to sign in for contacts backup: with a social account, or with an account of the user
 * server on SignInActivity. A backup or restore waiting for the sign-in (extras backup_sign_in,
 * restore_sign_in) is handed on to SignInActivity.
 */
public class SignInChoiceActivity extends BaseActivity {
    private boolean backupSignIn;
    private boolean restoreSignIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_sign_in);
        ((TextView) findViewById(R.id.activity_name)).setText(R.string.contacts_text_backuprestore);
        // A missing extra reads as false, so a plain sign-in forwards false for both flags.
        backupSignIn = getIntent().getBooleanExtra("backup_sign_in", false);
        restoreSignIn = getIntent().getBooleanExtra("restore_sign_in", false);

        findViewById(R.id.btn_excute).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SignInChoiceActivity.this, SignInActivity.class);
                intent.putExtra("backup_sign_in", backupSignIn);
                intent.putExtra("restore_sign_in", restoreSignIn);
                // The flags are passed on under the same extra names that this screen reads.
                startActivity(intent);
                // Finishing removes this chooser, so Back from SignInActivity does not come back
                // to it.
                finish();
            }
        });
        // Each provider button builds a fresh OAuthProcessor through oauth(). As shown, its start
        // call only shows the connection-failed toast.
        findViewById(R.id.sign_in_facebook).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oauth().startFacebookLogin();
            }
        });
        findViewById(R.id.sign_in_twitter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oauth().startTwitterLogin();
            }
        });
        findViewById(R.id.sign_in_gmail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oauth().startGoogleLogin();
            }
        });
    }

    private OAuthProcessor oauth() {
        // This activity goes in as the OAuthProcessor's activity, which it prefers over the
        // context when showing its toast.
        return new OAuthProcessor(mContext, backupSignIn, restoreSignIn, this);
    }

    @Override
    protected void onClickNaviUp() {
        finish();
    }
}

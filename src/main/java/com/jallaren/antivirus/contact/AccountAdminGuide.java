/*
 * Shows the contact account signed in with and offers only the actions that fit it. The rows get
 * their click handlers once in onCreate, while the account text and which rows are visible are set
 * again in onResume, so coming back from the login, switch or change-password screens shows the
 * new state.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.R;

/**
 * The account rows of the old contact screens, opened from ContactGuide's account row: the
 * account signed in with, and signing in (when there is none), switching account or changing the
 * password (when there is one).
 */
public class AccountAdminGuide extends Activity {
    private TextView accountText;
    private View loginRow;
    private View switchRow;
    private View changePasswordRow;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Has to come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_admin_guide);
        ((TextView) findViewById(R.id.titleText)).setText(R.string.s11_account_admin_title);
        accountText = (TextView) findViewById(R.id.currentAccount);
        loginRow = findViewById(R.id.aag_login);
        switchRow = findViewById(R.id.aag_switch);
        changePasswordRow = findViewById(R.id.aag_change_password);
        loginRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent login = new Intent(AccountAdminGuide.this, ContactAccountLogin.class);
                login.putExtra("isFromAAG", true);
                startActivity(login);
            }
        });
        switchRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AccountAdminGuide.this, ContactAccountSwitch.class));
            }
        });
        changePasswordRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AccountAdminGuide.this, ContactAccountChange.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume; a null or empty CardUtils.loginAccount both count as signed
        // out.
        boolean signedIn = !TextUtils.isEmpty(CardUtils.loginAccount);
        if (signedIn) {
            accountText.setText(CardUtils.loginAccount);
        } else {
            accountText.setText(R.string.current_account_none);
        }
        // GONE rather than INVISIBLE, so the hidden rows take no space in the layout.
        loginRow.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        switchRow.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        changePasswordRow.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }
}

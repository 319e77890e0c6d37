package com.jallaren.antivirus.account;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

/**
 * Sign-in through a social account, and sign-out. The providers' sign-in SDKs are not part of this
 * build, so a provider sign-in only tells the user it could not connect.
 */
public class OAuthProcessor {
    private final Context context;
    private final boolean backupSignIn;
    private final boolean restoreSignIn;
    private final Activity activity;

    public OAuthProcessor(Context context, boolean backupSignIn, boolean restoreSignIn,
            Activity activity) {
        this.context = context;
        this.backupSignIn = backupSignIn;
        this.restoreSignIn = restoreSignIn;
        this.activity = activity;
    }

    public void startFacebookLogin() {
        reportUnavailable();
    }

    public void startTwitterLogin() {
        reportUnavailable();
    }

    public void startGoogleLogin() {
        reportUnavailable();
    }

    private void reportUnavailable() {
        Toast.makeText(activity != null ? activity : context, R.string.more_network_connect_fail,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Forgets the signed-in account: its name, type and password. The user name stays, to fill the
     * sign-in form next time.
     */
    public static void logout(Context context) {
        PreferenceStore prefs = NQSPFManager.getInstance(context).accountPrefs;
        prefs.putString(EnumAccount.account_name, "");
        prefs.putString(EnumAccount.password, "");
        prefs.putInt(EnumAccount.account_type, 0);
    }
}

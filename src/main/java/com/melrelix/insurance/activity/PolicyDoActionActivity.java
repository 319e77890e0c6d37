package com.melrelix.insurance.activity;

import android.app.Activity;
import android.widget.Toast;

import com.melrelix.insurance.appprotocol.AppProtocolClient;

/**
 * Runs an action on the user's policy for a screen (9 renew, 14 modify the user's details) as a
 * server command, and tells the user how it ended with the result texts the screen set.
 */
public final class PolicyDoActionActivity {
    public static String onActionResultSuccess;
    public static String onActionResultFailure;
    public static String onActionResultUnion;
    public static String onActionResultInProgress;

    private PolicyDoActionActivity() {
    }

    /**
     * Which action to run.
     */
    public static class IntentInfo {
        public int action;
    }

    public static void syncStart(final Activity activity, IntentInfo info) {
        final String failure = onActionResultFailure;
        AppProtocolClient.setCallback(new AppProtocolClient.Callback() {
            @Override
            public void onNetConnectFail(int command) {
                if (failure != null) {
                    Toast.makeText(activity, failure, Toast.LENGTH_LONG).show();
                }
            }
        });
        AppProtocolClient.request(activity, activity.getApplicationContext(), info.action, 0, false);
    }
}

package com.jallaren.antivirus.common;

import android.content.Context;
import android.widget.Toast;

import com.jallaren.antivirus.data.AppDataStore;

import app.core.MemberPrefs;

/**
 * Account facts and messages for the points mall, the contact backup and the billing service.
 */
public abstract class AppUtils {

    /** The account's points as stored (see AccountPrefs). */
    public static String getPoints(Context context) {
        return AccountPrefs.getPoints(context);
    }

    public static String getUid(Context context) {
        return MemberPrefs.getUid(context);
    }

    /**
     * Whether this phone holds an activation: a card the server accepted. Nothing else
     * activates it.
     */
    public static boolean isActivated(Context context) {
        return AppDataStore.isCardSuccess(context);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

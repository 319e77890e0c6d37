package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.PreferenceStore;

import app.core.MemberPrefs;

/**
 * MemberPrefs (isMember, getUid, ...) together with the signed-in account and the points balance.
 * The signed-in account is account_name of the "account" store, cleared on sign-out; the last
 * account typed, kept to fill the sign-in form, is its username.
 */
public abstract class AccountPrefs extends MemberPrefs {
    private static PreferenceStore getAccountPrefs(Context context) {
        return NQSPFManager.getInstance(context).accountPrefs;
    }

    /**
     * MemberPrefs.isAdEnabled, which reads the application's own state.
     */
    public static boolean isAdEnabled(Context context) {
        return isAdEnabled();
    }

    /**
     * The result of the last card charge, as the charge callback stored it.
     */
    public static boolean isCardChargeSuccess(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs.getBoolean(EnumJallaRen.cardchargesuccess, false);
    }

    public static String getAccountName(Context context) {
        return getAccountPrefs(context).getString(EnumAccount.account_name, "");
    }

    public static String getPassportName(Context context) {
        return getAccountName(context);
    }

    public static void setAccount(Context context, String account) {
        getAccountPrefs(context).putString(EnumAccount.account_name, account);
    }

    public static void saveSignedInAccount(Context context, String account) {
        setAccount(context, account);
    }

    public static boolean isLoggedIn(Context context) {
        return getAccountName(context).length() > 0;
    }

    public static boolean isNotLoggedIn(Context context) {
        return !isLoggedIn(context);
    }

    public static boolean needsSignIn(Context context) {
        return !isLoggedIn(context);
    }

    /**
     * Contact backup status is shown only to a signed-in user.
     */
    public static boolean shouldHideContactStatus(Context context) {
        return !isLoggedIn(context);
    }

    public static String getLastAccount(Context context) {
        return getAccountPrefs(context).getString(EnumAccount.username);
    }

    public static void saveLastAccount(Context context, String account) {
        getAccountPrefs(context).putString(EnumAccount.username, account);
    }

    /**
     * The points balance as a decimal string, "0" when none is stored.
     */
    public static String getPoints(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs.getString(EnumJallaRen.pointsBalance, "0");
    }

    public static void setPoints(Context context, String points) {
        NQSPFManager.getInstance(context).jallarenPrefs.putString(EnumJallaRen.pointsBalance, points);
    }
}

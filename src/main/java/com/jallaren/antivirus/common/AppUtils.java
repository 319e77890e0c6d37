package com.jallaren.antivirus.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.NQSPFManager;

import app.core.MemberPrefs;
import c6.BillingManager;
import c6.BillingState;

/**
 * Account facts and messages for the points mall, the contact backup and the billing service.
 */
public abstract class AppUtils {

    /** The account's points as stored (see AccountPrefs). */
    public static String getPoints(Context context) {
        return AccountPrefs.getPoints(context);
    }

    /** This app's version name, or "" when the package manager can't tell it. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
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

    /** A purchase the billing service verified: the user is a member (or no longer one). */
    public static void setPurchased(Context context, boolean purchased) {
        MemberPrefs.setMember(context, purchased);
        BillingState.setPurchased(purchased);
    }

    /** Tells the screens that the member state changed after a purchase. */
    public static void onPurchased(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BillingManager.ACTION_MEMBER_CHANGE));
    }

    /**
     * Keeps what an app server answer gives this phone: its UID when the server gave a new one,
     * and its points.
     */
    public static void saveResponse(Context context, ContentValues answer) {
        String uid = answer.getAsString("UID");
        if (!TextUtils.isEmpty(uid) && !uid.equals(MemberPrefs.getUid(context))) {
            NQSPFManager.getInstance(context).jallarenPrefs.putString(NQSPFManager.EnumJallaRen.uid, uid);
        }
        String score = answer.getAsString("score");
        if (!TextUtils.isEmpty(score)) {
            AccountPrefs.setPoints(context, score);
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

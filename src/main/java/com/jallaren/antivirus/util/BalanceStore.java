/*
 * Wraps the jallaren store of NQSPFManager in static getters and setters keyed by EnumJallaRen,
 * with no state of its own. getState and the int getValue read softwareupdatetype just as
 * getUpdateType does, and setState writes it through setUpdateType, so they all see one value. The
 * other methods read or write a named key directly, except setNextConnectTime, which hands the
 * time to SpfSettings. No call order is needed, since commit does nothing.
 */
package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

import java.util.Calendar;

/**
 * Software update and balance values of the "jallaren" store. The update type, also read as the
 * state or value, is softwareupdatetype: 0 none, 1 optional, 2 forced.
 */
public abstract class BalanceStore {
    /**
     * Fetched from NQSPFManager on every call rather than held in a field.
     */
    private static PreferenceStore getPrefs(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs;
    }

    public static int getUpdateType(Context context, int defaultValue) {
        return getInt(context, EnumJallaRen.softwareupdatetype, defaultValue);
    }

    public static void setUpdateType(Context context, int type) {
        putInt(context, EnumJallaRen.softwareupdatetype, type);
    }

    public static int getState(Context context, int defaultValue) {
        return getUpdateType(context, defaultValue);
    }

    public static void setState(Context context, int type) {
        setUpdateType(context, type);
    }

    public static int getValue(Context context, int defaultValue) {
        return getUpdateType(context, defaultValue);
    }

    /**
     * Reads any EnumJallaRen key as a long; with a long default, getValue(ctx, key, 0L) reaches
     * here while getValue(ctx, 0) reads the update type.
     */
    public static long getValue(Context context, EnumJallaRen key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static int getInt(Context context, EnumJallaRen key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, EnumJallaRen key, int value) {
        getPrefs(context).putInt(key, value);
    }

    public static String getString(Context context, EnumJallaRen key) {
        return getPrefs(context).getString(key);
    }

    public static void saveBalance(Context context, EnumJallaRen key, Integer balance) {
        getPrefs(context).put(key, balance);
    }

    /**
     * The flag SpfSettings.getAppUpdateIsUpdateCoopId reads.
     */
    public static void setCoopId(Context context, String coopId) {
        getPrefs(context).putString(EnumJallaRen.appupdateisupdatecoopid, coopId);
    }

    public static void saveUpdateMessage(Context context, String message) {
        getPrefs(context).putString(EnumJallaRen.softUpdateMassage, message);
    }

    public static void saveForceUpdateMessage(Context context, String message) {
        getPrefs(context).putString(EnumJallaRen.softForceUpdateMassage, message);
    }

    /**
     * Stored by SpfSettings as the next daily soft-update check, not in the jallaren store.
     */
    public static void setNextConnectTime(Context context, Calendar time) {
        SpfSettings.setNextSoftUpdateDailyCheckTime(context, time);
    }

    /**
     * Every write above is applied when it is made, so nothing is left to commit.
     */
    public static void commit(Context context) {
    }
}

/*
 * Reads and writes a membership flag and a few account values in the app's preference wrapper.
 * Membership is stored as "Y" or "N" and read back ignoring case, with "N" when nothing is stored.
 * isAdEnabled builds on it: members never get ads, and non-members get them only when both the
 * MAIN_PROCESS and Ad settings read true.
 */
package app.core;

import android.content.Context;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsUtil;

public abstract class MemberPrefs {
    private static String YES_FLAG = "Y";
    private static String NO_FLAG = "N";

    public static boolean isAdEnabled() {
        // Uses the application singleton, so callers need not supply a Context.
        Context app = CrashApplication.getInstance();
        if (isMember(app)) {
            return false;
        }

        if (((Boolean)SettingsUtil.getValue("MAIN_PROCESS", true)).booleanValue() &&
            ((Boolean)SettingsUtil.getValue("Ad", true)).booleanValue()) {

            return true;
        }

        return false;
    }

    public static boolean isMember(Context ctx) {
        String state = MemberPrefs.getMemberState(ctx);
        // Any stored value other than y or Y, including the default "N", counts as non-member.
        return state.equalsIgnoreCase(YES_FLAG);
    }

    public static String getMemberState(Context ctx) {
        NQSPFManager prefs = NQSPFManager.getInstance(ctx);
        return prefs.jallarenPrefs.getString(NQSPFManager.EnumJallaRen.ismember, MemberPrefs.NO_FLAG);
    }

    public static String getPurchasedVersion(Context ctx) {
        NQSPFManager prefs = NQSPFManager.getInstance(ctx);
        // Falls back to a fixed version string when nothing has been stored.
        return prefs.jallarenPrefs.getString(NQSPFManager.EnumJallaRen.purchasedvirusversion, "20191028.bo");
    }

    public static String getUid(Context ctx) {
        NQSPFManager prefs = NQSPFManager.getInstance(ctx);
        // Returns "0" when no uid has been stored.
        return prefs.jallarenPrefs.getString(NQSPFManager.EnumJallaRen.uid, "0");
    }

    public static void setMember(Context ctx, boolean isMember) {
        String state = isMember ? YES_FLAG : NO_FLAG;
        NQSPFManager prefs = NQSPFManager.getInstance(ctx);
        prefs.jallarenPrefs.putString(NQSPFManager.EnumJallaRen.ismember, state);
    }
}

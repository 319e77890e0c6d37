package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;

import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAntiHarass;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * The quiet-hours settings in the anti-harassment store: the switch, whether every call is muted
 * or white-list numbers still ring (mute all), and the start and end times as "HH:mm".
 */
class MuteConfig {

    static final String DEFAULT_START_TIME = "22:00";
    static final String DEFAULT_END_TIME = "07:00";

    private final Context context;
    private final PreferenceStore prefs;

    MuteConfig(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = NQSPFManager.getInstance(context).antiHarassPrefs;
    }

    boolean isMuteEnabled() {
        return prefs.getBoolean(EnumAntiHarass.antiharass_mute_switch, false);
    }

    void setMuteEnabled(boolean enabled) {
        prefs.putBoolean(EnumAntiHarass.antiharass_mute_switch, enabled);
    }

    boolean isMuteAll() {
        return prefs.getBoolean(EnumAntiHarass.antiharass_mute_is_mute_all, false);
    }

    void setMuteAll(boolean muteAll) {
        prefs.putBoolean(EnumAntiHarass.antiharass_mute_is_mute_all, muteAll);
    }

    /** The start (isStart) or end time, "HH:mm"; 22:00 and 07:00 until set. */
    String getTime(boolean isStart) {
        return isStart
                ? prefs.getString(EnumAntiHarass.antiharass_mute_start_time, DEFAULT_START_TIME)
                : prefs.getString(EnumAntiHarass.antiharass_mute_end_time, DEFAULT_END_TIME);
    }

    void setTime(boolean isStart, String time) {
        prefs.putString(isStart ? EnumAntiHarass.antiharass_mute_start_time
                : EnumAntiHarass.antiharass_mute_end_time, time);
    }

    /**
     * "HH:mm" as {hour, minute}; for example "07:30" gives {7, 30}. Text that is not two numbers
     * around a colon gives {0, 0}.
     */
    int[] parseTime(String time) {
        int[] result = new int[] {0, 0};
        if (time == null) {
            return result;
        }
        String[] parts = time.split(":");
        if (parts.length != 2) {
            return result;
        }
        try {
            result[0] = Integer.parseInt(parts[0].trim());
            result[1] = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            result[0] = 0;
            result[1] = 0;
        }
        return result;
    }

    /** Whether the white list holds a number, without which "allow white list" lets no call through. */
    boolean hasWhiteList() {
        return !AntiharassController.getInstance(context)
                .getBlockedList(AntiharassController.TYPE_WHITE).isEmpty();
    }
}

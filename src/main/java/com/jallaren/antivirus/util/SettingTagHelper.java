package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumSettingTag;

/**
 * Tags are read from settingTagPrefs, a separate store from the jallarenPrefs used by SpfSettings.
 */
public abstract class SettingTagHelper {
    public static boolean isEnabled(Context context, EnumSettingTag enumSettingTag) {
        return getPrefs(context).readTagBoolean(enumSettingTag);
    }

    private static SharedPrefs getPrefs(Context context) {
        return NQSPFManager.getInstance(context).settingTagPrefs;
    }
}

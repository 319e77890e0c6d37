package com.jallaren.antivirus.softsetting;

import android.content.Intent;

import com.jallaren.antivirus.ui.setting.BaseSettingActivity;
import com.jallaren.antivirus.ui.setting.SettingItem;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

/**
 * The settings hub of the More menu: one row per settings screen (scan, ignore list, system,
 * traffic, about), each opening its screen.
 */
public class AntiVirusSetting extends BaseSettingActivity {
    static final int ROW_SCAN = 0;
    static final int ROW_IGNORE_LIST = 1;
    static final int ROW_SYSTEM = 2;
    static final int ROW_TRAFFIC = 3;
    static final int ROW_ABOUT = 4;

    /** The screens by class name, so the hub opens without each of them built in. */
    private static final String[] SCREENS = {
            "com.jallaren.antivirus.softsetting.ScanMainSetting",
            "com.jallaren.antivirus.softsetting.AntiVirusIgnorList",
            "com.jallaren.antivirus.softsetting.SystemSetting",
            "com.jallaren.antivirus.softsetting.TrafficSetting",
            "com.jallaren.antivirus.softsetting.AntiVirusSettingMore",
    };

    private static final int[] TITLES = {
            R.string.main_set_soft_setting_security,
            R.string.scan_label_ignor_list,
            R.string.main_set_system_setting,
            R.string.monitor_traffic,
            R.string.main_set_about_software,
    };

    @Override
    public ArrayList getSettingList() {
        ArrayList<SettingItem> rows = new ArrayList<SettingItem>();
        for (int i = 0; i < TITLES.length; i++) {
            rows.add(new SettingItem(i, getString(TITLES[i]), SettingItem.TYPE_TEXT));
        }
        return rows;
    }

    @Override
    public void onItemClick(int position) {
        if (position >= 0 && position < SCREENS.length) {
            startActivity(new Intent().setClassName(this, SCREENS[position]));
        }
    }
}

package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.jallaren.antivirus.trafficmonitor.ui.FlowStatisticsActivity;
import com.jallaren.antivirus.trafficmonitor.ui.OnlineAppActivity;
import com.jallaren.antivirus.trafficmonitor.ui.TrafficMonitorSetting;
import com.melrelix.antivirus20.R;

/**
 * The traffic screen the notifications open: tabs for the month's and the day's ranking, the apps
 * online now, the firewall and the traffic settings. Back in a tab comes here; firewall changes not
 * yet applied are applied before the screen closes.
 */
@SuppressWarnings("deprecation")
public class NetTrafficActivity extends TabActivity {
    static final String TAB_MONTH = "month";
    static final String TAB_DAY = "day";
    static final String TAB_ONLINE = "online";
    static final String TAB_FIREWALL = "firewall";
    static final String TAB_SETTING = "setting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildTabHost());

        TabHost tabHost = getTabHost();
        addTab(tabHost, TAB_MONTH, R.string.traffic_tab_month,
                FlowStatisticsActivity.createIntent(this, false));
        addTab(tabHost, TAB_DAY, R.string.traffic_tab_day, FlowStatisticsActivity.createIntent(this, true));
        addTab(tabHost, TAB_ONLINE, R.string.traffic_tab_online, new Intent(this, OnlineAppActivity.class));
        addTab(tabHost, TAB_FIREWALL, R.string.traffic_tab_firewall, new Intent(this, FirewallMain.class));
        addTab(tabHost, TAB_SETTING, R.string.traffic_tab_setting,
                new Intent(this, TrafficMonitorSetting.class));
    }

    /** Back pressed in a tab. */
    public void onChildBackPressed(boolean rulesApplied) {
        handleBack(rulesApplied);
    }

    /**
     * Closes the screen; when the firewall tab holds changes and rulesApplied is false it first
     * starts applying them, and closes when onRulesApplied follows.
     */
    public void handleBack(boolean rulesApplied) {
        if (!rulesApplied) {
            Activity firewall = getLocalActivityManager().getActivity(TAB_FIREWALL);
            if (firewall instanceof FirewallMain && ((FirewallMain) firewall).tryApplyRules(true)) {
                return;
            }
        }
        finish();
    }

    /** The firewall tab has applied its rules. */
    public void onRulesApplied(boolean applied) {
        handleBack(true);
    }

    @Override
    public void onBackPressed() {
        handleBack(false);
    }

    private void addTab(TabHost tabHost, String tag, int label, Intent content) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(content));
    }

    /** TabActivity looks its host up by the framework's ids: tabhost, tabs and tabcontent. */
    private TabHost buildTabHost() {
        TabHost tabHost = new TabHost(this, null);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        column.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tabHost.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tabHost;
    }
}

/*
 * Creates a single lazily built instance that registers five broadcast receivers on the
 * application object, once per process, and only on Android 8.0 (API 26) or later. Four receivers
 * each get a filter with one action. The network-state receiver gets one filter holding all six
 * actions in the actions array. On API 33 and later every registration passes RECEIVER_EXPORTED so
 * broadcasts from other apps still reach these receivers.
 */
package com.jallaren.antivirus.util;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.receiver.CustomAnalyticsReceiver;
import com.jallaren.antivirus.receiver.LanguageReceiver;
import com.jallaren.antivirus.receiver.NetStateReceiver;
import com.jallaren.antivirus.receiver.WifiReceiver;
import com.paymentwall.pwunifiedsdk.mobiamo.core.MobiamoBroadcastReceiver;

public class ReceiverRegistry {

    /**
     * Double-checked locking in getInstance relies on volatile, so a thread that sees a non-null
     * instance also sees its fully constructed receiver fields.
     */
    private static volatile ReceiverRegistry instance;

    private final BroadcastReceiver customAnalyticsReceiver;
    private final BroadcastReceiver languageReceiver;
    private final BroadcastReceiver wifiReceiver;
    private final BroadcastReceiver mobiamoReceiver;
    private final BroadcastReceiver netStateReceiver;

    /**
     * This flag is read and written only inside the synchronized registerReceivers, so two threads
     * cannot both register.
     */
    private boolean registered = false;

    /**
     * All six actions go to netStateReceiver through one combined filter.
     * "android.net.wifi.STATE_CHANGE" is also registered separately for wifiReceiver.
     */
    private static final String[] actions = new String[]{
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            "android.net.wifi.WIFI_STATE_CHANGED",
            "android.net.wifi.STATE_CHANGE",
            "android.net.conn.CONNECTIVITY_CHANGE",
            "android.intent.action.ANY_DATA_STATE",
            "android.intent.action.USER_PRESENT",
    };

    /**
     * All receivers are built up front, so every registerReceivers call registers the same
     * objects.
     */
    private ReceiverRegistry() {
        customAnalyticsReceiver = new CustomAnalyticsReceiver();
        languageReceiver = new LanguageReceiver();
        wifiReceiver = new WifiReceiver();
        mobiamoReceiver = new MobiamoBroadcastReceiver();
        netStateReceiver = new NetStateReceiver();
    }

    public static ReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry();
                }
            }
        }

        return instance;
    }

    public synchronized void registerReceivers() {
        // Below API 26 the method returns without registering anything and leaves registered
        // false, so each later call returns here again.
        if (registered || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        Context context = CrashApplication.getInstance();
        // Context.RECEIVER_EXPORTED exists only from API 33, so older versions use the
        // two-argument overload with no export flag.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(customAnalyticsReceiver, new IntentFilter("com.android.vending.INSTALL_REFERRER"), Context.RECEIVER_EXPORTED);
            context.registerReceiver(languageReceiver, new IntentFilter("com.jallaren.antivirus.receiver.LanguageReceiver"), Context.RECEIVER_EXPORTED);
            context.registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"), Context.RECEIVER_EXPORTED);
            context.registerReceiver(mobiamoReceiver, new IntentFilter("com.paymentwall.mobiamosdk.SENT_SMS_ACTION"), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(customAnalyticsReceiver, new IntentFilter("com.android.vending.INSTALL_REFERRER"));
            context.registerReceiver(languageReceiver, new IntentFilter("com.jallaren.antivirus.receiver.LanguageReceiver"));
            context.registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
            context.registerReceiver(mobiamoReceiver, new IntentFilter("com.paymentwall.mobiamosdk.SENT_SMS_ACTION"));
        }


        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(netStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(netStateReceiver, intentFilter);
        }

        // The flag is set only after every registration, so a call that throws partway leaves it
        // false.
        registered = true;
    }
}

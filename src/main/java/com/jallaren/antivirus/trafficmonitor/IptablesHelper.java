package com.jallaren.antivirus.trafficmonitor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.system.ShellCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.applist.WhiteListStore;

/**
 * The firewall: which apps may not use Wi-Fi or the mobile network, kept in the app's own
 * storage as the uids of the ticked rows, and the iptables rules that enforce it, run through the
 * root shell. Over the traffic limit the whole mobile network can be blocked as well.
 */
public class IptablesHelper {
    private static final String TAG = "IptablesHelper";
    private static final String PREFS = "firewall";
    private static final String KEY_WIFI = "wifi_blocked";
    private static final String KEY_MOBILE = "mobile_blocked";
    private static final String KEY_BLOCK_ALL_MOBILE = "block_all_mobile";

    static final String CHAIN = "avfw";
    static final String CHAIN_MOBILE = "avfw-3g";
    static final String CHAIN_WIFI = "avfw-wifi";
    private static final String[] MOBILE_INTERFACES = {"rmnet+", "ccmni+", "pdp+", "ppp+", "wimax+"};
    private static final String[] WIFI_INTERFACES = {"wlan+", "tiwlan+", "eth+"};
    private static final String[] IPTABLES = {"/system/bin/iptables", "/system/xbin/iptables"};

    public interface AppScanListener {
        void onAppScanned(AppTrafficInfo appInfo);
    }

    /** The firewall rows: set by the screen once it has scanned them, null before. */
    public List<AppTrafficInfo> apps;

    private Set<Integer> wifiBlocked = new TreeSet<Integer>();
    private Set<Integer> mobileBlocked = new TreeSet<Integer>();
    private boolean loaded = false;

    /** Reads the saved rules. showErrors: a failure is shown to the user, not only logged. */
    public void loadRules(Context context, boolean showErrors) {
        SharedPreferences prefs = prefs(context);
        wifiBlocked = parseUids(prefs.getString(KEY_WIFI, ""));
        mobileBlocked = parseUids(prefs.getString(KEY_MOBILE, ""));
        loaded = true;
    }

    /**
     * Lists the installed apps that may use the network, each with its saved rule, and hands each
     * to the listener as it is found. Apps on the trusted whitelist get whitelistType 2.
     */
    public void scanApps(Context context, AppScanListener listener) {
        if (!loaded) {
            loadRules(context, false);
        }
        PackageManager pm = context.getPackageManager();
        List<AppTrafficInfo> found = new ArrayList<AppTrafficInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName)
                    != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            AppTrafficInfo app = new AppTrafficInfo();
            app.uid = info.uid;
            app.packageName = info.packageName;
            app.name = String.valueOf(info.loadLabel(pm));
            app.iconKey = info.packageName;
            app.sortRank = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            app.whitelistType = WhiteListStore.isInWhiteList(context, info.packageName) ? 2 : 0;
            app.wifiBlocked = wifiBlocked.contains(info.uid);
            app.mobileBlocked = mobileBlocked.contains(info.uid);
            found.add(app);
            if (listener != null) {
                listener.onAppScanned(app);
            }
        }
        apps = found;
    }

    /** Rules can run here only with root and an iptables binary. */
    public boolean checkRules(Context context, boolean showErrors) {
        boolean ok = RootChecker.hasRoot() && findIptables() != null;
        if (!ok) {
            report(context, showErrors, "no root or no iptables");
        }
        return ok;
    }

    /** Saves the rows' rules and runs them; true when the root shell ran them without error. */
    public boolean applyRules(Context context, boolean showErrors) {
        int exit = ShellCommand.runRoot(buildRules(context).toArray(new String[0]));
        if (exit != 0) {
            report(context, showErrors, "iptables exit " + exit);
        }
        return exit == 0;
    }

    /** Blocks the whole mobile network for every app, on top of the per-app rules. */
    public boolean enableBlocking(Context context) {
        prefs(context).edit().putBoolean(KEY_BLOCK_ALL_MOBILE, true).commit();
        return applyRules(context, false);
    }

    public boolean disableBlocking(Context context) {
        prefs(context).edit().putBoolean(KEY_BLOCK_ALL_MOBILE, false).commit();
        return applyRules(context, false);
    }

    /** Whether saved rules block any app (or the whole mobile network). */
    public boolean isEnabled(Context context, boolean showErrors) {
        loadRules(context, showErrors);
        return !wifiBlocked.isEmpty() || !mobileBlocked.isEmpty()
                || prefs(context).getBoolean(KEY_BLOCK_ALL_MOBILE, false);
    }

    /** Lifts the rules in force (the saved ones stay); true when the root shell ran it without error. */
    public boolean disable(Context context, boolean showErrors) {
        List<String> script = new ArrayList<String>();
        script.add("iptables -D OUTPUT -j " + CHAIN + " 2>/dev/null");
        for (String chain : new String[] {CHAIN, CHAIN_MOBILE, CHAIN_WIFI}) {
            script.add("iptables -F " + chain + " 2>/dev/null");
            script.add("iptables -X " + chain + " 2>/dev/null");
        }
        int exit = ShellCommand.runRoot(script.toArray(new String[0]));
        if (exit != 0) {
            report(context, showErrors, "iptables exit " + exit);
        }
        return exit == 0;
    }

    public void release() {
        apps = null;
    }

    /**
     * The iptables script. When the rows are loaded, their ticks are saved first (a uid is blocked
     * on a network when any row with that uid is); the script is then built from what is saved.
     * Traffic leaving through a mobile or Wi-Fi interface goes to that network's chain, where each
     * blocked uid is rejected, and with the whole mobile network blocked everything else too.
     */
    List<String> buildRules(Context context) {
        SharedPreferences prefs = prefs(context);
        if (apps != null) {
            wifiBlocked = new TreeSet<Integer>();
            mobileBlocked = new TreeSet<Integer>();
            for (AppTrafficInfo app : apps) {
                if (app.wifiBlocked) {
                    wifiBlocked.add(app.uid);
                }
                if (app.mobileBlocked) {
                    mobileBlocked.add(app.uid);
                }
            }
            prefs.edit().putString(KEY_WIFI, joinUids(wifiBlocked))
                    .putString(KEY_MOBILE, joinUids(mobileBlocked)).commit();
            loaded = true;
        } else if (!loaded) {
            loadRules(context, false);
        }

        List<String> script = new ArrayList<String>();
        for (String chain : new String[] {CHAIN, CHAIN_MOBILE, CHAIN_WIFI}) {
            script.add("iptables -N " + chain + " 2>/dev/null");
            script.add("iptables -F " + chain);
        }
        script.add("iptables -D OUTPUT -j " + CHAIN + " 2>/dev/null");
        script.add("iptables -I OUTPUT 1 -j " + CHAIN);
        for (String itf : MOBILE_INTERFACES) {
            script.add("iptables -A " + CHAIN + " -o " + itf + " -j " + CHAIN_MOBILE);
        }
        for (String itf : WIFI_INTERFACES) {
            script.add("iptables -A " + CHAIN + " -o " + itf + " -j " + CHAIN_WIFI);
        }
        for (Integer uid : mobileBlocked) {
            script.add("iptables -A " + CHAIN_MOBILE + " -m owner --uid-owner " + uid + " -j REJECT");
        }
        for (Integer uid : wifiBlocked) {
            script.add("iptables -A " + CHAIN_WIFI + " -m owner --uid-owner " + uid + " -j REJECT");
        }
        if (prefs.getBoolean(KEY_BLOCK_ALL_MOBILE, false)) {
            script.add("iptables -A " + CHAIN_MOBILE + " -j REJECT");
        }
        return script;
    }

    private static String findIptables() {
        for (String path : IPTABLES) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private static void report(Context context, boolean showErrors, String message) {
        Log.w(TAG, message);
        if (showErrors) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<Integer> parseUids(String text) {
        Set<Integer> uids = new TreeSet<Integer>();
        for (String part : text.split("\\|")) {
            if (part.length() > 0) {
                try {
                    uids.add(Integer.valueOf(part));
                } catch (NumberFormatException e) {
                    // skip a damaged entry
                }
            }
        }
        return uids;
    }

    private static String joinUids(Set<Integer> uids) {
        StringBuilder sb = new StringBuilder();
        for (Integer uid : uids) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(uid);
        }
        return sb.toString();
    }
}

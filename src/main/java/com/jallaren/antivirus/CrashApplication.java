/*
 * The app's Application object. onCreate records the singleton and gives processes other than the
 * one with the fixed package name their own WebView data directory. In the main process it starts
 * ad setup with requests off until consent is gathered on the first resumed activity. Every
 * process then sets up the crash handler, virus engine, installed-package list, a background
 * version check, broadcast receivers and, on Oreo and above, notification channels. sharedData is
 * a static map that any code can read or write.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.cyroza.engine.AVLEngine;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.UmpConsentManager;
import com.jallaren.antivirus.ad.admob.AppOpenManager;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.ReceiverRegistry;
import com.jallaren.antivirus.util.SettingsUtil;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.applist.WhiteListStore;
import app.core.InstalledPackages;
import com.jallaren.antivirus.util.AppLogger;
import app.notification.NotificationChannelManager;

public class CrashApplication extends Application {
    public static CrashApplication instance;

    public static Map sharedData = new HashMap();
    public static AppOpenManager appOpenManager;

    /**
     * Runs on a new thread. If the version code cannot be read, v stays -1: cleanup then runs only
     * on a first run, and the stored version is left unchanged. Otherwise a mismatch, such as
     * stored 41 and installed 42, triggers cleanup and 42 is stored.
     */
    private void checkVersionChange(){
        new Thread() {
            public void run() {
                int v = -1;
                try {
                    v = CrashApplication.this.getPackageManager()
                            .getPackageInfo(CrashApplication.this.getPackageName(), 0)
                            .versionCode;
                } catch (Exception e) {
                }
                int preVersion = WhiteListStore.getSoftVersion(getApplicationContext());
                // 当前版本和缓存版本不一致进行刷新
                if(WhiteListStore.isFirstRun(getApplicationContext())
                        || (v != -1 && preVersion != v)){
                    InstalledPackages.cleanUpResidualApps(getApplicationContext());
                }
                if (v != -1){
                    WhiteListStore.setSoftVersion(getApplicationContext(), v);
                }
            };
        }.start();
    }

    public static Application getInstance(){
        return instance;
    }

    /**
     * Matches this process's pid against the running processes. Any exception, including one from
     * a null process list, is logged and null is returned. instance must be set first.
     */
    public static String getCurrentProcessName() {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();

            ActivityManager am = (ActivityManager) getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e){
            AppLogger.log("CrashApplication", e.getMessage());
        }

        return processName;
    }

    private void initAds() {
        // default to false
        AdConsentHelper.setCanRequestAds(false);
        AdConfigManager.init(this);
        registerActivityCallbacks();
    }

    /**
     * consentGathered lives in this one callback object, so the consent flow starts only for the
     * first activity resumed in the process; later resumes do nothing.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean consentGathered;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Not used
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Not used
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!consentGathered) {
                    consentGathered = true;
                    UmpConsentManager.gatherConsentIfNeeded(activity, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Not used
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Not used
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Not used
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Not used
            }
        });
    }

    public void onCreate()
    {
        Logger.d("SafeDK|SafeDK: App> Lcom/jallaren/antivirus/CrashApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // instance must be set before getCurrentProcessName, which reaches the system service
        // through getInstance().
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setWebViewDataSuffix(this);
        }

        String processName = getCurrentProcessName();
        // A null process name fails equals, so an unknown process counts as not the main one and
        // gets no ad setup.
        if (getPackageName().equals(processName)){
            SettingsUtil.putValue("MAIN_PROCESS", true);
            initAds();
        }else {
            SettingsUtil.putValue("MAIN_PROCESS", false);
        }

        // Everything from here on runs in every process of the app, not only the main one.
        CrashHandler.getInstance().init(getApplicationContext());
        // The virus engine keeps its database in this app's files; scans and updates need it ready.
        AVLEngine.init(this);

        try
        {
            // Class.forName initializes AsyncTask here on the main thread; any Throwable is
            // ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore)
        {
        }

        StartupHelper.init();

        InstalledPackages.refreshInstalledPackages(this);

        // Check version change
        checkVersionChange();

        ReceiverRegistry.getInstance().registerReceivers();


        if (CommonMethod.isOreoOrAbove()) {
            NotificationChannelManager.createChannels(this);
        }

    }

	@Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Returns null for a null context, an empty or null process list, or no pid match.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null || processes.size() == 0) return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * On Android 9 and above, processes of one app may not share a WebView data directory, so each
     * process other than the one with the fixed package name gets a suffix named after itself.
     * This must happen before WebView is used in that process.
     */
    public void setWebViewDataSuffix(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            String processName = getProcessName(context);
            if (null != processName && !"com.melrelix.antivirus20".equals(processName)){
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}

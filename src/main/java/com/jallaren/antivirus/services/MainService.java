/*
 * Runs as a long-lived Android service that sets up the app's protection features in onCreate and
 * then acts on start intents, each carrying an integer "command" extra that onStartCommand
 * dispatches. Real-time hits are kept in a static list that several commands prune before showing
 * the first remaining entry in a tip activity. Packages added while the service runs are queued
 * and scanned one at a time: scanNextPendingPackage posts bgScanTask, and bgScanTask sends a
 * message back to packageScanHandler, which calls scanNextPendingPackage again. A partial wake
 * lock, a one-shot network retry timer and a delayed contact-count check all share the main-thread
 * handlers.
 */
package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.easyx.baike.model.AppBaiKeInfo;
import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.adapter.AdapterCache;
import com.jallaren.antivirus.adapter.AdapterHelper;
import com.jallaren.antivirus.antiexploit.AntiExploitGuard;
import com.jallaren.antivirus.antiharass.data.CallLogCleaner;
import com.jallaren.antivirus.antiharass.data.db.AntiHarassDb;
import com.jallaren.antivirus.antiharass.model.AppLog;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.cloud.upload.CloudUploader;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import app.notification.NotificationChannelManager;
import com.jallaren.antivirus.helper.ProtectionHelper;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.net.request.NetRequestManager;
import com.jallaren.antivirus.payment.v3.util.PaymentInit;
import com.jallaren.antivirus.protection.ProtectionManager;
import com.jallaren.antivirus.protection.protectionphone.PhoneProtectionListener;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.scan.SWIManager;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.schedule.UpdateScheduler;
import com.jallaren.antivirus.store.StoreCallback;
import com.jallaren.antivirus.store.model.MonitoringStroeAppInstall;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAntiHarass;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.jallaren.antivirus.util.NQSPFManager.EnumDefault;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.NQSPFManager.EnumPay;
import com.jallaren.antivirus.util.NQSPFManager.EnumSettingTag;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStats;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.antivirus.util.AlarmScheduler;
import com.jallaren.antivirus.util.PrefChecker;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.SettingTagHelper;
import com.jallaren.antivirus.SHA1Util;
import com.jallaren.statistics.StatisticsReporter;
import com.jallaren.system.guard.SystemGuard;
import com.melrelix.antivirus20.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that is also bindable; onBind hands out an empty LocalBinder.
 */
public class MainService extends Service {
    private Context appContext;

    /**
     * Static list of real-time hits shared with other classes; commands 31 and 20 remove entries
     * from it and then show its first element.
     */
    public static ArrayList<VirusItem> realTimeViruses = new ArrayList<VirusItem>();
    /**
     * Scratch list that collects entries to drop from realTimeViruses; it is replaced with a fresh
     * list after each pruning pass so no entry is carried over.
     */
    public static ArrayList<VirusItem> realTimeRemoveList = new ArrayList<VirusItem>();

    /**
     * Set at the end of onCreate; onStartCommand compares against it to spot a start command that
     * arrives within 500 ms of creation.
     */
    private long lastStartTime;

    /**
     * Current background scan; it is stopped and replaced on every bgScanTask run and dropped by
     * commands 6 and 8.
     */
    private BackgroundScanHandler bgScanHandler;
    /**
     * Remaining bgScanTask runs before the chain pauses; starting from 5, five runs start scans
     * and the sixth resets the count to 6 without scanning.
     */
    private int retryCount = 5;

    /**
     * Created lazily on the first contact change and used as the token for the delayed
     * contact-count runnables.
     */
    private Object contactLock = null;
    private CloudUploader uploader = null;

    /**
     * True while a bgScanTask is posted; it stops scanNextPendingPackage from posting a second
     * task.
     */
    private boolean bgScanRunning = false;

    /**
     * Partial wake lock created in onCreate; it keeps the CPU running while alarm work (command
     * 26) is handled.
     */
    private PowerManager.WakeLock wakeLock;

    private MonitorHelper monitorHelper = null;

    /**
     * Read by the retry timer task; command 23 clears it so a pending retry check does nothing
     * when it fires.
     */
    public boolean retryEnabled = true;
    /**
     * FIFO queue of package names added through command 17; the head at index 0 is taken first.
     */
    private List<String> pendingPackages;

    private boolean pendingFlag = false;

    /**
     * Non-null only while a retry check is scheduled; the task cancels and clears it, so another
     * check can be armed afterwards.
     */
    private Timer retryTimer = null;

    /**
     * Static flag that another component can set; when set, the next removal of a
     * no-longer-installed package broadcasts a scan-result refresh and clears the flag.
     */
    public static boolean scanResultPending;

    private ProtectionHelper mProtectionHelper;
    private TrafficStats trafficStats;

    /**
     * Created while the service is constructed, so it runs on that thread's looper, normally the
     * main thread. Any message sent to it, including the one sent at the end of bgScanTask,
     * advances the pending-package queue.
     */
    private Handler packageScanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; each message only means "take the next queued
            // package".
            scanNextPendingPackage();
        }
    };

    /**
     * Registered with CommonMethod as a storage receiver; every action except the phone-permission
     * failure action, including a null action, triggers a full scan.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Comparing the constant to the action avoids calling a method on a null action; the
            // failure action is deliberately ignored.
            if ("get_phone_permission_action_failed".equalsIgnoreCase(action)) {

            } else
                startBackgroundScan();
        }
    };

    /**
     * Builds the explicit intent other components use to send a command; onStartCommand reads it
     * back with a default of 1.
     */
    public static Intent buildCommandIntent(Context ctx, int command) {
        Intent intent = new Intent(ctx, MainService.class);
        intent.putExtra("command", command);
        return intent;
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Only creates the lock and does not acquire it; acquireWakeLock and releaseWakeLock are
     * no-ops until this has run.
     */
    private synchronized void createWakeLock() {
        PowerManager pm = (PowerManager) appContext
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainService:wake");
    }

    /**
     * Checks isHeld first because releasing a lock that is not held throws; synchronized because
     * both the handler callback and commands reach it.
     */
    public synchronized void releaseWakeLock() {
        LogUtils.logInfo("AVService", "releaseWakeLock");
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * Acquires without a timeout; the matching release comes from releaseWakeLockTask 30 seconds
     * after the latest command 26.
     */
    public synchronized void acquireWakeLock() {
        LogUtils.logInfo("AVService", "getWakeLock");
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
    }

    /**
     * The order of steps matters: go to the foreground first, stop early if the feature is
     * disabled or the stored state is 2, then start the features. lastStartTime is set last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Called before any early stopSelf, because on Android 8.0+ a service started in the
        // foreground must call startForeground promptly even if it then stops.
        startForegroundIfNeeded();
        // initialize and registerReceivers run only after this check, so a disabled install never
        // registers the storage receiver.
        if (CommonMethod.isDisabled(appContext)) {
            stopSelf();
            return;
        }
        initialize();
        registerReceivers();

        // Records the first-run time only once; later creations see a non-zero value and keep the
        // original timestamp.
        if (BalanceStore.getValue(
                appContext,
                EnumJallaRen.install_nq_time, 0L) == 0) {
            NQSPFManager.getInstance(appContext).jallarenPrefs.put(EnumJallaRen.install_nq_time,
                    System.currentTimeMillis());
        }
        // All anti-harassment switches listed below are forced off on every creation, overwriting
        // whatever the user or an earlier run stored.
        PrefStore<EnumAntiHarass> aaPre = NQSPFManager.getInstance(appContext).antiHarassPrefs;
        aaPre.put(
                EnumAntiHarass.antiharass_echo_dialog_switch,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_delele_tag_type,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_enable_blocker,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_block_spam_sms,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_block_prank_call,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_updata_engine,
                false);
        aaPre.put(
                EnumAntiHarass.phone_tag_switch,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_mute_switch,
                false);
        aaPre.put(
                EnumAntiHarass.antiharass_mute_is_mute_all,
                false);

        // A stored value of 2 stops the service here, after the preferences above are written but
        // before any monitor, scheduler or wake lock is set up.
        if (BalanceStore.getValue(getApplicationContext(), 0) == 2) {
            stopSelf();
            return;
        }

        LogUtils.logDebug("test", "main service on create!");
        // Initializes the app-wide context singleton before the helpers below that may rely on it.
        AppContext.getInstance(appContext); // App init
        // Must precede command 26, which acquires this lock.
        createWakeLock();

        boolean reg = NQSPFManager.getInstance(appContext).jallarenPrefs
                .get(EnumJallaRen.isDispatcherRegistered, false);
        // Registration runs on a separate thread whenever the account id is still "0" or the
        // dispatcher flag is false, so onCreate does not block on it.
        if (AccountPrefs.getUid(appContext).equals("0") || !reg) {
            Thread regThread = new Thread() {
                @Override
                public void run() {
                    Intent in = GAService.buildCommandIntent(appContext, 1);
                    appContext.startService(in);
                    AppProtocolClient.send(null, appContext);
                }
            };
            regThread.start();
        }

        mProtectionHelper = new ProtectionHelper(appContext);
        monitorHelper = new MonitorHelper(appContext);
        // Starts the monitor helper here; onDestroy stops it, guarded by a null check because an
        // early return leaves it unset.
        monitorHelper.start();

        UpdateScheduler.getInstance(appContext).schedule();
        SystemGuard sg = SystemGuard.getInstance(this);
        sg.register(new PhoneProtectionListener(appContext));
        Thread t = new Thread() {
            public void run() {

            }
        };
        t.start();

        PaymentInit.init(appContext);

        // Runs a full scan at startup on its own thread; the storage receiver can trigger further
        // scans later.
        startBackgroundScan();
        // Real-time monitoring is restarted only when its preference is on; commands 3 and 4 below
        // go to MonitorHandler unconditionally.
        if (PrefChecker.isEnabled(this, EnumIMConfig.IsRunMonitor)) {
            MonitorHandler.handleRealTimeMonitorCommand(getApplicationContext(),
                    1, false);

        }
        MonitorHandler.handleCommand(getApplicationContext(),
                3);
        MonitorHandler.handleCommand(getApplicationContext(),
                4);

        if (PrefChecker.isEnabled(this, EnumIMConfig.IsRunWebBlock)) {
        }

        if (SettingTagHelper
                .isEnabled(
                        this,
                        EnumSettingTag.finance_account_protection)) {
            ProtectionManager.getInstance(appContext).start();
        }

        // Traffic statistics default to on when the preference was never written; if it is off,
        // command 10 can create the object later.
        if (NQSPFManager.getInstance(getApplicationContext()).trafficStatsPrefs
                .get(EnumTrafficStats.switch_on, Boolean.valueOf(true)).booleanValue()) {
            trafficStats = new TrafficStats(appContext);
        }

        // Registers the contact observer, or asks for the permission if it is missing; command 24
        // retries the same step.
        registerContactObserver();

        // Replaces any handler made earlier by scanNextPendingPackage; bgScanTask runs on this
        // handler.
        delayHandler = new Handler();
        mAntiExploitGuard = new AntiExploitGuard(appContext);
        mAntiHarassDb = new AntiHarassDb(appContext);
        // Upserts the last-use time of each package that ServiceRegistry reports, using the
        // AntiHarassDb created just above.
        AppUsageListener appTokenListener = new AppUsageListener();
        ServiceRegistry.getInstance(appContext).start();
        ServiceRegistry.getInstance(appContext).addListener(appTokenListener);

        // Shows the status-bar entry only when the user has switched it on; it opens SlidePanel.
        if (NQSPFManager.getInstance(this).defaultPrefs
                .get(EnumDefault.status_bar, false)) {
            NotificationHelper.show(
                    this,
                    new Intent(this, SlidePanel.class),
                    getString(R.string.more_app_name));
        }

        // init adapter cache
        AdapterCache.init(appContext);

        // Any ABI string containing "arm" counts as supported, for example "armeabi-v7a" or
        // "arm64-v8a"; "x86" or an empty value stores false and skips AdapterHelper.init.
        String cpu_abi = Build.CPU_ABI;
        PrefStore<EnumPay> payPref = NQSPFManager.getInstance(appContext).payPrefs;
        if(!TextUtils.isEmpty(cpu_abi) && cpu_abi.contains("arm")) {
            payPref.put(EnumPay.isSupportMMInAppPayment, true);
            AdapterHelper.init(appContext);
        }else{//不支持。
            payPref.put(EnumPay.isSupportMMInAppPayment, false);
        }
        // Marks the end of creation for the 500 ms window checked in onStartCommand.
        lastStartTime = System.currentTimeMillis();
    }

    /**
     * A new thread per call; scanAll runs only with the storage permission.
     */
    private void startBackgroundScan() {
        new Thread() {
            @Override
            public void run() {
                // Without the storage permission the thread ends without scanning.
                if (CommonMethod.hasStoragePermission())
                    ScanController.Scanner.getInstance(appContext.getApplicationContext()).scanAll();
            };
        }.start();
    }

    private void registerReceivers() {
        CommonMethod.registerStorageReceiver(scanReceiver);
    }

    private void unregisterReceivers() {
        CommonMethod.unregisterStorageReceiver(scanReceiver);
    }

    /**
     * On Android 8.0+ the service goes to the foreground with notification id 1, built on the
     * default channel and carrying only a small icon.
     */
    private void startForegroundIfNeeded() {
        if (CommonMethod.isOreoOrAbove()) {
            LogUtils.logWarn("MainService", "enter isAppTargetAndInstallOnAndroidOOrAbove");
            startForeground(
                    1,
                    new NotificationCompat.Builder(getApplicationContext(), NotificationChannelManager
                            .getChannelId("DEFAULT_NOTIFICATION"))
                            .setSmallIcon(R.drawable.main_title_nq_logo).build());
        } else {
            LogUtils.logWarn("MainService", "not enter isAppTargetAndInstallOnAndroidOOrAbove");
        }
    }

    /**
     * With permission, observes the whole contacts tree (descendants included); without it, only
     * requests the permission and registers nothing until command 24 runs.
     */
    private void registerContactObserver() {
        if (CommonMethod.hasContactPermission()) {
            getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true,
                    contactObserver);
        } else {
            CommonMethod.requestContactPermission();
        }
    }

    /**
     * Tears down in the reverse order of what onCreate set up; the traffic and monitor objects are
     * null-checked because an early stop in onCreate leaves them unset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contactObserver);
        ServiceRegistry.getInstance(this).stop();
        if (trafficStats != null) {
            trafficStats.destroy();
        }
        if (monitorHelper != null)
        {
            monitorHelper.stop();
        }
        unregisterReceivers();
        releaseWakeLock();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Every bind returns the same empty binder, so a bound client gets no methods through it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {

    }

    private AntiExploitGuard mAntiExploitGuard;

    /**
     * Event type 0 is what ServiceRegistry uses to decide which callbacks this listener receives.
     */
    private class AppUsageListener implements ServiceRegistry.Listener {

        @Override
        public int getEventType() {
            return 0;
        }

        /**
         * Empty or null package names are ignored; otherwise the row for the package is inserted
         * or its use time is updated, so each package keeps one row.
         */
        @Override
        public void recordAppUse(String pkg) {
            if (TextUtils.isEmpty(pkg))
                return;

            AppLog appLog = new AppLog();
            appLog.setPackge_name(pkg);
            appLog.setUse_time(System.currentTimeMillis());
            try {
                // Database errors are caught and printed so a failure does not break the registry
                // callback.
                if (!mAntiHarassDb.exists(pkg)) {
                    mAntiHarassDb.insert(appLog);
                } else {
                    mAntiHarassDb.update(appLog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AntiHarassDb mAntiHarassDb = null;

    /**
     * Returns an empty string when the account id is "0".
     */
    private String buildUpdateUrl() {
        String uid = AccountPrefs.getUid(appContext);
        String language = Locale.getDefault().getLanguage();
        String url = "";
        // The signature is the hex SHA-1 of "language=<lang>&uid=<uid>" followed by a fixed
        // suffix, for example language "en" and uid "42" give the text "language=en&uid=42" plus
        // the suffix. It is formatted into the URL template together with the uid and the
        // language.
        if (!uid.equals("0")) {
            String sign = SHA1Util.hex_sha1("language=" + language + "&uid=" + uid
                    + "SIGN_SECRET_PLACEHOLDER");
            url = String.format(CommonMethod.getUrlFormat(appContext), uid, language,
                    sign);
        }
        // Every '&' in the URL becomes '*', so "a=1&b=2" is stored as "a=1*b=2".
        url = url.replace("&", "*");
        return url;
    }

    /**
     * Always returns START_STICKY, so the system restarts the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; there is no command to run, so the method
        // returns at once.
        if (intent == null) {
            return START_STICKY;
        }
        LogUtils.logInfo(
                "MainService",
                "onStartCommand intent=" + intent + "Command:"
                        + intent.getIntExtra("command", 1));
        // A start with no "command" extra is treated as command 1, which has no case of its own
        // and only triggers the notification check above.
        int command = intent.getIntExtra("command", 1);
        // A command-1 start within 500 ms of onCreate re-shows the real-time notification when
        // monitoring is on; for example, creation at t=1000 and a command at t=1300 fall inside
        // the window.
        if (command == 1
                && (System.currentTimeMillis() - lastStartTime) < 500) {
            if (PrefChecker.isEnabled(this,
                    NQSPFManager.EnumIMConfig.IsRunMonitor)) {
                LogUtils.logInfo("MainService", "onStartCommand showRealTimeNotification");
                MonitorHandler.showRealTimeNotification(appContext);
            }
        }
        switch (command) {
            case 2: {
                ProtectionManager.handleCommand(this, intent);
                break;
            }
            case 5: {
                MonitorHandler.handleRealTimeMonitorCommand(this, intent);
                break;
            }
            // Commands 6 and 8 stop the current background scan and reset the flag and the
            // counter, so the next scanNextPendingPackage starts a fresh chain with five scans.
            case 6:
            case 8:
                bgScanRunning = false;
                retryCount = 5;
                if (bgScanHandler != null) {
                    bgScanHandler.stopScan();
                    bgScanHandler = null;
                }
                break;
            case 4: { // upload wanted apps
                LogUtils.logInfo("pkgReport", "COMMAND_UPLOADWANTEDAPP");
                // The uploader is created once and reused; it receives packageScanHandler so it
                // can post back to this service.
                if (uploader == null) {
                    uploader = new CloudUploader(getApplicationContext(), packageScanHandler);
                }
                uploader.upload();
                break;
            }
            case 10: { // traffic settings changed
                // Creates the traffic monitor if it was off at startup; otherwise it only reloads
                // its settings.
                if (trafficStats == null) {
                    trafficStats = new TrafficStats(appContext);
                } else {
                    trafficStats.refreshConfig();
                }
                break;
            }
            case 28: {
                writeUpdateUrl();
                break;
            }
            case 29: {
                reportAndExit();
                break;
            }

            case 30:
                if (mProtectionHelper == null)
                {
                    mProtectionHelper = new ProtectionHelper(appContext);
                }
                mProtectionHelper.start(appContext);
                break;
            // Drops the entry this dialog refers to from realTimeViruses. A package item (type 2)
            // is removed when its package is no longer installed or its name matches, and that
            // ends the walk. A file item (type 1) is removed when its file no longer exists at its
            // path; a path that does not match is skipped, and a matching path is removed; either
            // removal ends the walk. Removal waits until after the loop, then the first remaining
            // hit, if any, is shown, so hits are presented one at a time.
            case 31: { // real-time protection: show virus dialog
                // Either extra may be absent; package items compare against the package name and
                // file items against the path.
                String virusPkgName = intent.getStringExtra("virusPkgname");
                String virusRealPathName = intent.getStringExtra("fileName");
                LogUtils.logInfo("COMMAND_REALTIMEPROTECTION_SHOWVIRUSDIALOG", "pkgNamevirus="
                        + virusPkgName + ",mRealTimeViruss=" + realTimeViruses + ",virusFileName" + virusRealPathName + ",mRealTimeRemoveList=" + realTimeRemoveList);
                int cancel = 0;
                if (realTimeViruses != null) {
                    for (VirusItem item : realTimeViruses) {
                        LogUtils.logInfo("COMMAND_REALTIMEPROTECTION_SHOWVIRUSDIALOG item=", item.type
                                + ",item.fullPath=" + item.fullPath
                                + ",virusname=" + item.virusName + ",packageName="
                                + item.packageName + ",mRealTimeRemoveList=" + realTimeRemoveList);
                        if (item.type == 2) {

                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = appContext
                                        .getPackageManager()
                                        .getPackageInfo(item.packageName, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (packageInfo == null) {
                                LogUtils.logInfo("COMMAND_REALTIMEPROTECTION_SHOWVIRUSDIALOG",
                                        " packageInfo == null");
                                realTimeRemoveList.add(item);
                                cancel = 1;
                                break;
                            }
                            if (item.packageName
                                    .equalsIgnoreCase(virusPkgName)) {
                                LogUtils.logInfo("COMMAND_REALTIMEPROTECTION_SHOWVIRUSDIALOG",
                                        " item.packageName.equalsIgnoreCase");
                                realTimeRemoveList.add(item);
                                cancel = 1;
                                break;
                            }
                        } else if (item.type == 1) {

                            if (!CommonMethod.fileExists(item.fullPath)) {
                                realTimeRemoveList.add(item);
                            } else {
                                LogUtils.logInfo("item.fullPath", item.fullPath + "item.fullPath"
                                        + ".equalsIgnoreCase"
                                        + "(virusFileName)"
                                        + item.fullPath
                                        .equalsIgnoreCase(virusRealPathName));
                                if (!item.fullPath
                                        .equalsIgnoreCase(virusRealPathName)) {
                                    continue;
                                }
                                realTimeRemoveList.add(item);
                            }
                            // a handled file item ends the search
                            break;
                        }

                    }
                    LogUtils.logInfo("mRealTimeRemoveList", "" + realTimeRemoveList);
                    // Removal happens after the walk so the list is not changed while it is being
                    // iterated.
                    if (realTimeRemoveList != null)
                        realTimeViruses.removeAll(realTimeRemoveList);
                    LogUtils.logInfo("mRealTimeViruss", "" + realTimeViruses);

                    // Only the first remaining hit is shown; the rest wait for later commands.
                    if (realTimeViruses != null && realTimeViruses.size() >= 1)
                        showVirusTip(appContext, realTimeViruses.get(0), realTimeViruses.get(0).packageName);

                    // A fresh remove list keeps entries from this pass out of the next one.
                    realTimeRemoveList = new ArrayList<VirusItem>();
                    LogUtils.logInfo("cancel ", "" + cancel);

                }
            }
            break;

            case 24: {
                registerContactObserver();
                break;
            }
            case 25: {
                getContentResolver()
                        .unregisterContentObserver(contactObserver);
                break;
            }
            // Marks the package as installed, schedules its scan and appends it to the pending
            // queue; the queue is drained later by the alarm of command 26 or by the handler
            // chain.
            case 17: { // package added
                String pkgName = intent.getStringExtra("packageName");
                NQSPFManager.getInstance(appContext).installedPkgFlags.put(pkgName, true);
                LogUtils.logInfo("MainService:", "COMMAND_PACKAGE_ADDED:"
                        + pkgName);
                SWIManager.collapseStatusBar(appContext);
                SWIManager.SWIReceiver.scheduleScan(appContext, pkgName);

                // The queue is created lazily by the first package added.
                if (pendingPackages == null) {
                    pendingPackages = new ArrayList<String>();
                }

                pendingPackages.add(pkgName);
                NQSPFManager
                        .getInstance(appContext).pendingPkgFlags
                        .put(pkgName, true);

                // Adding one specific package also broadcasts a security-report update.
                if (pkgName.equalsIgnoreCase("com.dallanex.huafubao")) {
                    sendBroadcast(new Intent(
                            "com.jallaren.antivirus.securityreport_update"));
                }
                break;
            }

            case 18: { // package changed
                String pkgName = intent.getStringExtra("packageName");
                SWIManager.SWIReceiver.scheduleScan(appContext, pkgName);
                break;
            }

            case 19: { // package replaced
                String pkgName = intent.getStringExtra("packageName");
                SWIManager.SWIReceiver.scheduleScan(appContext, pkgName);
                MonitoringStroeAppInstall.notifyInstallCompleted(
                        appContext, pkgName);
                break;
            }

            // Prunes the hit list, asks for a cloud scan, notifies the store, refreshes scan
            // results and notification, and clears call logs for the removed package.
            case 20: { // package removed
                String pkgName = intent.getStringExtra("packageName");
                // Reads the installed flag that command 17 stored for this package.
                Boolean isRemove = NQSPFManager.getInstance(appContext).installedPkgFlags
                        .get(pkgName);
                LogUtils.logDebug("COMMAND_PACKAGE_REMOVED", "mRealTimeViruss=" + realTimeViruses.size() + ",mRealTimeViruss" + realTimeViruses
                        + ",isRemove=" + isRemove);
                if (!isRemove && realTimeViruses != null) {
                    LogUtils.logDebug("test", "pkgNamevirus=" + pkgName);
                    // Unlike command 31, this walk does not stop early: every uninstalled item and
                    // every item matching the removed package is collected.
                    for (VirusItem items : realTimeViruses) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = appContext
                                    .getPackageManager()
                                    .getPackageInfo(items.packageName, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (packageInfo == null) {
                            realTimeRemoveList.add(items);

                        }
                        if (items.packageName != null
                                && items.packageName.equalsIgnoreCase(pkgName)) {
                            realTimeRemoveList.add(items);

                        }
                    }
                    if (realTimeRemoveList != null)
                        realTimeViruses.removeAll(realTimeRemoveList);
                    LogUtils.logInfo("mRealTimeViruss", "virus is null " + realTimeViruses + ",mRealTimeViruss.size() " + realTimeViruses.size());
                    if (realTimeViruses != null && realTimeViruses.size() >= 1) {
                        showVirusTip(appContext, realTimeViruses.get(0), realTimeViruses.get(0).packageName);
                    }
                    realTimeRemoveList = new ArrayList<VirusItem>();
                }
                SWIManager.cloudScanPackage(appContext, pkgName);
                StoreCallback.onPackageRemoved(pkgName, this);
                if (pkgName.equalsIgnoreCase("com.dallanex.huafubao")) {
                    sendBroadcast(new Intent(
                            "com.jallaren.antivirus.securityreport_update"));
                }

                // The refresh broadcast is sent only when the package is really gone, and the flag
                // is cleared so it is sent once.
                if (scanResultPending) {
                    boolean needReport = !PackageUtil.isInstalled(appContext,
                            pkgName);

                    if (needReport) {
                        Intent i = new Intent(
                                "com.jallaren.antivirus.REFRESHSCANRESULT");
                        i.putExtra("from", 4);
                        i.putExtra("packageName", pkgName);
                        sendBroadcast(i);
                        scanResultPending = false;
                    }
                }
                // Re-shows the status-bar entry after each removal, whatever the status_bar
                // preference is.
                NotificationHelper.show(
                        this,
                        new Intent(this, SlidePanel.class),
                        getString(R.string.more_app_name));
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the catch branch is the usual path that clears the call logs.
                try {
                    PackageInfo pkginfo = appContext
                            .getPackageManager().getPackageInfo(pkgName, 0);
                    if (pkginfo == null) {
                        CallLogCleaner.removeCalls(pkgName, 0);
                        LogUtils.logInfo("MainService", pkgName + "REMOVED success!!");
                    } else
                        LogUtils.logInfo("MainService", pkgName + "REMOVED cancel!!");
                } catch (Exception e1) {
                    // Same cleanup as the null case: the failed lookup is taken to mean the
                    // package is gone.
                    CallLogCleaner.removeCalls(pkgName,
                            0);
                    LogUtils.logInfo("MainService", pkgName + "REMOVED success!!");
                    e1.printStackTrace();
                }
                break;
            }

            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK; a
            // missing dialer is caught so the service keeps running.
            case 21: { // emergency dialer
                Intent i = new Intent();
                i.setAction("com.android.phone.EmergencyDialer.DIAL");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 22: {
                setNetworkingRetry(true);
                break;
            }
            case 23: {
                setNetworkingRetry(false);
                break;
            }
            // Alarm delivery: hold the wake lock for up to 30 seconds, then either advance the
            // package queue (alarm type 10) or let UpdateScheduler re-arm that alarm type.
            case 26: {
                // The wake lock must exist already, which onCreate ensures; otherwise this does
                // nothing.
                acquireWakeLock();
                // Removing the pending release before posting a new one makes every alarm extend
                // the hold to 30 s from now instead of stacking releases.
                packageScanHandler.removeCallbacks(releaseWakeLockTask);
                packageScanHandler.postDelayed(releaseWakeLockTask, 30 * 1000);
                // Alarm type 0, the default when the extra is missing, goes to setAlarm like every
                // type except 10.
                if (intent.getIntExtra(AlarmScheduler.EXTRA_ALARM_TYPE, 0) == 10) {
                    scanNextPendingPackage();
                } else {
                    UpdateScheduler.getInstance(appContext).setAlarm(
                            intent.getIntExtra(AlarmScheduler.EXTRA_ALARM_TYPE, 0));
                }
            }
            break;
            case 16: {
                onMembershipChanged(intent.getBooleanExtra(
                        "oldmembership", false),
                        intent.getBooleanExtra(
                                "newmembership", false));
                break;
            }
            case 14: {
                openBaike(intent);
                break;
            }
            case 33: {
                SWIManager.collapseStatusBar(appContext);
                openBaike(intent);
                break;
            }
            // Launches the named app; if the name is empty, no launch intent exists or starting it
            // throws, SlidePanel opens instead.
            case 32: { // launch package

                String pkgName = intent.getStringExtra("packageName");
                boolean success = false;
                if (!TextUtils.isEmpty(pkgName)) {
                    Intent i = CommonMethod.getLaunchIntent(this, pkgName);
                    if (i != null) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        try {
                            startActivity(i);
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The fallback start is not guarded, unlike the launch attempt above.
                if (!success) {
                    Intent i = new Intent(this, SlidePanel.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                break;
            }
            default:
                break;
        }
        return START_STICKY;
    }

    /**
     * Opens SlidePanel with the package name and marks it as coming from openBaike; the info
     * object and the analytics event are added only when the intent carries one.
     */
    private void openBaike(Intent intent) {
        Intent i = new Intent(this, SlidePanel.class);
        String pkgName = intent.getStringExtra("packageName");
        Bundle bb = intent.getExtras();
        // The incoming intent must carry extras, because getExtras returns null when there are
        // none.
        AppBaiKeInfo info = (AppBaiKeInfo) bb.getSerializable("baike_info");
        i.putExtra("baike_pkgname", pkgName);
        i.putExtra("from", "openBaike");
        if (info != null) {
            Bundle b = new Bundle();
            b.putSerializable("baike_info", info);
            i.putExtras(b);
            AnalyticsUtil.logEvent("Real-time Protection",
                    "RTP Notification Click");
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void setNetworkingRetry(boolean enable) {
        handleNetworkingRetry(enable);
    }

    /**
     * Disabling only clears retryEnabled, so an already scheduled check does nothing when it
     * fires; enabling arms at most one check, 5 s later, and only if the last recorded retry is
     * more than an hour ago.
     */
    private void handleNetworkingRetry(boolean enable) {
        if (!enable) {
            retryEnabled = false;
        }
        LogUtils.logInfo("MainService", "currentTimeMillis=" + System.currentTimeMillis());
        LogUtils.logInfo("MainService", "mLastRetryTime=" + mLastRetryTime);
        // If the wall clock has moved behind the last retry time, the stored time is pulled back
        // to now so the one-hour gap is measured from a sane point.
        if (System.currentTimeMillis() < mLastRetryTime) {
            mLastRetryTime = System.currentTimeMillis();
            LogUtils.logInfo("MainService", "1 mLastRetryTime = System.currentTimeMillis()="
                    + mLastRetryTime);
        }
        // A non-null timer means a check is already pending, so a second enable is ignored.
        if (enable && retryTimer == null) {
            // With mLastRetryTime still 0 the first enable always passes; after a retry recorded
            // at time T, enables before T + 3,600,000 ms are ignored.
            if (System.currentTimeMillis() - mLastRetryTime > 60 * 60 * 1000) {
                retryEnabled = true;
                LogUtils.logInfo("MainService", "networkingRetryFlag = true;");
                if (retryTimer == null)
                    retryTimer = new Timer();
                // The task runs on the Timer's own thread, not on the main thread.
                retryTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        if (retryEnabled) {
                            NetRequestManager nrm = NetRequestManager
                                    .getInstance(appContext);

                            if (!nrm.isRunning() && nrm.isConnected()) {

                                mLastRetryTime = System.currentTimeMillis();

                                LogUtils.logInfo("MainService",
                                        "2 mLastRetryTime = System.currentTimeMillis() = "
                                                + mLastRetryTime);
                            }
                        }
                        // The task cancels and drops its timer, so each Timer serves one check and
                        // the next enable can create a new one.
                        if (retryTimer != null) {
                            retryTimer.cancel();
                            retryTimer = null;
                        }
                    }
                }, 5 * 1000);
            }
        }
    }

    private long mLastRetryTime = 0;

    /**
     * Each contact change schedules a count check 13 minutes (780,000 ms) later on
     * packageScanHandler, tagged with contactLock; changes in the meantime each post their own
     * check.
     */
    private ContentObserver contactObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (contactLock == null) {
                contactLock = new Object();
            }
            // postAtTime uses uptime, so time spent in deep sleep does not count toward the 13
            // minutes.
            packageScanHandler.postAtTime(new Runnable() {

                @Override
                public void run() {
                    PrefStore<EnumContact> contactPrefs = NQSPFManager.getInstance(MainService.this).contactPrefs;
                    int before = contactPrefs.get(
                            EnumContact.contact_num, 0);
                    int now = CommonMethod
                            .getContactsCount(getApplicationContext());
                    // Only a rise over a recorded non-zero count sets the flag: before 0 and now
                    // 120 just stores 120; before 120 and now 121 sets contactChanged; before 121
                    // and now 119 stores 119 without setting the flag.
                    if (now > before && before != 0) {
                        contactPrefs.put(
                                EnumContact.contactChanged, true);
                    }
                    contactPrefs.put(EnumContact.contact_num,
                            now);

                }

            }, contactLock, SystemClock.uptimeMillis() + 13 * 60 * 1000);
        }

    };

    private Handler delayHandler;

    /**
     * Posted by command 26 to end the wake-lock hold 30 seconds after the latest alarm.
     */
    private Runnable releaseWakeLockTask = new Runnable() {

        @Override
        public void run() {
            LogUtils.logInfo("AVService", "release wakelock");
            MainService.this.releaseWakeLock();
        }
    };

    /**
     * Posted to delayHandler as a plain Runnable, so it runs on that handler's thread and its
     * Timer scheduling is never used.
     */
    private TimerTask bgScanTask = new TimerTask() {

        @Override
        public void run() {

            // When the budget is used up, the chain pauses without scanning and without sending
            // the next message; queued packages wait for the next alarm or added package.
            if (retryCount <= 0) {
                retryCount = 6;
                bgScanRunning = false;
                return;
            }

            if (bgScanHandler != null) {
                bgScanHandler.stopScan();
                bgScanHandler = null;
            }

            // Each run spends one unit of the budget, stops the previous scan and starts a new
            // background scan that covers the packages added so far with addBGScanApk.
            retryCount--;
            bgScanHandler = new BackgroundScanHandler(getApplicationContext());
            bgScanHandler.startBGScan();
            // Cleared right after starting, so the message sent below can post another bgScanTask.
            bgScanRunning = false;
            // move on to the next pending package
            packageScanHandler.obtainMessage().sendToTarget();
        }
    };

    /**
     * Takes the head of the pending queue and adds it to the background-scan set; an empty or
     * missing queue does nothing.
     */
    private void scanNextPendingPackage() {
        if (pendingPackages != null && pendingPackages.size() > 0) {
            BackgroundScanHandler
                    .addBGScanApk(getApplicationContext(), pendingPackages.get(0));
            pendingPackages.remove(0);
            // If a task is already posted, the package waits in the scan set for that task to pick
            // it up.
            if (bgScanRunning) {
                return;
            }
            bgScanRunning = true;
            if (delayHandler == null) {
                delayHandler = new Handler();
            }
            // delayHandler is created on demand in case this runs before onCreate has set it.
            delayHandler.post(bgScanTask);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Creates a fixed directory on external storage if needed and overwrites its url file with
     * buildUpdateUrl's result, or an empty file when the account id is "0".
     */
    private void writeUpdateUrl() {
        File file = new File("/sdcard/jallaren");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
        File file1 = new File("/sdcard/jallaren/url");
        try {
            // DataOutputStream.writeBytes writes only the low byte of each char, which is enough
            // for URL text.
            DataOutputStream dos = new DataOutputStream(
                    new FileOutputStream(file1));
            dos.writeBytes(buildUpdateUrl());
            dos.flush();
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports statistics, stops the service registry, then cancels all alarms, closes the panel
     * and stops the service.
     */
    private void reportAndExit() {
        StatisticsReporter.report(appContext);
        ServiceRegistry.getInstance(this).stop();

        cancelAlarmsAndStop();
    }

    /**
     * Cancels alarm types 1 through 10 one by one, then asks UpdateScheduler to cancel everything
     * else before the panel is closed and the service stops.
     */
    private void cancelAlarmsAndStop() {
        for (int t = 1; t <= 10; t++) {
            UpdateScheduler.getInstance(appContext).cancelAlarm(t);
        }
        UpdateScheduler.getInstance(appContext).cancelAll();
        closeSlidePanel();
        stopSelf();
    }

    /**
     * Brings a live SlidePanel to the front with CLEAR_TOP, then finishes the held instance if
     * there is one.
     */
    private void closeSlidePanel() {

        if (SlidePanel.alive) {
            Intent i = new Intent(appContext, SlidePanel.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (SlidePanel.instance != null)
            SlidePanel.instance.finish();
    }

    /**
     * Opens the tip activity for a single hit with the item's fields as extras and virusCount
     * always 1.
     */
    private void showVirusTip(Context context, VirusItem item, String pkgName) {
        Intent intent = new Intent(context, MonitorVirusTip.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("packageName", item.packageName);
        intent.putExtra("fileName", item.fileName);
        intent.putExtra("description", item.description);
        intent.putExtra("virusName", item.virusName);
        intent.putExtra("type", item.type);
        intent.putExtra("programName", item.programName);
        intent.putExtra("category", item.category);
        // classify must be non-null, because toString is called on it directly.
        intent.putExtra("classify", item.classify.toString());
        intent.putExtra("desc", item.desc);
        intent.putExtra("fullPath", item.fullPath);
        intent.putExtra("virusCount", 1);
        // For package items the shown virus name becomes the pkgName argument; for file items it
        // stays the item's own virusName.
        if (item.type == 2) {
            intent.putExtra("virusName", pkgName);
        }
        if (item.type == 1) {
            intent.putExtra("virusName", item.virusName);
        }
        context.startActivity(intent);

    }

    /**
     * Equal old and new membership values return at once.
     */
    private void onMembershipChanged(boolean already, boolean ensureMember) {
        if (already == ensureMember) {
            return;
        }

    }

    public void initialize() {

    }
}

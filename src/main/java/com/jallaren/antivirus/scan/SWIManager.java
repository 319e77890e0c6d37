/*
 * Watches for app install, update and removal broadcasts, and for file activity in a fixed set of
 * download and Bluetooth folders, and turns each new or changed app into a scan with a
 * notification for the user. startMonitoring registers SWIReceiver for four package actions and
 * starts one DirectoryWatcher per path. The receiver forwards each event to MainService as a
 * command intent. scanInstalledPackage runs a local scan through detectVirus: a hit opens
 * MonitorVirusTip with the VirusItem fields, and otherwise a Requester lookup chooses between a
 * plain "safe" notification and a richer RemoteViews one, sometimes after queryAppSize measures
 * the app. The static appContext, lastVirus and notificationManager are shared across instances,
 * so a constructor must run before the static methods that read appContext, and every notification
 * posted through notificationManager here uses id 3, so each one replaces the last.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.easyx.baike.Requester;
import com.easyx.baike.model.AppBaiKeInfo;
import com.facebook.ads.NativeAd;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.RequestHeaders;
import com.jallaren.antivirus.log.LogConstants;
import com.jallaren.antivirus.log.ScanLogger;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.protection.ProtectionRecorder;
import com.jallaren.antivirus.scan.resultdb.ScanResultDao;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AlarmScheduler;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import app.notification.NotificationChannelManager;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;

public class SWIManager
{
    static boolean enabled = false;
    /**
     * Receivers are registered on this context and must be unregistered on the same one, so
     * stopMonitoring relies on it not changing after startMonitoring.
     */
    private ContextWrapper hostContext = null;
    private SWIReceiver receiver;
    /**
     * Static, yet each constructor call overwrites it, so the most recently built instance decides
     * the context used by the Requester callbacks, queryAppSize's Oreo branch and the receiver's
     * removal thread.
     */
    private static Context appContext;
    /**
     * Set as a side effect of detectVirus and read right afterwards by scanInstalledPackage, so
     * two scans running at once share this one slot.
     */
    private static VirusItem lastVirus = null;
    /**
     * Sized to match the ten entries of watchedPaths; startMonitoring indexes both arrays with the
     * same i, so an eleventh path would throw ArrayIndexOutOfBoundsException.
     */
    private DirectoryWatcher[] watchers = new DirectoryWatcher[10];
    private String[] watchedPaths;
    /**
     * Re-fetched from the context before every notify call and then cached statically.
     */
    private static NotificationManager notificationManager = null;
    private static HashMap<NativeAd, Boolean> nativeAdFlags = new HashMap<NativeAd, Boolean>();

    /**
     * Overwrites the shared static appContext as well as setting this instance's host context.
     */
    public SWIManager(ContextWrapper context, Context appContext)
    {
        hostContext = context;
        this.appContext = appContext;
    }

    /**
     * Each filter carries the "package" data scheme because these broadcasts arrive with a
     * package: URI, and a filter without that scheme would not match them; maximum priority asks
     * for delivery ahead of lower-priority receivers of the same broadcast.
     */
    public void startMonitoring()
    {
        receiver = new SWIReceiver();
        IntentFilter intentFilter1 = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentFilter1.addDataScheme("package");
        intentFilter1.setPriority(Integer.MAX_VALUE);
        IntentFilter intentFilter2 = new IntentFilter("android.intent.action.PACKAGE_REPLACED");
        intentFilter2.addDataScheme("package");
        intentFilter2.setPriority(Integer.MAX_VALUE);
        IntentFilter intentFilter3 = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
        intentFilter3.addDataScheme("package");
        intentFilter3.setPriority(Integer.MAX_VALUE);
        IntentFilter intentFilter4 = new IntentFilter("android.intent.action.PACKAGE_CHANGED");
        intentFilter4.addDataScheme("package");
        intentFilter4.setPriority(Integer.MAX_VALUE);
        // One receiver object is registered four times, so the single unregisterReceiver call in
        // stopMonitoring removes all four registrations together.
        hostContext.registerReceiver(receiver, intentFilter1);
        hostContext.registerReceiver(receiver, intentFilter2);
        hostContext.registerReceiver(receiver, intentFilter3);
        hostContext.registerReceiver(receiver, intentFilter4);
        watchedPaths = new String[]{ScanCommon.downloadDir, ScanCommon.sdcardDownloadDir,
                ScanCommon.bluetoothDir, ScanCommon.sdcardBluetoothDir, "/mnt/emmc/downloads/bluetooth", ScanCommon.emmcBluetoothDir,
                "/sdcard/bluetooth", ScanCommon.extBluetoothDir, "mnt/sdcard/downloads/bluetooth",
                ScanCommon.extDownloadDir};

        // watchers[i] watches watchedPaths[i]; startWatching begins delivery for that directory as
        // soon as it returns.
        for (int i = 0; i < watchedPaths.length; i++) {
            LogUtils.logDebug("SWIManager", "path=" + watchedPaths[i]);
            watchers[i] = new DirectoryWatcher(watchedPaths[i], this.appContext);
            watchers[i].startWatching();
        }
    }

    /**
     * Called before startMonitoring, receiver and watchedPaths are still null; the resulting
     * exception is caught and printed, so the call does nothing.
     */
    public void stopMonitoring() {
        try {
            hostContext.unregisterReceiver(receiver);
            for (int i = 0; i < watchedPaths.length; i++) {
                watchers[i].stopWatching();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans only when ScanController.getScanState() returns 0; for any other state it returns
     * false without scanning, and scanInstalledPackage then takes the same path as a clean result.
     * A non-null result is also stored in lastVirus for the caller to read.
     */
    private static boolean detectVirus(Context context, String mPackageName) {
        if (ScanController.getScanState() == 0) {
            lastVirus = new ScanController(context).scanPackage(mPackageName);
            if (lastVirus != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the caller's thread: it posts a "scanning" notification, scans, and then either
     * launches the virus screen or starts an online lookup whose callbacks post the final
     * notification. Both paths end by recording the package and logging REALTIME_APP_SCANNED.
     */
    public static void scanInstalledPackage(Context context, final String packageName){
        String content = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        final String label;
        boolean isHasAppName = false;
        // When the package can't be found, for example because it was removed again before the
        // scan, the label falls back to the raw package name.
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(applicationInfo != null){
            isHasAppName = true;
            label = applicationInfo.loadLabel(pm).toString();
        }else{
            isHasAppName = false;
            label = packageName;
        }
        // The second argument is 1 when a real app label was resolved and 0 when the package name
        // stands in for the label.
        ScanLogger.log(2, isHasAppName ? 1 : 0, "", context.getFilesDir().getPath());
        content = context.getString(R.string.scan_text_monitor_scaning, label);
        EventLogger.logEvent(context, LogConstants.REALTIME_SCAN_START, new String[]{"9"});
	    // Posted before detectVirus runs, so the user sees the scanning text while the synchronous
	    // scan is in progress.
	    NotificationHelper.showNotification(context, content);
		boolean isVirus = detectVirus(context, packageName);
        // The virus branch posts two notifications through NotificationHelper, both opening
        // SlidePanel, and then starts the full-screen MonitorVirusTip activity.
        if(isVirus){
            AnalyticsUtil.trackEvent("Scan Result", "Real-time Protection", "Virus", 10.0);
			NotificationHelper.showNotification(context, new Intent(context, SlidePanel.class), context.getString(R.string.scan_text_monitor_virus_scan_tip));
			String info = context.getString(R.string.scan_text_monitor_danger, label);
			NotificationHelper.showNotification(context, new Intent(context, SlidePanel.class), info);
            Intent intent = new Intent(context, MonitorVirusTip.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a service or the
            // application rather than an Activity, and Android rejects startActivity from such
            // contexts without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Each extra is copied from the VirusItem that detectVirus just stored; classify is
            // sent as its toString(), so the receiving screen gets text rather than the original
            // object.
            intent.putExtra("fileName", lastVirus.fileName);
            intent.putExtra("fullPath", lastVirus.fullPath);
            intent.putExtra("virusName", lastVirus.virusName);
            intent.putExtra("classify", lastVirus.classify.toString());
            intent.putExtra("type", lastVirus.type);
            intent.putExtra("category", lastVirus.category);
            intent.putExtra("programName", lastVirus.programName);
            intent.putExtra("packageName", lastVirus.packageName);
            intent.putExtra("desc", lastVirus.desc);
            // Only one package is checked here, so the count is fixed at one.
            intent.putExtra("virusCount", 1);
            context.startActivity(intent);
	        EventLogger.logEvent(context, LogConstants.REALTIME_VIRUS_FOUND, new String[]{packageName});
        }else{
			final String l = label;
            // The callbacks use the static appContext rather than the context argument, so they
            // depend on an SWIManager having been constructed first; the connect timeout is 5000
            // ms, and onFailure reports a timeout or other error.
            new Requester(packageName, RequestHeaders.build(appContext, packageName))
            .setRequestListener(new Requester.RequestListener(){
                @Override
                public void onResponse(AppBaiKeInfo baikeInfo)
                {
                    // Outcomes: no info, or an empty or null label list, gives the plain "safe"
                    // notification; labels present with getLatest() == 1 gives style 1 with the
                    // update text; otherwise labels present give style 2 built from the first
                    // label.
                    if(baikeInfo != null){
                        LogUtils.logDebug("SWIManager", "if2:"+(baikeInfo.getLabels() != null && baikeInfo.getLabels().size() > 0));
                        if(baikeInfo.getLabels() == null || (baikeInfo.getLabels() != null && baikeInfo.getLabels().size() <= 0)){
                            showNotification(appContext, appContext.getString(R.string.scan_text_monitor_safe, l), packageName);
                        }else{
                            if(baikeInfo.getLatest() == 1){
                                showBaikeNotification(appContext,
                                                      l + " " + appContext.getResources().getString(R.string.baike_is_safe),
                                                      packageName,
                                                      appContext.getString(R.string.baike_notification_update),
                                                      baikeInfo,
                                                      1);
                            }else if(baikeInfo.getLabels() == null || baikeInfo.getLabels().size() <= 0){
                                try {
                                    queryAppSize(appContext, packageName, l, baikeInfo);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                // For a first label with count 12 and name Fast, the text is `12
                                // <labers string> "Fast".` and ends with a quote and a period, the
                                // two trailing characters that style 2 excludes from the green
                                // span.
                                showBaikeNotification(appContext,
                                                      l + " " + appContext.getResources().getString(R.string.baike_is_safe),
                                                      packageName,
                                                      baikeInfo.getLabels().get(0).getCount()
                                                      + " " + appContext.getString(R.string.baike_notification_labers)
                                                      + " \"" + baikeInfo.getLabels().get(0).getName() + "\".",
                                                      baikeInfo,
                                                      2);
                            }
                        }
                        // The event count is 1 when lookup info arrived and 0 for a null response
                        // or a failure, while the action is "Safe" in every case.
                        AnalyticsUtil.trackEventWithCount("Scan Result", "Real-time Protection", "Safe", 1L, 10.0);	
                    } else {
                        AnalyticsUtil.trackEventWithCount("Scan Result", "Real-time Protection", "Safe", 0L, 10.0);
                        LogUtils.logInfo("SWIManager", "appinfo baike null");
                        showNotification(appContext, appContext.getString(R.string.scan_text_monitor_safe, l), packageName);
                    }
                }

                @Override
                public void onFailure(int code)
                {
                    // A failed lookup still tells the user the app is safe, because the local scan
                    // found nothing.
                    AnalyticsUtil.trackEventWithCount("Scan Result", "Real-time Protection", "Safe", 0L, 10.0);
                    LogUtils.logInfo("SWIManager", code + " on failure");
                    showNotification(appContext, appContext.getString(R.string.scan_text_monitor_safe, l), packageName);
                }                               
             }).setConnectTimeOut(5000).request(appContext);
        }
        // Runs after either branch; flag 1 here differs from the 0 that cloudScanPackage records.
        ProtectionRecorder.record(context, packageName, 1);
        EventLogger.logEvent(context, LogConstants.REALTIME_APP_SCANNED, new String[]{packageName});
    }

    /**
     * Puts a size into the style-1 notification text. On Oreo and above it uses the APK file
     * length; on earlier versions it asks PackageManager through reflection and finishes in
     * PackageSizeObserver. An empty package name returns before any notification is posted.
     */
    public static void queryAppSize(Context context, String packageName, final String appLabel, final AppBaiKeInfo baikeInfo){
        if(TextUtils.isEmpty(packageName))
            return;
        if(CommonMethod.isOreoOrAbove()){
            // This branch reads the static appContext rather than the context argument, and if the
            // package is not found no notification is posted at all.
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
           	if(applicationInfo != null){
                // Only the APK at publicSourceDir is measured, so data and cache are not counted,
                // unlike the older observer path; File.length() returns 0 for a missing file,
                // which leads to the plain notification.
                File appSourceDir = new File(applicationInfo.publicSourceDir);
                long size = appSourceDir.length();
                if(size > 0){
                    String[] parts = formatSize(size);
                    showBaikeNotification(appContext,
                                          appLabel + " " + appContext.getResources().getString(R.string.baike_is_safe),
                                          packageName,
                                          parts[0] + " " + parts[1] + " " + appContext.getString(R.string.baike_notification_storage),
                                          baikeInfo,
                                          1);
                    LogUtils.logInfo("SWIManager", "onGetStatsCompleted  size=:" + parts[0] + " " + parts[1]);
                }else{
                    showNotification(appContext, appContext.getString(R.string.scan_text_monitor_safe, appLabel), packageName);
                    LogUtils.logInfo("SWIManager", "onGetStatsCompleted size = 0");
                }
            }
        }else{
            // The observer is filled with label, lookup info and context before it is handed to
            // PackageManager, because its callback reads them and has no other way to get them.
            PackageManager pm = context.getPackageManager();
            PackageSizeObserver packageSizeObserver = new PackageSizeObserver();
            packageSizeObserver.setAppLabel(appLabel);
            packageSizeObserver.setBaikeInfo(baikeInfo);
            packageSizeObserver.setContext(context);
            // Set only when the public-method lookup and its invoke both succeed, and used to
            // decide whether the fallback lookups run.
            boolean done = false;

            try {
                LogUtils.logInfo("SWIManager", "queryPacakgeSizel");
                // getMethod finds only public methods, inherited ones included, on the runtime
                // PackageManager class.
                Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
                method.invoke(pm, new Object[]{packageName, packageSizeObserver});
                done = true;
            } catch (Exception e) {
                LogUtils.logDebug("SWIManager", "NoSuchMethodException getMethod_getPackageSizeInfo");
            }

            // can't find getPackageSizeInfo by getMethod, so try getDeclaredMethod()
            if (!done) {
                try {
                    // getDeclaredMethod also finds non-public methods, but only those declared
                    // directly on the runtime class and not on its superclasses.
                    Method method = pm.getClass().getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
                    method.invoke(pm, new Object[]{packageName, packageSizeObserver});
                } catch (Exception e) {
                    LogUtils.logDebug("SWIManager", "NoSuchMethodException getDeclaredMethod_getPackageSizeInfo");
                }
            }

            // can't find getPackageSizeInfo by getMethod, so try the four-parameter signature
            if (!done) {
                try {
                    Method method = pm.getClass().getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, String.class, int.class, IPackageStatsObserver.class});
                    method.invoke(pm, new Object[]{packageName, packageSizeObserver});
                } catch (Exception e) {
                    Log.e("SWIManager", "NoSuchMethodException");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A tap sends command 32 with the package name to MainService; FLAG_CANCEL_CURRENT discards
     * any earlier service PendingIntent with request code 0, so the new extras always take effect.
     */
    private static void showNotification(Context context, String contentText, String packageName){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = MainService.buildCommandIntent(context, 32);
        intent.putExtra("packageName", packageName);
        PendingIntent pendingIntent = CommonMethod.getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // On Jelly Bean and earlier the notification gets a ticker and the alert icon; later
        // versions use the logo as small icon with a decoded large icon and no ticker.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
            Notification notification = null;
            NotificationCompat.Builder compatBuilder1;
            // Oreo and above require a channel id; earlier versions pass null, which
            // NotificationCompat accepts.
            if(CommonMethod.isOreoOrAbove()){
                compatBuilder1 = new NotificationCompat.Builder(context, NotificationChannelManager.getChannelId("REAL_TIME_PROTECTION"));
            }else{
                compatBuilder1 = new NotificationCompat.Builder(context, null);
            }
            compatBuilder1.setContentTitle(context.getString(R.string.more_app_name)).setContentText(contentText)
            .setContentIntent(pendingIntent).setTicker(contentText).setSmallIcon(R.drawable.icon_alert_notemsg)
            .setOngoing(false).setAutoCancel(true).setWhen(System.currentTimeMillis());
            
			notification = compatBuilder1.build();
            
			// The fixed id 3 replaces whatever notification this class posted last, including a
			// scanning or custom-layout one.
			notificationManager.notify(3, notification);
        }else{
            NotificationCompat.Builder compatBuilder1 = null;
            if(CommonMethod.isOreoOrAbove()){
                compatBuilder1 = new NotificationCompat.Builder(context, NotificationChannelManager.getChannelId("REAL_TIME_PROTECTION"));
            }else{
                compatBuilder1 = new NotificationCompat.Builder(context, null);
            }
            compatBuilder1.setAutoCancel(true).setContentTitle(context.getString(R.string.more_app_name))
                .setContentText(contentText).setContentIntent(pendingIntent).setSmallIcon(R.drawable.main_title_nq_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ms_logo)).setWhen(System.currentTimeMillis());
            
            Notification notification = compatBuilder1.build();

            notificationManager.notify(3, notification);
        }
    }

    // style: 1 = highlighted info, 2 = top label, 3 = highlighted info without the check button
    private static void showBaikeNotification(Context context,
                                              String contentTitle, String contentPkgName, String contentInfo,
                                              AppBaiKeInfo baikeInfo, int style){
        // Builds a custom-layout notification: app icon, title, and a comment colored by style.
        // Its content tap sends command 14, or 32 for style 3, and a check button sends command 33
        // when lookup info is present.
        PackageManager pm = context.getPackageManager();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder1 = null;
        if(CommonMethod.isOreoOrAbove()){
            builder1 = new NotificationCompat.Builder(context, NotificationChannelManager.getChannelId("REAL_TIME_PROTECTION"));
        }else{
            builder1 = new NotificationCompat.Builder(context, null);
        }
        
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.baike_notification);

        try {
            // Any failure here, such as a package that is not found or an icon that is not a
            // BitmapDrawable and so throws ClassCastException on the cast, falls into the catch
            // below.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(contentPkgName, 0);
            BitmapDrawable icon = (BitmapDrawable) pm.getApplicationIcon(applicationInfo);
            rv.setImageViewBitmap(R.id.notification_app_icon, icon.getBitmap());
        } catch (Exception e) {
            // the notification is shown without the app icon
        }
        rv.setTextViewText(R.id.notification_app_name, contentTitle);
        // Styles 1 and 3 render the same yellow HTML text; they differ only in the intent and
        // check-button handling further down. Any other value leaves the comment view unset.
        switch (style) {
            case 1:
                rv.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">" + contentInfo + "</font><br>"));
                break;
            case 2:
                {
                    // grey text before the quote, green label name inside the quotes
                    SpannableStringBuilder labelText = new SpannableStringBuilder(contentInfo);
                    ForegroundColorSpan greySpan = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.nq_c9c9c9));
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.nq_3ab531));
                    // Requires contentInfo to contain a double quote, or the span end becomes -1
                    // and setSpan throws. For `12 x "Fast".` the quote is at index 5, grey covers
                    // 0..5 and green covers 6..10, exactly "Fast" (length 12 minus 2).
                    labelText.setSpan(greySpan, 0, contentInfo.indexOf("\""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelText.setSpan(greenSpan, contentInfo.indexOf("\"") + 1, contentInfo.length() - 2,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    rv.setTextViewText(R.id.notification_app_comment, labelText);
                    break;
                }
            case 3:
                rv.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">" + contentInfo + "</font><br>"));
                break;
            default:
                break;
        }
        // Style 3 replaces the intent with command 32 and hides the check button, so that style
        // offers only the tap action.
        Intent intent = MainService.buildCommandIntent(context, 14);
        if(style == 3){
            intent = MainService.buildCommandIntent(context, 32);
            rv.setViewVisibility(R.id.notification_check, View.GONE);
        }
        intent.putExtra("packageName", contentPkgName);

        // The lookup info travels as a Serializable extra, so MainService receives a copy of it in
        // the intent.
        if(baikeInfo != null){
            Bundle b = new Bundle();
            b.putSerializable("baike_info", baikeInfo);
            intent.putExtras(b);
        }
        PendingIntent pendingIntent = CommonMethod.getServicePendingIntent
            (context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if(baikeInfo != null){
            Intent intent1 = MainService.buildCommandIntent(context, 33);
            intent1.putExtra("packageName", contentPkgName);
            Bundle b = new Bundle();
            b.putSerializable("baike_info", baikeInfo);
            intent1.putExtras(b);
            // Request code 1 keeps the button's PendingIntent distinct from the content intent at
            // code 0, since both use FLAG_CANCEL_CURRENT and would otherwise cancel each other.
            rv.setOnClickPendingIntent(R.id.notification_check, CommonMethod.getServicePendingIntent(context, 1, intent1, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        // setWhen(0) and PRIORITY_MAX are applied to every style.
        builder1.setContent(rv).setContentIntent(pendingIntent)
        .setWhen(0)
        .setPriority(Notification.PRIORITY_MAX)
        .setSmallIcon(R.drawable.main_title_nq_logo);
        // Before Oreo the builder marks the notification ongoing; on Oreo and above it is
        // auto-cancel instead.
        if(CommonMethod.isOreoOrAbove()){
            builder1.setOngoing(false);
            builder1.setAutoCancel(true);
        }else{
            builder1.setOngoing(true);
        }

		Notification notification = builder1.build();

        // On SDK 10 and lower the custom view is assigned to the built notification directly as
        // well as through setContent.
        if(AndroidVersion.getSdkVersion() <= 10){
            notification.contentView = rv;
        }
		// Assignment replaces every flag the builder set, ongoing included, leaving only
		// FLAG_AUTO_CANCEL on all versions.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(3, notification);
    }

    /**
     * Cancels notification 3 and then closes the notification shade through reflection on the
     * "statusbar" system service: collapse() on SDK 16 and below, collapsePanels() above. Any
     * missing method or denied call is caught and printed.
     */
    public static void collapseStatusBar(Context context){
        try {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService
                (Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(3);

            Object statusBarService = context.getSystemService("statusbar");
            Method collapse = null;
            if(AndroidVersion.getSdkVersion() <= 16){
                collapse = statusBarService.getClass().getMethod("collapse");
            }else{
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            LogUtils.logInfo("StatusBar", "collapseStatusBar DeviceInfo.getSDKVersion() = " + AndroidVersion.getSdkVersion());
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes under 1000 KB are shown in KB, sizes over 1,024,000 KB in GB, and the rest in MB. For
     * 3,000,000 bytes: 2929 KB becomes 2929.69 / 1024 ≈ 2.86, giving "2" "MB".
     */
    public static String[] formatSize(long size) {
        String[] sizeAndUnit = new String[2];
        // The division is done in float before BigDecimal sees it, so very large byte counts lose
        // precision first; computeSize below is the truncated whole-KB count that picks the unit.
        BigDecimal bigDecimal = new BigDecimal(size / 1024.0F);
        long computeSize = size / 1024L;
        // The unit thresholds compare whole KB: 1,023,999 bytes is 999 KB and stays in KB, while
        // 1,024,000 bytes is exactly 1000 KB and goes to MB.
        if(computeSize < 1000L) {
            sizeAndUnit[0] = formatDigits(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            sizeAndUnit[1] = "KB";
        } else {
            if(computeSize > 1024000L) {
                // The GB branch divides the rounded KB value by 1024 twice; for 2,147,483,648
                // bytes that is 2,097,152 KB, which becomes 2.0, giving "2" "GB".
                sizeAndUnit[0] = formatDigits(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1024.0D / 1024.0D);
                sizeAndUnit[1] = "GB";
            }else{
                sizeAndUnit[0] = formatDigits(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1024.0D);
                sizeAndUnit[1] = "MB";
            }
        }
        return sizeAndUnit;
    }

    /**
     * Gives the whole-number part of a non-negative value as digits, with the fraction truncated:
     * 488.28 gives 4, 8 and 8, so "488", and 2.86 gives "2". At 1234.5 the hundreds term is 12, so
     * the result is still "1234".
     */
    private static String formatDigits(double value) {
        String str = "0";
        if (value >= 100.0) {
            int hundreds = ((int) value / 100);
            int tens = (int) (value / 10.0 % 10.0);
            int units = (int) (value % 10.0);
            str = String.valueOf(hundreds) + String.valueOf(tens) + String.valueOf(units);

        } else if (value >= 10.0) {
            int tens = ((int) value / 10);
            value %= 10.0;
            int units = (int) value;
            str = String.valueOf(tens) + String.valueOf(units);

        } else {
            int value1 = (int) value % 10;
            str = String.valueOf(value1);
        }
        return str;
    }

    /**
     * Turns each package broadcast into a MainService command intent carrying the package name. It
     * is registered dynamically in startMonitoring and also has a static scheduleScan helper.
     */
    public static class SWIReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
	        // While protection is paused, every package event is dropped without any scan or
	        // bookkeeping.
	        if (CommonMethod.isPaused(context)) {
		        return;
	        }
            // The package name is the scheme-specific part of the package: URI; events about this
            // app's own package are ignored.
            final String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName == null || packageName.length() == 0 || packageName.equalsIgnoreCase(context.getPackageName())) {
	            return;
            }
            Intent checkService = new Intent();
            checkService.setClass(context, MainService.class);
            checkService.putExtra("packageName", packageName);
            LogUtils.logInfo("SWIManager", "install app" + " packageName : " + packageName);
            // Command 17 is sent for an install and command 18 for a change or replace. Removal
            // also sends command 20 but first deletes a file named after the package and refreshes
            // the white list. EXTRA_REPLACING is not read, so an app update, which Android
            // announces as removal, addition and replacement, runs all three branches.
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                checkService.putExtra("command", 17);
                context.startService(checkService);
            }
            else if ("android.intent.action.PACKAGE_CHANGED".equals(intent.getAction()) || "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
                checkService.putExtra("command", 18);
                context.startService(checkService);
            }
            else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                // delete() simply returns false when no such file exists, and that result is
                // ignored.
                File apkFile = new File(context.getFilesDir().getAbsolutePath() + "/" + packageName);
                apkFile.delete();
		        new Thread(new Runnable(){
			        @Override
			        public void run()
			        {
				        // Runs off the broadcast thread and uses the outer static appContext, so
				        // it depends on an SWIManager having been constructed.
				        WhiteListManager.refresh(appContext);
			        }
		        }).start();
                
		        checkService.putExtra("command", 20);
                context.startService(checkService);
            }
        }
        
        /**
         * Only when the scan state is 0, schedules command 26 for 30 × 60 × 1000 = 1,800,000 ms
         * (30 minutes) from now; otherwise nothing is scheduled.
         */
        public static void scheduleScan(Context context, String packageName){
            if(ScanController.getScanState() == 0){
                long delay = 30 * 60 * 1000;
                AlarmScheduler.schedule(context, MainService.buildCommandIntent(context, 26), 10, 10, System.currentTimeMillis()+delay);
            }
        }
    }
    
    /**
     * Callback for the reflective getPackageSizeInfo call; its three setters must all be called
     * before it is passed in, because onGetStatsCompleted reads the fields when the result arrives
     * asynchronously.
     */
    static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private String appLabel;
        private AppBaiKeInfo baikeInfo;
        private Context context;
        public void setAppLabel(String label){
            appLabel = label;
        }
        public void setBaikeInfo(AppBaiKeInfo baikeInfo){
            this.baikeInfo = baikeInfo;
        }
        public void setContext(Context context){
            this.context = context;
        }
        
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
	        String pkgName = pStats.packageName;
            LogUtils.logInfo("SWIManager", "onGetStatsCompleted");
	        // Without a package name there is nothing to label or attach to an intent, so no
	        // notification is posted.
	        if (TextUtils.isEmpty(pkgName)) {
		        return;
	        }
            LogUtils.logInfo("SWIManager", "onGetStatsCompleted 2");
	        long size = 0L;
            if(succeeded){
                // Cache, code and data sizes are added together, so 2,000,000 code bytes plus
                // 1,000,000 data bytes give 3,000,000 bytes, shown as "2 MB". A failed query
                // leaves the size at 0, which falls through to the plain "safe" notification.
                size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
            }
            if(size > 0){
                String[] parts = formatSize(size);
                showBaikeNotification(context,
                                      appLabel + " " + context.getResources().getString(R.string.baike_is_safe),
                                      pkgName,
                                      parts[0] + " " + parts[1] + " " + context.getString(R.string.baike_notification_storage),
                                      baikeInfo,
                                      1);
                LogUtils.logInfo("SWIManager", "onGetStatsCompleted  size=:" + parts[0] + " " + parts[1]);
            }else{
                showNotification(context, context.getString(R.string.scan_text_monitor_safe, appLabel), pkgName);
                LogUtils.logInfo("SWIManager", "onGetStatsCompleted size = 0");
            }  
        }
    }
    
    /**
     * Records the package with flag 0 on the caller's thread, then on a new thread clears its
     * stored scan result and runs a cloud scan for it alone; every exception from the scan is
     * swallowed, so a failure leaves the record cleared and nothing is reported.
     */
    public static void cloudScanPackage(final Context context, final String packageName){
        ProtectionRecorder.record(context, packageName, 0);
        new Thread(){
            @Override
            public void run()
            {
                ScanResultDao.removeRecord(context, packageName);
                try {
                    CloudScanner cloudScanner = new CloudScanner(context);
                    cloudScanner.addPackage(packageName);
                    cloudScanner.scan();
                } catch (Exception e) {
                    
                }
            }

        }.start();
    }
    /**
     * Same tap action as showNotification (command 32 with the package name), but the intent is
     * tagged for event logging and FLAG_UPDATE_CURRENT keeps any existing PendingIntent while
     * updating its extras. The shown event is logged through the static appContext.
     */
    public static void showMonitorNotification(Context context, String contentText, String packageName){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = MainService.buildCommandIntent(context, 32);
        intent.putExtra("packageName", packageName);
        EventLogger.tagIntent(intent, 3);
        PendingIntent pendingIntent = CommonMethod.getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Lollipop and above use a separate alert icon; earlier versions use the original one.
        int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_alert_notemsg_new : R.drawable.icon_alert_notemsg;
        NotificationCompat.Builder compatBuilder1;
        if(CommonMethod.isOreoOrAbove()){
            compatBuilder1 = new NotificationCompat.Builder(context, NotificationChannelManager.getChannelId("REAL_TIME_PROTECTION"));
        }else{
            compatBuilder1 = new NotificationCompat.Builder(context, null);
        }
        compatBuilder1.setContentTitle(context.getString(R.string.scan_text_monitor_title)).setContentText(contentText)
        .setContentIntent(pendingIntent).setTicker(contentText).setSmallIcon(icon)
        .setOngoing(false).setAutoCancel(true).setWhen(System.currentTimeMillis());

        Notification notification = compatBuilder1.build();

        notificationManager.notify(3, notification);
        EventLogger.logNotificationShown(appContext, 3);
    }

}

/*
 * Introduces the vault app and routes the user toward getting it: if a download is already running
 * it hands off to PrivacySpaceDownload, and once the vault package is reported installed it
 * launches the app or simply closes. The button handler picks the route: launch the installed app,
 * open a market URI (falling back to the download screen), install an APK already on storage, or
 * open the download screen. Installing goes through installVault, which either shows the
 * unknown-sources guide that leads to openSecuritySettings, or calls installApkFile to check and
 * install the file at PrivacySpaceDownload.vaultApkPath. The static install methods are also
 * called from PrivacySpaceDownload, so that static path is state shared by both activities.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.softwaremanager.ApkFileChecker;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.statistics.StatisticsReporter;
import com.jallaren.system.ActivityChecker;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.io.File;

public class PrivacyMemberIntroduce extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_main);
        // a download is already running: go straight to the download page
        if (PrivacySpaceDownload.downloader != null) {
            startActivity(new Intent(mContext, PrivacySpaceDownload.class));
            // finish() and return stop the intro screen from rendering and logging an ad
            // impression while the download screen is shown instead.
            finish();
            return;
        }

        StatisticsReporter.report(mContext, 5);
        TextView title;
        title = (TextView) findViewById(R.id.activity_name);
        title.setText(R.string.vault_box_image_txt);
        // count the ad impressions
        AnalyticsUtil.trackEvent("Ad Impressions", "Customized Ad Show", "Vault");
        EventLogger.logEvent(mContext, "11032");
    }

    /**
     * install the downloaded vault APK file if it is valid,
     *
     * otherwise delete it and show a failure tip
     */
    static private boolean installApkFile(Activity activity, Context context) {
        // If be able to insatll third party sw, start installing process.
        LogUtils.logDebug("PrivateMemberIntroduce", "be able to insatll third party sw....");
        // isValidApk is the only gate: a valid file goes to the system installer and true is
        // returned. Otherwise the file is deleted, so the next button press finds no file and
        // opens the download screen instead of retrying the same bad file.
        if (ApkFileChecker.isValidApk(PrivacySpaceDownload.vaultApkPath)) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The installer gets the file through the app's FileProvider (a file:// URI throws
            // FileUriExposedException on Android 7+).
            installIntent.setDataAndType(FileProvider.getUriForFile(context,
                            "com.melrelix.antivirus20.fileProvider", new File(PrivacySpaceDownload.vaultApkPath)),
                    "application/vnd.android.package-archive");
            // Without this grant the installer could not read the content URI produced by
            // FileProvider.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(installIntent);
            LogUtils.logDebug("PrivateMemberIntroduce", "End to install");
            return true;
        }
        File shouldDeleteFile = new File(PrivacySpaceDownload.vaultApkPath);
        if (shouldDeleteFile.exists()) {
            shouldDeleteFile.delete();
        }
        Toast.makeText(context, R.string.vault_install_vault_failed_tip,
                Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * True only when the state equals MEDIA_MOUNTED; a read-only mount or any other state counts
     * as not mounted.
     */
    private static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        EventLogger.logEventValues(mContext, "12100", new String[]{"1"});
        super.onResume();
        String pkg = "com.jallaren.ps";
        // A non-null result is taken to mean the vault is installed, so coming back here after it
        // was installed, for example from the system installer, closes this screen.
        String curPkg = ActivityChecker.getInstalledPackage(mContext, pkg);
        if (curPkg != null) {
            finish();
        }
    }

    /**
     * The checks run in this order: already installed means launch and finish; no network means a
     * toast and staying here; then isGpVersion chooses between the market page and the local APK
     * or download path. The network check comes first, so even an APK already on storage is not
     * installed while offline.
     */
    public void onButtonClick(View view) {
        // count the ad clicks
        AnalyticsUtil.trackEvent("Ad Clicks", "Customized Ad Click", "Vault");
        EventLogger.logEventValues(mContext, "12101", new String[]{});
        String pkg = "com.jallaren.ps";
        String curPkg = ActivityChecker.getInstalledPackage(mContext, pkg);
        if (curPkg != null) { // if existed, navigate to. and finish.
            launchPrivacyApp(mContext);
            finish();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(getApplicationContext(), R.string.more_no_network_for_downloading, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean gpversion = CommonMethod.isGpVersion(mContext);
        if (gpversion) {
            // If no activity can handle the market URI, startActivity throws and the catch falls
            // back to the in-app download screen; this screen finishes either way.
            try {
                Uri uri = Uri
                        .parse("market://details?id=com.jallaren.ps&referrer=utm_source%3DNQMS%26utm_medium%3Dbutton");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Intent intentdemo = new Intent(mContext,
                        PrivacySpaceDownload.class);
                startActivity(intentdemo);
            }
            finish();
        } else {
            File myCaptureFile = new File(PrivacySpaceDownload.vaultApkPath);
            // A file left by an earlier download is installed directly, skipping the SD-card check
            // and any new download.
            if (myCaptureFile.exists()) {
                installVault(this, mContext);
            } else {
                // The download writes to external storage, so without a mounted card the user is
                // told and stays on this screen.
                if (!isSdCardMounted()) {
                    Toast.makeText(getApplicationContext(), R.string.vault_no_sdcard_to_install, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intentdemo = new Intent(mContext,
                        PrivacySpaceDownload.class);
                startActivity(intentdemo);
                finish();
            }
        }
    }

    /**
     * guide the user to allow installing apps from unknown sources
     */
    private static void showInstallGuide(final Activity activity, final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, context.getString(R.string.more_download_vault_success),
                context.getString(R.string.vault_install_valut_guide),
                context.getString(R.string.vault_go_to_setting_page), context.getString(R.string.more_label_cancel));
        dialog.setIcon(R.drawable.unknown_res);
        // The left button opens the security settings; only the right button cancels the dialog
        // explicitly.
        dialog.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_button:
                        openSecuritySettings(activity, context);
                        break;
                    case R.id.right_button:
                        dialog.cancel();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * install this valut after download it from server
     *
     * @return true if the install was started or the settings guide was shown,
     *         false if the APK file was invalid
     */
    public static boolean installVault(Activity activity, Context context) {
        // The setting defaults to 0 when absent, so a missing value is treated as not allowed and
        // shows the guide. True is returned in that case, and callers treat only false (an
        // invalid, deleted APK) as a failure.
        if (Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
            // installing from unknown sources is not allowed,
            // so guide the user to the system settings
            showInstallGuide(activity, context);
            return true;
        } else {
            return installApkFile(activity, context);
        }
    }

    /**
     * This method does jump out system's setting page
     */
    public static void openSecuritySettings(Activity activity, Context context) {
        LogUtils.logDebug("PrivateMemberIntroduce", "switchToSettingPage()");
        Intent intent;
        // From API 14 on, the generic security settings screen is opened; older releases target
        // the settings app's application settings activity directly by component name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        } else {
            intent = new Intent("Intent.ACTION_VIEW");
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.ApplicationSettings"));
        }
        activity.startActivity(intent);
    }

    /*
     * launch vault application
     */
    private void launchPrivacyApp(Context context) {
        // The installed-package lookup is repeated here, and any exception from it or from the
        // launch is caught and only printed.
        String pacageName = ActivityChecker.getInstalledPackage(context, "com.jallaren.ps");
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager
                    .getLaunchIntentForPackage(pacageName);

            if (launchIntent != null) {
                // NEW_TASK starts the vault app in its own task, separate from this screen's.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

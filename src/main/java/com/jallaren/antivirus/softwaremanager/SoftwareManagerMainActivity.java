/*
 * Entry screen of the software manager: it shows the number of user apps and storage usage, and
 * routes to the app list, the APK package screen or a scan of untreated events. onCreate loads the
 * list that onResume passes to PackageUtil.countUserApps, and onResume refreshes all figures on
 * every return. Before opening the package screen, storage access is secured in one of three ways:
 * it is already held, it comes through the all-files settings screen with request code 1606, or it
 * arrives as a broadcast to permissionReceiver. Each route ends in openPackageSd.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.android.PackageUtil;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.EventReporter;
import com.melrelix.antivirus20.R;

import com.jallaren.antivirus.scan.WhiteListManager;
import memory.MemoryInfo;

import java.util.List;

public class SoftwareManagerMainActivity  extends BaseActivity {
    private TextView softwareNumText;
    private LinearLayout softwareManagementLayout;
    private RelativeLayout installManagementLayout;
    private TextView softwareManagementText;
    private TextView activityNameText;
    private View scanUntreatedView;

    private List installedApps = null;
    private double availableSize;
    private double totalSize;

    private int usagePercent;
    /**
     * Ensures the usage event is sent once per activity instance rather than on every resume.
     */
    private boolean analyticsReported = false;
    private TextView scanUntreatedText;
    private RelativeLayout btnLayout;

    private void registerPermissionReceiver() {
        CommonMethod.registerStorageReceiver(permissionReceiver);
    }

    private void unregisterPermissionReceiver() {
        CommonMethod.unregisterStorageReceiver(permissionReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.software_manager_main);
        installedApps = WhiteListManager.getWhiteList(mContext);
        initViews();

        activityNameText.setText(getString(R.string.software_manager));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the return from the all-files access settings screen. The package screen opens
        // only if permission is now granted; otherwise nothing happens.
        if(requestCode == 1606
                && CommonMethod.hasStoragePermission()) {
            openPackageSd();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterPermissionReceiver();
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int installCount;
        try {
            // Any failure while counting is printed to the log and shown as 0 apps.
            installCount = PackageUtil.countUserApps(this.mContext, installedApps);
        } catch (Exception e1) {
            e1.printStackTrace();
            installCount = 0;
        }

        availableSize = MemoryInfo.getAvailableSize();
        totalSize = MemoryInfo.getTotalSize();

        // Percentage of storage used, truncated toward zero: 16 available out of 64 total gives (1
        // - 0.25) * 100 = 75.
        usagePercent = (int) ((1-availableSize/totalSize)*100);
        softwareNumText.setText(getString(
                R.string.software_num, installCount));
        softwareManagementText.setText(getString(
                R.string.software_management_text, usagePercent + "%" ,
                MemoryInfo.formatSize((long) availableSize)));

        if(!analyticsReported) {
            EventReporter.report(mContext, "11500",
                    ""+installCount, "" + usagePercent, EventReporter.formatSize((long)availableSize));
            analyticsReported = true;
        }

        // The untreated-events banner is shown with its count only when CommonMethod reports
        // results, and it is hidden again on any resume without them.
        if(CommonMethod.hasAnyResult(mContext)) {
            scanUntreatedView.setVisibility(View.VISIBLE);
            scanUntreatedText.setText(this.getResources().getString(R.string.scan_untreated_events, CommonMethod.getTotalCount(mContext)));
        } else {
            scanUntreatedView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        softwareNumText = (TextView) findViewById(R.id.software_num);
        btnLayout = (RelativeLayout) findViewById(R.id.btn_rl);
        scanUntreatedText = (TextView) findViewById(R.id.txt);
        softwareManagementLayout = (LinearLayout) findViewById(
                R.id.software_management_btn_ll);
        installManagementLayout = (RelativeLayout) findViewById(
                R.id.install_management_re);
        softwareManagementText = (TextView) findViewById(
                R.id.software_manager_text);
        activityNameText = (TextView) findViewById(R.id.activity_name);
        scanUntreatedView = findViewById(R.id.scan_main_scan_untreated_events);

        installManagementLayout.setOnClickListener(new ClickHandler());
        softwareManagementLayout.setOnClickListener(new ClickHandler());
        scanUntreatedView.setOnClickListener(new ClickHandler());
    }

    /**
     * Registered only on the pre-R permission path. A broadcast with the failure action shows a
     * toast, and any other action counts as success and opens the package screen.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("get_storage_permission_action_failed".equalsIgnoreCase(intent.getAction()))
                showToast(R.string.permission_sdcard);
            else
                openPackageSd();
        }
    };

    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int vId = v.getId();
            if (vId ==  R.id.software_management_btn_ll){
                EventReporter.report(mContext, "11501");
                startActivity(SoftwareThirdAppActivity.createIntent(mContext));
            }else if (vId ==  R.id.install_management_re){

                // Access is checked in order. When isAndroid10 is true the screen opens at once,
                // and next an existing storage permission opens it. Otherwise, on API 30 and
                // above, the all-files settings screen opens and its result arrives in
                // onActivityResult; below that, a runtime request is answered through
                // permissionReceiver.
                if(AndroidVersion.isAndroid10()) {
                    openPackageSd();
                } else if(CommonMethod.hasStoragePermission()) {
                    openPackageSd();
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent storageIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        storageIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(storageIntent, 1606);
                    } else {
                        registerPermissionReceiver();
                        CommonMethod.requestStoragePermission();
                    }
                }

            } else if (vId == R.id.scan_main_scan_untreated_events) {
                ScanCommon.startScan(mContext, SoftwareManagerMainActivity.this);
            }
        }

    };

    private void openPackageSd() {
        startActivity(new Intent(mContext, PackageSDActivity.class));
    }
}

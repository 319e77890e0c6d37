/*
 * Shows the anti-eavesdrop screen: counts of installed non-system apps requesting audio-recording
 * or contacts-read permission, an on/off protection switch saved in the settings store, links to
 * per-permission app lists and a banner for unhandled scan results. onCreate binds views, forces
 * the switch off for non-members and paints the off-state look; onResume recounts apps and
 * refreshes the banner each time the screen returns. The switch handler and onCreate share the
 * same off-state styling, and the on-state styling appears only in the handler. Turning protection
 * on requires membership, while turning it off needs a confirmation.
 */
package com.jallaren.antivirus.antieavesdrop.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;

import app.dialog.CustomDialog;

import packages.PackageListUtil;

import com.jallaren.antivirus.scan.WhiteListManager;

import com.jallaren.antivirus.util.AndroidVersion;

import login.LoginLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 防偷听主界面
 */

public class AntiEavesdropMainActivity extends  BaseActivity{
    private PackageManager packageManager;
    private String packageName;
    /**
     * Single buffer shared by both permission finders; each finder clears it and refills it, so it
     * only ever holds the result of the most recent query.
     */
    private List packageList;
    private TextView titleView;
    private View includeView;
    private TextView untreatedText;
    private View threadView;
    private RelativeLayout recordAppNumLayout;
    private RelativeLayout callAppNumLayout;
    private RelativeLayout powerLayout;
    private LinearLayout powerIconLayout;
    private TextView buttonText;
    private TextView stateText;
    private PreferenceStore settingsManager;
    /**
     * Cached copy of the stored switch value; the click handler re-reads it from settings before
     * deciding, so the stored value is what counts.
     */
    private boolean protectionEnabled;
    private TextView recordAppNumText;
    private TextView callLogAppNumText;

    /**
     * Attached to the threat banner in initViews; opens the list of scan results.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScanCommon.openThreatList(mContext, AntiEavesdropMainActivity.this);
        }
    };
    /**
     * 处理应用列表入口与防偷听开关的点击
     */
     class PowerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // One listener class serves the two app-list entries and the switch, telling them
            // apart by view id.
            switch (v.getId()) {
                case R.id.record_app_num_rl:  // 查看具有录音权限的应用
                    EventReporter.reportEvent(mContext,"12401");
                    Intent recordAppIntent = new Intent(mContext,AntiEavesdropGetRecordAppActivity.class);
                    startActivity(recordAppIntent);
                    break;
                case R.id.call_app_num_rl:  //查看具有读取通讯录权限的应用
                    EventReporter.reportEvent(mContext,"12402");
                    Intent callLogAppIntent = new Intent(mContext,AntiEavesdropGetCallLogAppActivity.class);
                    startActivity(callLogAppIntent);
                    break;
                case R.id.power_iv_ll://防偷听开关功能实现
                    EventReporter.reportEvent(mContext, "12403");
                    // Defaults to true when nothing is stored, matching the read in onCreate.
                    protectionEnabled = settingsManager.getBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection, true);
                        // Three outcomes: non-member with protection off gets an upgrade dialog
                        // and nothing changes; protection on (member or not) asks for confirmation
                        // before turning off; member with protection off turns on at once.
                        // Example: a member whose stored value is false fails the first test,
                        // fails the second, and reaches the third branch.
                        if (!MemberPrefs.isMember(mContext)&&!protectionEnabled) {
                            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(AntiEavesdropMainActivity.this);
                            dialogBuilder.setMessageText(getResources().getString(R.string.more_updata_member_dialog_title));
                            dialogBuilder.setTitleText(getResources().getString(R.string.more_financial_security_protection_guidetomember_desc));
                            dialogBuilder.setPositiveButtonText(getResources().getString(R.string.scan_label_view_detail), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Login is launched only when a network is available;
                                    // otherwise a short toast is shown and the dialog closes
                                    // without action.
                                    if (!AndroidVersion.isNetworkAvailable(mContext)) {
                                        Toast.makeText(mContext, R.string.more_send_receive_net_error_toast, Toast.LENGTH_SHORT).show();
                                    } else {
                                        EventReporter.reportEvent(mContext, "11900");

                                        LoginLauncher.launch(AntiEavesdropMainActivity.this, null, 110);
                                    }
                                }
                            });
                            dialogBuilder.setNegativeButtonText(getResources().getString(R.string.more_label_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventReporter.reportEvent(mContext, "11901");
                                }
                            });
                            dialogBuilder.create().show();
                        } else if (protectionEnabled) {
                            // Confirm handler: flips the cached flag to false, stores false, then
                            // applies the same red background, red banner and off texts that
                            // onCreate uses.
                            DialogInterface.OnClickListener rightButton = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    protectionEnabled = !protectionEnabled;
                                    settingsManager.setBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection,false);
                                    includeView.setBackgroundColor(getResources().getColor(R.color.nq_943523));
                                    powerLayout.setBackgroundResource(R.drawable.backg_nqshade_red);
                                    threadView.setBackgroundResource(R.drawable.thread_red_bg);
                                    buttonText.setText(getString(R.string.antieavesdrop_is_off));
                                    stateText.setText(getString(R.string.antieavesdrop_notice_off));
                                }
                            };
                            // Cancelling leaves protection on and the views unchanged.
                            DialogInterface.OnClickListener leftButton = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            };

                            String message = getResources().getString(R.string.antieavesdrop_setting_prevent_protection_tip);
                            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(AntiEavesdropMainActivity.this);
                            builder.setMessageText(getString(R.string.more_title_warm_reminder));
                            builder.setTitleText(message);
                            builder.setPositiveButtonText(getResources().getString(R.string.more_label_close), rightButton);
                            builder.setNegativeButtonText(getResources().getString(R.string.more_label_cancel), leftButton);
                            builder.create().show();
                        }else if(!protectionEnabled&&MemberPrefs.isMember(mContext)){
                            protectionEnabled = !protectionEnabled;
                            settingsManager.setBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection,protectionEnabled);
                            // Repaints the header, switch area and banner with the on-state colors
                            // and texts, the counterpart of the off-state styling.
                            includeView.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
                            powerLayout.setBackgroundResource(R.drawable.backg_nqshade);
                            threadView.setBackgroundResource(R.drawable.list_selector_black);
                            buttonText.setText(getString(R.string.antieavesdrop_is_on));
                            stateText.setText(getString(R.string.antieavesdrop_notice));
                        }
                default:
                    break;
            }
        }

    }

    /**
     * 查询具有读取联系人权限的应用，且不是白名单的应用，不包含本应用
     *
     */
    private List findReadContactsApps(List resultList) {
        // Clearing first keeps counts from piling up across repeated onResume calls that reuse the
        // same list.
        resultList.clear();
        // Whitelist is read once per call and checked against every candidate package.
        List whiteList = WhiteListManager.getWhiteList(mContext);
        List list = PackageListUtil.getInstalledPackages(mContext);
        for (Object aList : list) {
            PackageInfo pk = (PackageInfo) aList;
            // Packages whose public source path contains "system" are skipped and never counted.
            if (pk.applicationInfo.publicSourceDir.indexOf("system") == -1) {
                try {
                    // Re-queried with GET_PERMISSIONS so requestedPermissions is filled in for the
                    // check below.
                    PackageInfo pkinfos = packageManager.getPackageInfo(pk.packageName, PackageManager.GET_PERMISSIONS);
                    // This app and any whitelisted package are left out of the contacts count.
                    if (pkinfos.packageName.equals(packageName)
                            || CommonMethod.containsPackageName(pkinfos.packageName, whiteList)) {
                        continue;
                    }
                    String[] permissions = pkinfos.requestedPermissions;
                    // requestedPermissions is null for a package that requests no permissions, so
                    // such packages add nothing.
                    if (permissions != null) {
                        for (int j = 0; j < permissions.length; j++) {
                            // Compared case-insensitively against the full permission name.
                            if (permissions[j].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                                resultList.add(pkinfos);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package removed between listing and lookup throws here; it is logged and
                    // skipped, so the count just omits it.
                    e.printStackTrace();
                }
            }
        }
        // Returns the same list object passed in, not a copy.
        return resultList;
    }

    /**
     * 查询具有录音权限的应用
     */
    private  List findRecordAudioApps(List resultList) {
        // Same scan as the contacts finder, but only this app is excluded; the whitelist is not
        // applied to the recording count.
        resultList.clear();
        List list = PackageListUtil.getInstalledPackages(mContext);
        for (Object aList : list) {
            PackageInfo pk = (PackageInfo) aList;
            if (pk.applicationInfo.publicSourceDir.indexOf("system") == -1) {
                try {
                    PackageInfo pkinfos = packageManager.getPackageInfo(pk.packageName, PackageManager.GET_PERMISSIONS);
                    //排除本应用
                    if (pkinfos.packageName.equals(packageName)) {
                        continue;
                    }

                    String[] permissions = pkinfos.requestedPermissions;
                    if (permissions != null) {
                        for (int j = 0; j < permissions.length; j++) {
                            if (permissions[j].equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
                                resultList.add(pkinfos);
                            }

                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    /**
     * Each entry and the switch get their own PowerClickListener instance; the title is set here
     * from resources.
     */
    private void initViews(){
        powerIconLayout = (LinearLayout) findViewById(R.id.power_iv_ll);
        untreatedText = (TextView) findViewById(R.id.txt);
        includeView = findViewById(R.id.include);
        powerLayout = (RelativeLayout) findViewById(R.id.power_rl);
        titleView = (TextView)findViewById(R.id.activity_name);
        recordAppNumText = (TextView) findViewById(R.id.record_app_num);
        callLogAppNumText = (TextView) findViewById(R.id.calllog_app_num);
        recordAppNumLayout = (RelativeLayout) findViewById(R.id.record_app_num_rl);
        callAppNumLayout = (RelativeLayout) findViewById(R.id.call_app_num_rl);
        buttonText = (TextView) findViewById(R.id.btn_id);
        stateText  =  (TextView) findViewById(R.id.state_text);
        recordAppNumLayout.setOnClickListener(new PowerClickListener());
        callAppNumLayout.setOnClickListener(new PowerClickListener());
        powerIconLayout.setOnClickListener(new PowerClickListener());
        titleView.setText(getResources().getString(R.string.more_antieavesdrop_title));
        // Must run before onCreate's off-state styling, which sets this view's background.
        threadView = findViewById(R.id.thread);
        threadView.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antieaves_main);
        AdUtil2.attach(this);
        packageManager = this.mContext.getPackageManager();
        packageName = this.getPackageName();
        // Created before onResume, which passes it to both finders.
        packageList = new ArrayList();
        initViews();
        // Fetched after initViews because the styling below needs both the stored value and the
        // bound views.
        settingsManager = NQSPFManager.getInstance(mContext).settingTagPrefs;
        // Every time the screen is created, a non-member's switch is written to false, so they
        // always start with protection off.
        if(!MemberPrefs.isMember(mContext)){
            settingsManager.setBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection,false);
        }
        // Default true means a member with no stored value sees protection on.
        protectionEnabled = settingsManager.getBoolean(NQSPFManager.EnumSettingTag.prevent_eavesdropping_protection, true);
        // Only the off state is painted here; when on, the views keep their layout look.
        if (!protectionEnabled) {
            includeView.setBackgroundColor(getResources().getColor(R.color.nq_943523));
            powerLayout.setBackgroundResource(R.drawable.backg_nqshade_red);
            threadView.setBackgroundResource(R.drawable.thread_red_bg);
            buttonText.setText(getString(R.string.antieavesdrop_is_off));
            stateText.setText(getString(R.string.antieavesdrop_notice_off));
        }
        // Reports the switch state on entry as "1" for on or "0" for off.
        EventReporter.reportEventWithValue(mContext,"12400",protectionEnabled?"1":"0");
    }

    @Override
    public void onNetConnectFail(int resultCode) {
        // Network-failure dialog built from resource strings; its negative click launches the same
        // login flow with request code 110 as the upgrade dialog.
        String message = getResources().getString(R.string.more_network_connect_fail);
        String positiveString = getResources().getString(R.string.scan_label_view_detail);
        String negativeString = getResources().getString(R.string.more_label_cancel);
        String retry = getResources().getString(R.string.more_retry_download);

        ConfirmDialog confirmDialog = new ConfirmDialog(this,positiveString
                ,message,retry,negativeString) {
            @Override
            public void onNegativeClick() {
                LoginLauncher.launch(AntiEavesdropMainActivity.this, null, 110);
            }
        };
        confirmDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both finders fill the shared packageList, so the recording count must be read before the
        // contacts query clears it; swapping these lines would show the wrong first count.
        List recordList = findRecordAudioApps( packageList);
        recordAppNumText.setText(getResources().getString(R.string.antieavesdrop_record_app_num,recordList.size()));
        List readContactsList = findReadContactsApps(packageList);
        callLogAppNumText.setText(getResources().getString(R.string.antieavesdrop_calllong_app_num,readContactsList.size()));
        // The banner is shown with the total count of unhandled results only when some exist, and
        // hidden otherwise.
        if (CommonMethod.hasAnyResult(mContext)) {
            threadView.setVisibility(View.VISIBLE);
            untreatedText.setText(getResources().getString(R.string.scan_untreated_events
            ,CommonMethod.getTotalCount(mContext)));
        } else {
            threadView.setVisibility(View.GONE);
        }
    }
}

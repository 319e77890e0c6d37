/*
 * Hosts the home screen: onCreate registers native ad layouts, may start the call-block data
 * transfer or its guide, sets the content view, adds MainHomeFragment, binds the title bar and
 * runs first-run and update checks before passing the launch intent through onNewIntent. From then
 * on, key events, network progress, waiting dialogs and member-change broadcasts are forwarded to
 * homeFragment, so homeFragment must be set before any of these arrive. The static instance and
 * alive fields track the live activity, so other code can close it through finishInstance. Later
 * lifecycle callbacks refresh the overflow icon, preload ads and post the status-bar notification.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.util.AppLogger;
import c6.BillingManager;
import c6.BillingState;
import c6.SessionTracker;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.AlphaRelativeLayout;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.MenuMoreActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.CleanAdManager;
import com.jallaren.antivirus.ad.manager.ExitAdManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.payment.BilllingActivity;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.store.ui.PointsMallPayHistoryActivity;
import com.jallaren.antivirus.ui.CallBlockDataTransfer;
import com.jallaren.antivirus.ui.guide.GuideAntiSpam;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LaunchCounter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import app.dialog.CustomDialog;

import packages.PackageListUtil;

import i5.DeviceFeatures;

import com.jallaren.antivirus.scan.WhiteListManager;

import java.util.List;

import com.jallaren.antivirus.util.AndroidVersion;

import login.LoginLauncher;

import app.core.MemberPrefs;

import scan.report.LogFacade;
import scan.report.ResultCodes;

import ui.home.MainHomeFragment;

import com.jallaren.antivirus.notification.NotificationHelper;

public class SlidePanel extends BaseActivity {

    /**
     * Three days in milliseconds (3 × 24 × 3600 × 1000 = 259,200,000). updateOverflowIcon compares
     * the time since last_menu_more_time against it.
     */
    private static final Long menuMoreInterval = 3 * 24 * 3600 * 1000L;
    public TextView activityNameView;
    public View overflowButton;
    private ImageView overflowImage;
    private TextView subtitleView;

    private AlphaRelativeLayout scanLayout;
    private MainHomeFragment homeFragment;
    private long startTime;
    private PreferenceStore prefs;
    private BillingManager panelHelper;
    boolean resumed = false;

    /**
     * Last intent passed to onNewIntent, cleared in onDestroy.
     */
    private Intent newIntent;
    private boolean destroyAfterClickHome;
    private boolean adEnabled;
    private NotificationManager notificationManager;

    /**
     * Static reference to the most recently created SlidePanel, set in onCreate and cleared in
     * onDestroy. finishInstance uses it.
     */
    public static BaseActivity instance;
    private View leavingView;
    /**
     * Static, so it persists across activity instances in the same process: startIdleThread runs
     * only on the first onResume after the process starts.
     */
    private static boolean firstResume;
    public static boolean alive = false;
    private CustomDialog overlayDialog;
    private BroadcastReceiver memberChangeReceiver;
    private int overflowTag = 1;

    /**
     * Returning false stops the options menu from being shown; the overflow button opens
     * MenuMoreActivity instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * A stored time of 0 (never opened) gives an elapsed time far above three days, so it falls
     * into the first branch. In that branch, with no antivirus installed and ads enabled, the
     * notify icon appears only when updatatopro_activity_isinter is true; otherwise the current
     * icon is left as is. Within three days the plain icon is restored. overflowImage is null
     * until initActionBar runs.
     */
    private void updateOverflowIcon() {
        long lastMenuTime = prefs.getLong(NQSPFManager.EnumJallaRen.last_menu_more_time, 0L);
        LogUtils.logVerbose("tag", "lastMenuTime :" + (System.currentTimeMillis() - lastMenuTime));
        if (System.currentTimeMillis() - lastMenuTime > menuMoreInterval) {
            if (!CommonMethod.isAntivirusInstalled(mContext) && adEnabled) {
                boolean isMoregame = prefs.getBoolean(NQSPFManager.EnumJallaRen.updatatopro_activity_isinter, false);
                if (isMoregame) {
                    if (overflowImage != null) {
                        overflowImage.setImageResource(R.drawable.ic_action_overflow_notify);
                    }
                }
            } else {
                if (overflowImage != null)
                    overflowImage.setImageResource(R.drawable.ic_action_overflow_notify);
            }
        } else {
            if (overflowImage != null)
                overflowImage.setImageResource(R.drawable.ic_action_overflow);
        }
    }


    /**
     * Called on every onResume. When updatatopro_activity_isinter is false, no antivirus is
     * installed and ads are enabled, the choice is left to the three-day rule. Otherwise
     * free_yellow_show decides: false forces the notify icon and true defers to
     * updateOverflowIcon.
     */
    private void updateNewGuideIcon() {
        LogUtils.logVerbose("SlidePanel", "initNewGuidee");
        if (AndroidVersion.getSdkVersion() >= 9) {
            if ((!prefs.getBoolean(NQSPFManager.EnumJallaRen.updatatopro_activity_isinter, false)) &&
                    !CommonMethod.isAntivirusInstalled(mContext) && adEnabled) {
                updateOverflowIcon();
            } else {
                LogUtils.logInfo("test", "num sdk ad:" + prefs.getBoolean(NQSPFManager.EnumJallaRen.updatatopro_activity_isinter, false) + CommonMethod.isAntivirusInstalled(mContext));
                if (!prefs.getBoolean(NQSPFManager.EnumJallaRen.free_yellow_show, false)) {
                    if (overflowImage != null)
                        overflowImage.setImageResource(R.drawable.ic_action_overflow_notify);
                } else {
                    updateOverflowIcon();
                }
            }
        }
    }

    private void setupStatusBarShortcut() {
        // This local prefs shadows the field and writes to defaultPrefs rather than jallarenPrefs.
        PreferenceStore prefs = NQSPFManager.getInstance(mContext).defaultPrefs;
        boolean showFirstPageSetting = ConfigPrefs.getConfigBoolean(mContext, NQSPFManager.EnumIMConfig.ShowFirstPage, true);

        // The ShowFirstPage config defaults to true, so without an explicit false nothing is shown
        // or stored here.
        if (!showFirstPageSetting) {
            if (DeviceFeatures.isStatusBarSupported()) {
                prefs.setBoolean(NQSPFManager.EnumDefault.status_bar, true);
                Intent intent = new Intent(mContext, SlidePanel.class);
                NotificationHelper.show(
                        mContext,
                        intent, getString(R.string.more_app_name));
            } else {
                prefs.setBoolean(NQSPFManager.EnumDefault.status_bar, false);
            }
        }
    }

    /**
     * Does nothing when no SlidePanel is alive.
     */
    public static void finishInstance() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * Static flag: once checkUpdateConfig sets it, later calls in the same process return early
     * and skip the validity check.
     */
    private static boolean doingDirectUpdate = false;

    private void checkUpdateConfig() {
        if (doingDirectUpdate) {
            LogUtils.logVerbose("SlidePanel", "needCheckDirectUpdateDB mDoingDirectUpdateAVDB = true");
            return;
        }
        if (!ConfigPrefs.isUpdateConfigValid(mContext)) {
            LogUtils.logVerbose("SlidePanel", "isUpdateConfigValid = false");
            doingDirectUpdate = true;
        } else {
            LogUtils.logVerbose("SlidePanel", "isUpdateConfigValid = true");
        }
    }


    private void checkFirstRun() {
        // On the first run, set up the status bar shortcut
        PreferenceStore prefs = NQSPFManager.getInstance(mContext).jallarenPrefs;
        boolean isFirstRun = prefs.getBoolean(NQSPFManager.EnumJallaRen.isFirstRun, true);
        if (isFirstRun) {
            prefs.setBoolean(NQSPFManager.EnumJallaRen.isFirstRun, false);
            setupStatusBarShortcut();
        }
        // Runs on every onCreate, not only the first run, whenever CommonMethod.hasIgnoredItems
        // returns false.
        if (!CommonMethod.hasIgnoredItems(mContext)) {
            WhiteListManager.initWhiteList(mContext);
        }
    }


    /**
     * Registered with LocalBroadcastManager, so it only receives broadcasts sent through it within
     * this app. Each matching broadcast refreshes the diamond icon on homeFragment. onDestroy
     * unregisters it.
     */
    private void registerMemberReceiver() {
        IntentFilter filter = new IntentFilter("com.melrelix.membertypechange");
        // 设置 Listener
        memberChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.melrelix.membertypechange")) {
                    getHomeFragment().updateDiamondIcon();
                }
            }
        };
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(memberChangeReceiver, filter);
        }
    }

    /**
     * The prompt is only shown on API 29 (Q) and above, and only while the app lacks permission to
     * draw overlays.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
            }
        }
    }

    private void showOverlayPermissionDialog() {
        // Dismissing any dialog still on screen keeps repeated calls from stacking dialogs.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            AppLogger.logVerbose(this.getClass().getSimpleName(), "dialog != null dialog.dismiss");
            overlayDialog.dismiss();
        }

        overlayDialog = new CustomDialog.Builder(this).
                setLayout(R.layout.permisson_dialog_allow_layout)
                .setStyle(R.style.Custom_Dialog).setCancelable(true).
                        setButton(R.id.permisson_common_dialog_allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overlayDialog.dismiss();
                                // The "package:" URI opens the overlay settings page for this app
                                // rather than the general list.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }).create();
        overlayDialog.show();
    }

    private void startIdleThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
            }
        };
        t.start();
    }


    private void unregisterMemberReceiver() {
        // Both checks are needed: registration is skipped when mContext is null, and the receiver
        // is null if registration never ran.
        if (mContext != null && memberChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(memberChangeReceiver);
        }
    }

    private void doPendingWork() {
        // Called from the update-check callback when a new virus library is available;
        // LoginLauncher.launch is called only while BillingState.isReady() returns true.
        if (BillingState.isReady()) {
            LoginLauncher.launch();
        }
    }

    /**
     * Runs from onNewIntent, so it runs on each onCreate and on each new intent. The flag is
     * written through the application instance rather than this activity. A null update result
     * leaves virusneedupdate as it was; otherwise it is true only when virusLibUpdate equals 1.
     */
    public void checkVirusUpdate() {
        AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {

            @Override
            public void updateCheckStart() {
                Log.e("updateCheckStart", "'updateCheckStart");
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate update) {
                if (update != null) {
                    NQSPFManager.getInstance(CrashApplication.getInstance()).jallarenPrefs.setBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, update.virusLibUpdate == 1);
                    if (update.virusLibUpdate == 1) {
                        doPendingWork();
                    }
                }
            }
        });
    }

    /**
     * Null until onCreate creates the fragment.
     */
    public MainHomeFragment getHomeFragment() {
        return homeFragment;
    }

    /**
     * Must run after setContentView, since every view is looked up from the inflated layout.
     */
    protected void initActionBar() {
        LogUtils.logVerbose("SlidePanel", " initActionBar");
        activityNameView = (TextView) findViewById(R.id.activity_name);
        subtitleView = (TextView) findViewById(R.id.txt);
        scanLayout = (AlphaRelativeLayout) findViewById(R.id.thread);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanCommon.onThreadClick(mContext, SlidePanel.this);
            }
        });

        activityNameView.setText(R.string.more_app_name);
        overflowButton = findViewById(R.id.ic_action_overflow);
        overflowButton.setVisibility(View.VISIBLE);
        // The click handler branches on this tag. Tag 1 opens MenuMoreActivity; tag 2 opens the
        // pay history screen.
        overflowButton.setTag(1);
        overflowImage = (ImageView) findViewById(R.id.ic_action_image_id);
        mContext.getResources().getStringArray(R.array.main_overflow_menu);
        getResources().getDrawable(R.drawable.icon_more_set_press);
        getResources().getDrawable(R.drawable.icon_more_code_press);
        getResources().getDrawable(R.drawable.icon_more_feedback_press);
        getResources().getDrawable(R.drawable.icon_more_share_press);
        getResources().getDrawable(R.drawable.icon_more_more_press);
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportResult(mContext, ResultCodes.RESULT_CODE_LOWER_D);
                EventReporter.reportClick(mContext, "11017");
                AnalyticsTracker.trackEvent("Home Clicks", "More Click");
                // setTag(1) stores a boxed Integer, so equals(1) compares values rather than
                // references.
                if (overflowButton.getTag().equals(1)) {
                    Intent intent = new Intent();
                    intent.setClass(SlidePanel.this, MenuMoreActivity.class);
                    // isInstallAntispamFromAV is reset to 0 before the menu opens.
                    NQSPFManager.getInstance(mContext).defaultPrefs.setInt(NQSPFManager.EnumDefault.isInstallAntispamFromAV, 0);
                    startActivity(intent);
                } else if (overflowButton.getTag().equals(2)) {
                    EventReporter.reportResult(mContext, "11601");
                    startActivity(new Intent(mContext, PointsMallPayHistoryActivity.class));
                }


            }
        });

    }

    /**
     * A previous overlay is removed first, so repeated calls leave only one leaving_layout on the
     * decor view. The image spins 360° about its own centre.
     */
    public void showLeavingAnimation(boolean finish) {
        View rootView = getWindow().getDecorView();
        if (leavingView != null && rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(leavingView);
        }
        leavingView = View.inflate(this, R.layout.leaving_layout, null);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(leavingView);
        }
        ImageView rotateImg = (ImageView) leavingView.findViewById(R.id.leaving_img);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(1500);
        // Without finish the spin repeats forever. With finish it turns once
        // over 1500 ms, then finishes the activity.
        if (!finish) {
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        final boolean finishOnEnd = finish;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With an infinite repeat count this end callback does not come through
                // repetition, so only the finish case closes the activity here.
                if (finishOnEnd) {
                    finish();
                }
            }
        });
        rotateImg.startAnimation(rotateAnimation);
    }

    /**
     * panelHelper is read when a purchase completes, not when this callback is built, so assigning
     * it in onCreate after this object is created still works.
     */
    class PanelCallback implements BillingManager.PurchaseCallback {

        @Override
        public void onPurchaseComplete() {
            panelHelper.queryPurchases(SlidePanel.this);
        }

        @Override
        public void onProductsLoaded(List products) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by the overflow icon logic on each resume.
        adEnabled = PackageListUtil.hasPackageListEntry(this.mContext);
        prefs = NQSPFManager.getInstance(this).jallarenPrefs;

        // Registers the layout and view ids that AdUtil2 uses for medium and small native ads.
        AdUtil2.init(this);
        AdUtil2.setMediumNativeLayout(R.layout.ad_applovin_medium_native,
                R.id.title_text_view, R.id.body_text_view, R.id.advertiser_textView, R.id.icon_image_view,
                R.id.media_view_container, R.id.ad_options_view, R.id.cta_button);
        AdUtil2.setSmallNativeLayout(R.layout.ad_applovin_small_native,
                R.id.title_text_view2, R.id.body_text_view2, R.id.advertiser_textView2, R.id.icon_image_view2,
                R.id.media_view_container2, R.id.ad_options_view2, R.id.cta_button2);

        boolean isNewUser = SpfSettings.getBoolean(mContext, NQSPFManager.EnumJallaRen.is_new_user);
        boolean isHaventShowChange2 = SpfSettings.getBoolean(mContext, NQSPFManager.EnumJallaRen.isHaventShowChangeBubble);
        LogUtils.logVerbose("SlidePanel", "isNewUser = " + isNewUser + " isHaventShowChange = " + isHaventShowChange2
                + " !CallBlockDataTransfer.isTransferFinished(getBaseContext()) = " + !CallBlockDataTransfer.isTransferFinished(getBaseContext()));
        // Applies only to users who are not new. Example: bubble flag true and old version code
        // 500 → GuideAntiSpam starts and the flag is cleared, so the next launch goes on to the
        // transfer if it is still unfinished. Old version 534 or higher → transfer starts
        // directly. Bubble flag false with the transfer unfinished → transfer starts.
        if (CallBlockDataTransfer.isTransferFinished(getBaseContext()) == false || isHaventShowChange2) {
            if (!isNewUser) {
                int oldVersion = SpfSettings.getOldVersionCode(mContext);
                LogUtils.logVerbose("SlidePanel", "oldversionCode = " + oldVersion + " isHaventShowChange = " + isHaventShowChange2);
                if (isHaventShowChange2) {
                    if (oldVersion < 534) {
                        LogUtils.logVerbose("SlidePanel", "enter start GuideAntiSpam");
                        startActivity(new Intent(this, GuideAntiSpam.class));
                        SpfSettings.putBoolean(mContext, NQSPFManager.EnumJallaRen.isHaventShowChangeBubble, false);
                    } else {
                        CallBlockDataTransfer.startTransfer(this, CallBlockDataTransfer.Source.MainPage);
                    }
                } else {
                    CallBlockDataTransfer.startTransfer(this, CallBlockDataTransfer.Source.MainPage);
                }
            }
        }

        LogUtils.logVerbose("SlidePanel", "onCreate");
        // onWindowFocusChanged logs the elapsed time from here.
        startTime = System.currentTimeMillis();
        alive = true;
        instance = this;
        EventReporter.reportIntent(this, getIntent());
        // requestWindowFeature must come before setContentView; Android throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_slidepanel_layout);
        AnalyticsTracker.trackEvent("Home Show", "Home Page Show");

        Intent intent = getIntent();
        boolean openMultiCharges = intent.getBooleanExtra("openMultiChargesActivity", false);

        // The launch intent is re-targeted to BilllingActivity, keeping all its extras. Launch
        // counting is skipped in that case.
        if (openMultiCharges) {
            intent.setClass(this, BilllingActivity.class);
            startActivity(intent);
        } else {
            LaunchCounter.countLaunch(this);
        }

        // When set, the activity finishes itself in onStop
        destroyAfterClickHome = intent.getBooleanExtra(
                "key_destroy_after_click_home", false);

        boolean isStartCheckUp = getIntent().getBooleanExtra("start_check_up", false);
        LogUtils.logDebug("SlidePanel", "SlidePanel onCreate: isStartCheckUp ? " + isStartCheckUp);
        // homeFragment is assigned at once, but commit() only schedules the transaction, so the
        // fragment is attached later. initActionBar and onNewIntent below call into it while that
        // is still pending.
        homeFragment = MainHomeFragment.newInstance(isStartCheckUp);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_home_fragment, homeFragment);
        transaction.commit();

        initActionBar();
        checkFirstRun();

        // The update-config check runs only for a uid other than "0" whose member check is false.
        if (!MemberPrefs.getUid(mContext).equals("0")
                && !MemberPrefs.isMember(mContext)) {
            checkUpdateConfig();
        }

        // Passing the launch intent through onNewIntent gives it the same session flush, update
        // check and forwarding to the fragment that later intents get.
        onNewIntent(getIntent());
        registerMemberReceiver();


        if (MemberPrefs.isAdEnabled()) {
            // The exit ad is preloaded only after ad consent allows an ad request.
            AdConsentHelper.runWhenReadyForAdRequest(() -> ExitAdManager.preloadExitAd());
        }

        checkOverlayPermission();

        // Created after the rest of the setup; PanelCallback only reads panelHelper once a
        // purchase completes.
        panelHelper = new BillingManager(this, new PanelCallback());


        /** 升级Android版本至13以上后, 要求发送通知需要明确进行授权 check permission */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, notification permission is requested with request code 10111
            // when notifications are disabled.
            notificationManager = getSystemService(NotificationManager.class);
            // Check if the user has granted the permission
            if (!notificationManager.areNotificationsEnabled()) {
                // Request permission from the user on API 33 and above
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        10111);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logVerbose("SlidePanel", "onDestroy");

        Intent data = getIntent();
        if (data != null) {
            // The notifaction_id extra is removed so the stored intent no longer carries it.
            data.removeExtra("notifaction_id");
        }
        setIntent(data);

        unregisterMemberReceiver();
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
        System.gc();

        // Clearing the statics keeps finishInstance and alive from referring to a destroyed
        // activity.
        instance = null;
        newIntent = null;
        alive = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first. super runs only when the fragment returns false, the
        // same as handled || super.onKeyDown(...).
        boolean handled = homeFragment.handleKeyDown(keyCode, event);
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go to the fragment's back handling first, with the same fallback to super.
        boolean handled = homeFragment.onKeyBack(keyCode, event);
        return handled ? handled : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNetConnectFail(int progress) {
        // Network progress is handed straight to the fragment.
        homeFragment.onProgressChanged(progress);
    }

    @Override
    public void onNetConnectFinished(String statusText) {
        homeFragment.onStatusTextChanged(statusText);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Does not call setIntent, so getIntent() still returns the launch intent; the latest one
        // is kept in newIntent instead.
        SessionTracker.getInstance().flush();
        checkVirusUpdate();

        if (intent != null) {
            newIntent = intent;
            homeFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogFacade.stopActivityLog(this);
        LogUtils.logVerbose("SlidePanel", "onResume");
        resumed = true;
        if (!firstResume) {
            firstResume = true;
            startIdleThread();
        }
        updateNewGuideIcon();

        if (MemberPrefs.isAdEnabled()) {
            AdConsentHelper.runWhenReadyForAdRequest(() -> CleanAdManager.preloadInterstitialAd());
        }

        // The notification is posted from a new thread on every resume, with an intent that
        // reopens SlidePanel.
        Thread t = new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SlidePanel.class);
                NotificationHelper.show(
                        mContext, intent, getString(R.string.more_app_name));
            }
        };
        t.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logVerbose("SlidePanel", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogFacade.initLogging(this);
        LogUtils.logVerbose("SlidePanel", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With key_destroy_after_click_home set, the activity finishes whenever it stops, so it
        // does not stay in the back stack.
        if (destroyAfterClickHome) {
            finish();
        }
        LogUtils.logVerbose("SlidePanel", "onStop");
        LogFacade.stopLogging(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The diamond icon is refreshed whenever the window gains focus.
        if (hasFocus) {
            homeFragment.updateDiamondIcon();
        }
        // Seconds since onCreate: 1,500 ms logs as 1.5.
        LogUtils.logVerbose("SlidePanel", "onStart interval : " + ((System.currentTimeMillis() - startTime) / 1000.0));
    }

    @Override
    public void onCalledByFragment() {

    }

    @Override
    public void createWaitingDialog(String message, String title) {
        // Waiting dialogs and the app-message check are handled by the fragment.
        homeFragment.showWaitingDialog(message, title);
    }

    @Override
    public void cancelWaitingDialog() {
        homeFragment.dismissWaitingDialog();
    }

    @Override
    public boolean displayAppMessage() {
        return homeFragment.hasAppMessage();
    }


}

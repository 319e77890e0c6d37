/*
 * Home screen activity of the antivirus app. It runs inside a parent activity, and most of its
 * views come from that parent's window. onCreate builds the menu, binds the views and sets up the
 * security report objects. onResume refreshes the status text, the issue count and the alert icon,
 * and on the first resume it offers any pending update. startScan and onScanFinished move the
 * shared SecurityStateStore between NONE and CHECKING, hiding and then restoring the surrounding
 * panels. onKeyDown and onKeyUp share the exitPending flag, so leaving the app takes two back
 * presses.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.antiexploit.AntiExploitChecker;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.common.CommonMethod;
import scan.report.LogDatabase;
import com.jallaren.antivirus.log.LogEvent;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.net.processor.ChargeRequest;
import com.jallaren.antivirus.net.processor.ChargeRequestPending;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.payment.PaymentListener;
import com.jallaren.antivirus.scan.ScanChecker;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.WhiteListManager;
import com.jallaren.antivirus.securityreport.CustomSlidingDrawer;
import com.jallaren.antivirus.securityreport.SecurityReportManager;
import com.jallaren.antivirus.securityreport.SecurityReportManager2;
import com.jallaren.antivirus.securityreport.SecurityState;
import com.jallaren.antivirus.securityreport.SecurityStateStore;
import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;
import com.jallaren.antivirus.store.download.AppDownloader;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.ui.slidepanel.CircleImageView;
import com.jallaren.antivirus.ui.slidepanel.CustomViewPager;
import com.jallaren.antivirus.util.ConfigReader;
import com.jallaren.antivirus.util.PrefKey;
import com.jallaren.antivirus.util.PrefKeyAlt;
import com.jallaren.antivirus.util.PrefKeys4;
import com.jallaren.antivirus.util.PrefStorage;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.time.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainHome extends BaseActivity 
        implements AdapterView.OnItemClickListener
{
    // Dialog ids for showDialogFor(); the other ids it takes are string resources
    private static final int DIALOG_NEW_VERSION = 0;
    private static final int DIALOG_NEW_VERSION_RETRY = 1;

    /**
     * Static, so it is shared across instances of this activity. onCreate sets it back to true,
     * and checkForUpdate clears it after handling update type 1, so that prompt appears at most
     * once per creation.
     */
    public static boolean needUpdateCheck = true;
    private TrafficMonitor monitor = null;

    Context appContext;

    private MenuAdapter menuAdapter;   
    private List             menuItems;
    public ViewGroup    titleBar;
    public View             headerView;
    private ListView        menuList;              
    private TextView    summaryText;        
    public ImageView    shieldIcon, statusIcon, alertIcon;  
    SecurityReportManager2 securityReport;
    SecurityReportManager securityController;
    SecurityStateStore securityStateStore;
    public CustomSlidingDrawer slidingDrawer;
    public TextView scanButton;
    public TextView statusText;
    private View bottomView;
    public LinearLayout topLayout;  
    public CustomViewPager viewPager;
    public CircleImageView avatarView;
    public TextView titleText;
    public View scanCard;

    /**
     * Text used as the body of the two new-version dialogs. checkForUpdate fills it from
     * PrefStorage just before calling showDialogFor, and onDestroy sets it to null.
     */
    private String updateUrl = "";

    /**
     * Body of the message dialog shown for R.string.all_opera_app_get_message_content. That case
     * resets it to "" after showing it.
     */
    private String pendingMessage = "";
    /**
     * Armed by the first back-key release in onKeyUp and acted on by the next back-key press in
     * onKeyDown. onResume, startScan and enableUpdateCheck reset it, so each of these requires two
     * fresh presses before the app exits.
     */
    private boolean exitPending = false;
    /**
     * Gate checked at the top of checkForUpdate. When it is false, no update dialog or downloader
     * screen is opened.
     */
    private boolean updateCheckEnabled = true;
    /**
     * Set in onCreate and cleared only by a resume that finds the state NONE. This limits
     * checkForUpdate to the first such resume of each instance.
     */
    private boolean firstResume = true;

    private ConfirmDialog activeDialog = null;
    /**
     * While true, onKeyUp consumes every back-key release before the exit logic runs.
     */
    public boolean suspended = false;

    /**
     * The id is either one of the two local constants (0 or 1) or a string resource id. Resource
     * ids are large generated integers, so they cannot collide with 0 or 1. Confirm dialogs are
     * stored in mCustomDialogButton. An id that matches no case shows nothing.
     */
    private void showDialogFor(int id)
    {
        switch (id)
        {
            case DIALOG_NEW_VERSION:
            {                 
                // The body is updateUrl, which was set by checkForUpdate. OK goes to positiveClick
                // and Cancel goes to cancelClick.
                mCustomDialogButton = new ConfirmDialog(this,
                                    getString(R.string.dialog_title_tip), updateUrl,
                                    getString(R.string.auto_start_open_setting), getString(R.string.dialog_cancel));

                ((ConfirmDialog) mCustomDialogButton).setOkListener(positiveClick);
                ((ConfirmDialog) mCustomDialogButton).setCancelListener(cancelClick);                
                mCustomDialogButton.setOnKeyListener(keyListener);
                mCustomDialogButton.show();
            }
            break;
            
            case DIALOG_NEW_VERSION_RETRY:
            {                 
                // Same layout as the new-version dialog, but OK and the key handler go to the
                // retry listeners instead of positiveClick and keyListener.
                mCustomDialogButton = new ConfirmDialog(this,
                                    getString(R.string.dialog_title_tip), updateUrl,
                                    getString(R.string.auto_start_open_setting), getString(R.string.dialog_cancel));

                ((ConfirmDialog) mCustomDialogButton).setOkListener(retryClick);
                ((ConfirmDialog) mCustomDialogButton).setCancelListener(cancelClick);                
                mCustomDialogButton.setOnKeyListener(retryKeyListener );
                mCustomDialogButton.show();
            }
            break;
            
            case R.string.update_not_found_from_host:
            {
                // Any dialog held in activeDialog is closed first. The body is formatted with
                // formatSize: for example, a stored size of 2048 yields "2KB".
                dismissActiveDialog();
                mCustomDialogButton = new ConfirmDialog(this,
                        getString(R.string.dialog_title_tip),
                        getString(R.string.update_not_found_from_host, formatSize(this)),
                        getString(R.string.auto_start_open_setting), getString(R.string.dialog_cancel));

                ((ConfirmDialog) mCustomDialogButton).setOkListener(retryClick);
                ((ConfirmDialog) mCustomDialogButton).setCancelListener(cancelClick);                                
                mCustomDialogButton.show();
            }
            break;

            case R.string.find_new_version_server:
            {
                dismissActiveDialog();
                mCustomDialogButton = new ConfirmDialog(this,
                                    getString(R.string.dialog_title_tip),
                                    getString(R.string.find_new_version_server),
                                    getString(R.string.auto_start_open_setting), getString(R.string.dialog_cancel));

                ((ConfirmDialog) mCustomDialogButton).setOkListener(positiveClick);
                ((ConfirmDialog) mCustomDialogButton).setCancelListener(cancelClick);
                mCustomDialogButton.setOnKeyListener(keyListener);
                mCustomDialogButton.show();
            }
            break;
            
            case R.string.unmonitor_new_fp_version:
            {                
                // The message-only cases use ConfirmDialog.showMessage and do not replace
                // mCustomDialogButton. This one inserts the app's version name into the text.
                ConfirmDialog.showMessage(this,
                        getString(R.string.unmonitor_new_fp_version,
                                AppUtils.getVersionName(getApplicationContext())),
                        R.string.dialog_title_tip, R.string.dialog_cancel);
            }
            break;

            case R.string.upgrade_connection_type:
            {
                ConfirmDialog.showMessage(this, R.string.upgrade_connection_type,
                        R.string.dialog_title_warning, R.string.dialog_cancel);
            }
            break;

            case R.string.not_wifi_scan:
            {
                ConfirmDialog.showMessage(this, R.string.not_wifi_scan,
                        R.string.dialog_title_tip,
                        R.string.dialog_cancel);
            }
            break;

            case R.string.all_opera_app_get_message_content:
            {
                ConfirmDialog.showMessage(this, pendingMessage,
                        R.string.dialog_title_tip, R.string.dialog_cancel);
                pendingMessage = "";
            }
            break;

            default:
            {
            }
        }
    }

    /**
     * Drops the static pending-charges list held by MultiChargesActivity. onDestroy calls it so
     * the list does not outlive the screen.
     */
    private void clearChargesCache()
    {
        if (MultiChargesActivity.pendingCharges != null)
        {
            MultiChargesActivity.pendingCharges = null;
        }
    }

    /**
     * When a scan is needed, the stored security score is set to 50. onCreate calls refreshScore
     * right after this, so the new value reaches securityReport.score in the same start-up.
     */
    private void maybeShowScanPrompt()
    {
        boolean needScan = ScanChecker.needsScan(this);

        if (needScan)
        {
            PrefStorage.setSecurityScore(this, 50);
        }
    }

    /**
     * Returns true only when the Play Store package is installed, the channel id equals "1979",
     * and this call raises the stored exit count to exactly 5. The channel id comes from settings,
     * then from CommonMethod, then falls back to "1979". Example: stored count 4 gives 4 + 1 = 5,
     * so the result is true; stored count 5 or more gives false from then on.
     */
    private boolean shouldShowExitRating() 
    {
        String chanelId = SettingsManager
                .getInstance(getApplicationContext()).settingPrefs.getString(PrefKey.chanelid);
        if (TextUtils.isEmpty(chanelId)) 
        {
            chanelId = CommonMethod
                    .getChannelId(getApplicationContext());
            if (TextUtils.isEmpty(chanelId)) 
            {
                chanelId = "1979";
            }
        }

        boolean isHasMarket = true;
        boolean isThirdChanelId = false;
        PackageInfo pi = null;
        // If the package is absent, getPackageInfo throws NameNotFoundException. pi then stays
        // null, so isHasMarket becomes false and no counting happens.
        try 
        {
            pi = getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
        if (pi == null) 
        {
            isHasMarket = false;
        }

        if (chanelId.equals("1979")) 
        {
            isThirdChanelId = true;
        }

        if (isHasMarket && isThirdChanelId) 
        {
            // 只在第5次退出时显示评分对话框
            int showTimes = SettingsManager
                    .getInstance(appContext).settingPrefs.getInt(PrefKey.exit_mainhome_times,
                            0);
            // The count is written back before the comparison, so it advances on every qualifying
            // exit, including those that return false.
            SettingsManager.getInstance(appContext).settingPrefs.putInt(
                    PrefKey.exit_mainhome_times, showTimes + 1);
            if ((5 == showTimes + 1)) 
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the rating dialog from the exit_mainhome_rating_dialog layout. Each of the three rows
     * gets its own listener, and the dialog gets a dismiss listener. onKeyDown shows this in place
     * of calling exitApp when shouldShowExitRating returns true.
     */
    private void showExitDialog()
    {
        AlertDialogBuilder builder 
        = CustomDialog.createBuilder(this);
        View view = View.inflate(MainHome.this,
                R.layout.exit_mainhome_rating_dialog, null);
        builder.setView(view);
        TextView text_title = (TextView) view
                .findViewById(R.id.exit_mainhome_rating_dialog_title);

        text_title.setText(R.string.rate_always);
        RelativeLayout rl_five_star = (RelativeLayout) view
                .findViewById(R.id.exit_mainhome_rating_dialog_ll_five_star);

        TextView text_five_star = (TextView) view
                .findViewById(R.id.exit_mainhome_rating_dialog_text_five_star);
        text_five_star.setText(R.string.rate_five_star);
        RelativeLayout rl_yes = (RelativeLayout) view
                .findViewById(R.id.exit_mainhome_rating_dialog_ll_yes);

        TextView text_yes = (TextView) view
                .findViewById(R.id.exit_mainhome_rating_dialog_text_yes);
        text_yes.setText(R.string.rate_yes);
        RelativeLayout rl_no = (RelativeLayout) view
                .findViewById(R.id.exit_mainhome_rating_dialog_ll_no);

        TextView text_no = (TextView) view
                .findViewById(R.id.exit_mainhome_rating_dialog_text_no);
        text_no.setText(R.string.rate_no);
        rl_five_star.setOnClickListener(new RateFiveStarListener(this));
        rl_yes.setOnClickListener(new RateYesListener(this));
        rl_no.setOnClickListener(new RateNoListener(this));
        builder.setOnDismissListener(new ExitDialogDismissListener(this));
        builder.create().show();
    }
    
    /**
     * Stops the download service before finishing, so quitting from the home screen also ends it.
     */
    final void exitApp()
    {
        stopStoreService();
        finish();
    }

    private void stopStoreService()
    {
        AppDownloader.stopService(this);
    }

    /**
     * The update type comes from PrefStorage and defaults to 0. Type 1 is handled only while
     * needUpdateCheck is true; type 2 is handled on every call; any other value does nothing. In
     * both handled cases, an already downloaded APK opens SoftwareUpdateDownloader instead of a
     * dialog. A non-empty stored message picks the message dialog, and an empty or null one picks
     * the fallback string dialog.
     */
    private void checkForUpdate()
    {
        if (!updateCheckEnabled) {return;}        
        int checkStatus = PrefStorage.getUpdateType(getApplicationContext(), 0);
        switch (checkStatus)
        {
            case 1:
            {            
                if (needUpdateCheck)
                {
                    if (isUpdateApkDownloaded()) 
                    {
                        Intent intent = new Intent(MainHome.this,
                                SoftwareUpdateDownloader.class);
                        startActivity(intent);
                    }
                    else
                    {
                        updateUrl = PrefStorage.getUpdateRetryMessage(this);

                        if ((updateUrl != null) && (updateUrl.length() > 0))
                        {
                            showDialogFor(DIALOG_NEW_VERSION_RETRY);
                        }
                        else
                        {
                            showDialogFor(R.string.update_not_found_from_host);
                        }
                    }
                    
                    // Cleared after either branch, including the one that opens the downloader, so
                    // type 1 never prompts twice in one creation.
                    needUpdateCheck = false;
                }                
            }
            break;
            // Type 2 is not limited by needUpdateCheck. Only updateCheckEnabled and onResume's
            // firstResume check limit how often it runs.
            case 2:
            {
                if (isUpdateApkDownloaded()) 
                {
                    Intent intent = new Intent(MainHome.this,
                            SoftwareUpdateDownloader.class);
                    startActivity(intent);
                }
                else
                {
                    updateUrl = PrefStorage.getUpdateMessage(this);
                    if ((updateUrl != null) && (updateUrl.length() > 0)) 
                    {
                        showDialogFor(DIALOG_NEW_VERSION);
                    } 
                    else 
                    {
                        showDialogFor(R.string.find_new_version_server);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    boolean backPressed = false;
       
    /**
     * Built at field initialization with this activity. The same instances are reused by every
     * dialog that showDialogFor creates.
     */
    final View.OnClickListener positiveClick = new UpdateClickListener(this);

    final DialogInterface.OnKeyListener keyListener = new UpdateKeyListener(this);

    final View.OnClickListener cancelClick = new UpdateCancelListener(this);

    final View.OnClickListener retryClick = new UpdateRetryListener(this);

    private DialogInterface.OnKeyListener retryKeyListener = new RetryKeyListener(this);

    /**
     * Defines the five menu entries in display order, each with its click listener. This must run
     * before initViews, which attaches the adapter only when menuItems is non-null. onItemClick
     * later dispatches to these listeners by position.
     */
    private void initMenuItems()
    {
    	MenuItem2 item1 = new MenuItem2(R.drawable.main_menu_header_functions,
                R.string.menu_malware_scan, new ScanMenuListener(this));
    	MenuItem2 item2 = new MenuItem2(R.drawable.main_menu_header_clean,
                R.string.menu_clean, new CleanMenuListener(this));
    	MenuItem2 item3 = new MenuItem2(R.drawable.main_menu_header_faq,
                R.string.transfer_widget_faq, new FaqMenuListener(this));
    	MenuItem2 item4 = new MenuItem2(R.drawable.main_menu_header_about,
                R.string.menu_about, new AboutMenuListener(this));
    	MenuItem2 item5 = new MenuItem2(R.drawable.main_menu_header_settings,
                R.string.menu_settings, new SettingsMenuListener(this));
    	menuItems = new ArrayList();
    	menuItems.add(item1);
    	menuItems.add(item2);
    	menuItems.add(item3);
    	menuItems.add(item4);
    	menuItems.add(item5);
    }
    
    /**
     * Reads the stored appsize value. Sizes of 1024 or more are shown in KB using integer
     * division, so 1536 becomes "1KB". Smaller values stay in bytes, so 1000 becomes "1000B".
     */
    public static String formatSize(Context context)
    {
        int fileSize = PrefStorage.getInt(context, PrefKeys4.appsize);
        String fileSizeToString = "";
        if (fileSize >= 1024)
        {
            fileSizeToString = fileSize / 1024 + "KB";
        }
        else
        {
            fileSizeToString = fileSize + "B";
        }
        return fileSizeToString;
    }

    /**
     * Header, summary, title, top, bottom, scan card, pager and avatar views are looked up in the
     * parent activity's window through getParent(). The menu list, shield, drawer, scan button,
     * status text and alert icon come from this activity's own layout. The shield, scan button and
     * status text share ReportClickListener.
     */
    private void initViews()
    {
        headerView = getParent().findViewById(R.id.suggestion_layout);
        summaryText = (TextView) getParent().findViewById(R.id.summary);       
        titleText = (TextView) getParent().findViewById(R.id.titleText);
        topLayout = (LinearLayout)getParent().findViewById(R.id.topLayout);
        bottomView = getParent().findViewById(R.id.bottomView);
        titleText = (TextView) getParent().findViewById(R.id.titleText);  
        topLayout = (LinearLayout)getParent().findViewById(R.id.topLayout);
        scanCard = getParent().findViewById(R.id.scan_layout);
        viewPager = (CustomViewPager)getParent().findViewById(R.id.pager);
        avatarView = (CircleImageView)getParent().findViewById(R.id.user_avatar);
        menuList = (ListView)findViewById(R.id.menu_list);        
        menuList.setOnItemClickListener(this); 
        if(menuItems != null)
        {
        	menuAdapter = new MenuAdapter(this,menuItems,menuList);
 	        menuList.setAdapter(menuAdapter);
        }
 	       
        shieldIcon = (ImageView) findViewById(R.id.shield_normal);
        statusIcon = (ImageView) findViewById(R.id.user_status_img);
        
        shieldIcon.setOnClickListener(new ReportClickListener(this));
        slidingDrawer = (CustomSlidingDrawer) findViewById(R.id.slidingdrawer);
        scanButton = (TextView) findViewById(R.id.scan_now);
        scanButton.setOnClickListener(new ReportClickListener(this));
        statusText = (TextView) findViewById(R.id.statusText);
        statusText.setOnClickListener(new ReportClickListener(this));
        alertIcon = (ImageView) findViewById(R.id.alert_icon);
    }

    /**
     * Tests only whether updateapk.apk exists in the app's files directory. Its size and content
     * are not examined.
     */
    private boolean isUpdateApkDownloaded()
    {
        String path = getFilesDir().getAbsolutePath();
        String fileName = path + "/updateapk.apk";
        File pkgFile = new File(fileName);
        if (pkgFile != null) 
        {
            if (pkgFile.exists()) 
            {
                return true;
            }
        }
        return false;
    }

    ConfirmDialog promptDialog;

    /**
     * The stored flag is cleared before the dialog is shown, so the prompt appears once whatever
     * the user does with it. The promptDialog null check prevents a second instance within the
     * same activity.
     */
    private void showPromptIfNeeded()
    {
        boolean show = PrefStorage.isShowPrivacyPrompt(this);
        if (show)
        {
        	PrefStorage.setShowPrivacyPrompt(this, false);
            if(promptDialog == null){
                
                promptDialog = new ConfirmDialog(this,
                        getString(R.string.privacy_main_doalog_title),
                        getString(R.string.privacy_main_doalog_msg),
                        getString(R.string.privacy_main_doalog_btn_nxt),
                        getString(R.string.cancel));
                promptDialog.setCancelable(true);
                promptDialog.setButtonListener(new PrivacyClickListener(this));
                promptDialog.show();
            }
        }
    }

    /**
     * Marks a check as in progress and installs the open and close listeners. It then starts the
     * drawer closed; startScan clears the flag just before opening the drawer.
     */
    private void initSlidingDrawer()
    {
        checkingInProgress = true;
        slidingDrawer
                .setOnDrawerOpenListener(new DrawerTouchListener(this));

        slidingDrawer
                .setOnDrawerCloseListener(new DrawerCloseListener(this));

        slidingDrawer.animateClose();
    }

    boolean checkingInProgress;
    
    /**
     * Copies the stored score into securityReport.score and logs it together with alertCount. When
     * called from onCreate, alertCount is still 0 because countIssues first runs in onResume.
     */
    private void refreshScore()
    {
        int score = PrefStorage.getSecurityScore(this);
        securityReport.score = score;
        StatLogger.log(this, LogEvent.SECURITY_SCORE, String.valueOf(score), String.valueOf(alertCount));
        if (score == 0)
        {
        }
    }

    private void dismissActiveDialog()
    {
        if (activeDialog != null)
        {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    public int alertCount;

    /**
     * Counts at most three issues. The anti-exploit checks add at most 1, because the patch check
     * runs only when the vulnerability check passes. A disabled monitor adds 1; an unset value
     * counts as enabled. Any number of detections with resultType 0 adds 1. Example: an unfixed
     * vulnerability, the monitor off and three type-0 detections give 3.
     */
    private int countIssues()
    {
        int issues = 0;
        AntiExploitChecker checker = new AntiExploitChecker(this);
        if (!checker.isVulnerabilityFixed())
        {
            issues++;
        }
        else if (!checker.isSystemPatched())
        {
            issues++;
        }

        if (!ConfigReader.getBoolean(
                this, PrefKey.IsRunMonitor, true))
        {
            issues++;
        }
        
        /* 病毒信息 */
        List riskScanItems = WhiteListManager.getDetections(this);             
        // The detection list is used without a null check, so getDetections must return a list,
        // possibly empty.
        if (riskScanItems.size() != 0)
        {
            Iterator iter = riskScanItems.iterator();
            while (iter.hasNext()) 
            {
                ResultItem item = (ResultItem)iter.next();
                if (item != null && item.resultType == 0) 
                {
                    issues++;
                    break;
                }
            }
        }
        return issues;
    }

    public void resetExitPending()
    {
        exitPending = false;
    }

    /**
     * With one or more alerts, the shield is grey; otherwise it is green. The status image is set
     * to the red gears in both branches.
     */
    public void updateStatusIcons(int alertCount)
    {
        if (alertCount > 0)
        {
            int shieldId = R.drawable.gears_red;
            statusIcon.setImageResource(shieldId);
            shieldIcon.setImageResource(R.drawable.shield_grey);
            return;
        }

        shieldIcon.setImageResource(R.drawable.shield_green);
        statusIcon.setImageResource(R.drawable.gears_red);
    }

    /**
     * Only reopens the gate. No update check runs here; checkForUpdate is called only from
     * onResume on the first resume. It also logs the change and cancels any armed exit.
     */
    public void enableUpdateCheck()
    {
        updateCheckEnabled = true;
        StatLogger.log(this, LogEvent.UPDATE_CHECK_ENABLED);
        resetExitPending();
    }

    public void disableUpdateCheck()
    {
        updateCheckEnabled = false;
    }

    /**
     * Acts only in the NONE state, so calls made while a check runs are ignored. It logs, records
     * the start event, disarms exit, clears the cancel flag and switches to CHECKING. It then
     * stores the scan time, opens the drawer over 1000 ms, hides the surrounding panels and
     * finally starts the check.
     */
    public void startScan()
    {
        SecurityState state = securityStateStore.getState();
        if (state.equals(SecurityState.NONE))
        {
        	StatLogger.log(MainHome.this,
					LogEvent.START_SCAN);
            LogDatabase.saveEvent(25,
                    "",
                    getFilesDir().getPath());
            resetExitPending();
            
            securityStateStore.cancelled = false;
            securityStateStore
                    .setState(SecurityState.CHECKING);
            // The scan time is stored when the scan starts, so updateStatusText's three-day rule
            // counts from the start of the last scan.
            PrefStorage.setLastScanTime(
                    this, System.currentTimeMillis());
            checkingInProgress = false;
            slidingDrawer
                    .animateOpen(1000.0F);
            topLayout.setVisibility(View.GONE);
            scanCard.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            
            securityReport.startCheck();
        }
    }

    /**
     * A ChargeRequest goes to the base handling and returns its result. A ChargeRequestPending is
     * forwarded to securityReport only when its header type is 1, its command is 15, its app
     * message is non-null and scanning is enabled. That path returns false.
     */
    @Override
    public boolean displayAppMessage()
    {
        boolean actionTaken = false;
        if (mBaseProcessor instanceof ChargeRequest)
        {
            actionTaken = super.displayAppMessage();
        }
        else if (mBaseProcessor instanceof ChargeRequestPending
                && mBaseProcessor.header.type == 1
                && mBaseProcessor.command == 15
                && mBaseProcessor.getResponse().appMessage != null
                && ScanCommon.isScanEnabled(this))
        {
            securityReport
                    .handleAppMessage(mBaseProcessor, mBaseProcessor.requestId);
        }

        return actionTaken;
    }

    /**
     * The order of the checks decides the text. A score of 0 with no recorded scan comes first.
     * Then a scan three or more days away in either direction, because of the abs. Then a score of
     * 100, split on whether scanning is enabled. Example: score 100 with a scan 5 days ago shows
     * the three-day text, because the age check comes first.
     */
    public void updateStatusText()
    {
        long lastCheckScanTime = PrefStorage.getLastScanTime(this);
        if (securityReport.score == 0
                && lastCheckScanTime == 0)
        {
            statusText
                    .setText(R.string.display_score_format);
        }
        else if (Math.abs(DateUtils.daysFromNow(lastCheckScanTime)) >= 3)
        {
            statusText
                    .setText(R.string.display_no_scan_score_format3);
        }
        else if (securityReport.score == 100)
        {
            if (ScanCommon.isScanEnabled(this))
            {
                statusText
                        .setText(R.string.display_no_score_no_scan);
            }
            else
            {
                statusText
                        .setText(R.string.display_no_scan_result_no_enabled);
            }
        }
        else
        {
            statusText
                    .setText(R.string.display_no_scan_result);
            
            if (securityReport.score < 50)
            {
            }
            else if (securityReport.score >= 50
                    && securityReport.score < 80)
            {
            }
            else if (securityReport.score >= 80
                    && securityReport.score < 100)
            {
            }
        }
    }

    /**
     * Reverses startScan. It returns the state to NONE, re-enables paging and shows the hidden
     * panels again. The suggestion header is shown only when suggestions exist, with their count
     * in the summary. The title bar colour is then reset.
     */
    public void onScanFinished()
    {  
        
        viewPager.setPagingEnabled(true);
        securityStateStore
        .setState(SecurityState.NONE);
        scanCard.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);      
        topLayout.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        if (AppInfoUtil.hasSuggestions(this))
        {
            headerView.setVisibility(View.VISIBLE);
            String temp = getResources().getString(
                    R.string.append_suggestion,
                    Integer.valueOf(AppInfoUtil.getSuggestionCount(this)));
            summaryText.setText(temp);
        }
        else
        {
            headerView.setVisibility(View.GONE);
        }
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.title_background));
    }
    
    /**
     * Scales from 80% to 100% about the view's centre in 1000 ms. It then reverses and repeats
     * forever, so one full grow-and-shrink pulse takes 2000 ms.
     */
    public ScaleAnimation createPulseAnimation()
    {        
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new PulseInterpolator(this));
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
    

    /**
     * Looks the title bar up in the parent's window on every call and caches it in titleBar.
     */
    @Override
    public ViewGroup getTitleBar()
    {
        titleBar = (ViewGroup)getParent().findViewById(R.id.titlebar);
        return titleBar;
    }

  
    /**
     * The static and per-instance update flags are reset so that a new instance checks for updates
     * again. menuItems is built before initViews. securityReport is created and restored before
     * refreshScore reads into it. maybeShowScanPrompt runs before refreshScore so that a score of
     * 50 it stores is picked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        needUpdateCheck = true;
        firstResume = true;

        setContentView(R.layout.mainhome);
        
        titleBar = getTitleBar();
        initMenuItems();
        initViews();

        securityReport = new SecurityReportManager2(this);
        securityReport.restore(savedInstanceState);

        securityController = SecurityReportManager.getInstance();
        securityStateStore = SecurityStateStore.getInstance();

        initSlidingDrawer();
        maybeShowScanPrompt();
        refreshScore();
    }

    /**
     * Releases the report manager and any traffic monitor, clears both message strings and drops
     * the static pending-charges list.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();       
        securityReport.destroy();

        if (monitor != null)
        {
            monitor.release();
            monitor = null;
        }

        pendingMessage = null;
        updateUrl = null;

        clearChargesCache();
    }
    
    /**
     * The adapter's items are the MenuItem2 objects from initMenuItems. The clicked row's view is
     * passed to that item's listener.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItem2 item  = (MenuItem2)parent.getAdapter().getItem(position);
        item.clickListener.onClick(view);
	}

    /**
     * A key-down event arrives before its key-up. On the first back press, the down event goes to
     * the superclass, and then onKeyUp arms exitPending with a toast. On the second press, the
     * down event finds exitPending set and either exits or shows the rating dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;      
        if (exitPending && keyCode == KeyEvent.KEYCODE_BACK)
        {
			if (exitPending) {
				if (shouldShowExitRating()) {
					showExitDialog();
				} else {
					StatLogger.log(MainHome.this, LogEvent.EXIT_MAINHOME);
					exitApp();
				}
			}
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Handling of a back release stops early when suspended is set or when securityReport consumes
     * the key. Otherwise the release toggles exitPending: it arms it and shows the exit toast, or
     * disarms it if it was already armed. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            backPressed = true;
            if (suspended)
            {
                return true;
            }

            if (securityReport.onKeyUp(keyCode, event))
            {
                return true;
            }

            if (!exitPending)
            {
                exitPending = true;

                String okMsg = getString(R.string.general_exit_confirm);
                Toast.makeText(getApplicationContext(), okMsg,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                exitPending = false;
            }

            handled = true;
        }
        else
        {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    /**
     * Forwarded only once onCreate has created securityReport.
     */
    @Override
    public void onNetConnectFail(int requestId) 
    {
        if (securityReport != null)
        {
            securityReport.onNetConnectFail(requestId);
        }
    }

    @Override
    public void onNetConnectFinished(String info)
    {}

    /**
     * When the extra is true, the update downloader screen is opened. The extra is then removed
     * from this intent.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        if (intent.getBooleanExtra("isUpdateSoftShowDialog", false))
        {
            Intent updateintent = new Intent(MainHome.this,
                    SoftwareUpdateDownloader.class);
            startActivity(updateintent);
        }
        intent.removeExtra("isUpdateSoftShowDialog");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * While a check is running, only the report resumes and everything else is skipped.
     * firstResume stays true in that case, so the update check waits for the first resume that
     * finds the state NONE.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        SecurityState state = securityStateStore.getState();
        if (!state.equals(SecurityState.NONE)) 
        {
            securityReport.resume();
        } 
        else 
        {
            updateStatusText();

            // When the stored flag asks for it, SMS registration is started with no callback or
            // payment listener.
            if (SettingsManager.getInstance(this).registerPrefs
                    .getBoolean(PrefKeyAlt.sms_register_is_need_to_register,
                            Boolean.valueOf(false))) 
            {
                AppProtocolClient
                        .getInstance(this, getApplicationContext())
                        .registerBySms((ChargeCallback) null, (Context) this,
                                (PaymentListener) null);
            }

            if (firstResume) 
            {
                checkForUpdate();
            }
        
            // Returning to the screen disarms exit, so two new back presses are needed.
            exitPending = false;
            firstResume = false;
            showPromptIfNeeded();
            // The first resume only stores the flag as true. Later resumes refresh the menu list
            // instead.
            PreferenceStore wfDB = SettingsManager.getInstance(MainHome.this).appPrefs;
            boolean isMainAlert = wfDB.getBoolean(PrefKeys4.isMainAlert,
                    Boolean.valueOf(false));
            if (isMainAlert) 
            {
                menuAdapter.notifyDataSetChanged();
            } 
            else 
            {
                wfDB.putBoolean(PrefKeys4.isMainAlert, Boolean.valueOf(true));
            }
            // Issues are recounted on every resume in the NONE state. Any issue makes the alert
            // icon visible with the pulse animation; with none, the animation is cleared and the
            // icon hidden.
            alertCount = countIssues();
            updateStatusIcons(alertCount);
            if (alertCount > 0) 
            {
                alertIcon.setAnimation(createPulseAnimation());
                alertIcon.setVisibility(View.VISIBLE);
            } 
            else 
            {
            	alertIcon.clearAnimation();
            	alertIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops the report manager whenever the activity leaves the screen.
     */
    @Override
    public void onStop()
    {
		super.onStop();
        securityReport.stop();
    }

	
}

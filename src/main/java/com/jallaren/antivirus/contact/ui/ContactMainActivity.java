/*
 * Runs the contacts backup-and-restore screen: it backs up phone contacts to the server or
 * restores them from it, and its overflow menu writes or reads a contacts file on the SD card. One
 * int, workState (0 idle, 1 backup running, 2 restore running), gates every layout tap, the back
 * key and the up button. updateButtonStates rebuilds enablement, colors and prompt texts from that
 * state and from the stored contact preferences. Server work goes to two controllers that share
 * MainHandler, which routes their progress, prompt, start, cancel and permission messages back
 * into the activity on the UI thread. A permission denial sets pendingPermissionError so that
 * onRestart can let the backup controller react once the user comes back.
 */
package com.jallaren.antivirus.contact.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.account.ui.SignInChoiceActivity;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.contact.CardBackupDoing;
import com.jallaren.antivirus.contact.CardRestoreDoing;
import com.jallaren.antivirus.contact.ContactUtil;
import com.jallaren.antivirus.log.ActivityStats;
import com.jallaren.antivirus.log.LogConstants;
import com.jallaren.antivirus.ui.RoundProgressBar;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactMainActivity extends BaseActivity {

    /**
     * Both controllers are created in onCreate and set to null in onDestroy, so MainHandler checks
     * them for null before each use.
     */
    private ContactBackupController   backupController;
    private ContactRestoreController  restoreController;
    /**
     * The progress bars have a maximum of 100, and MainHandler message 9 sets their progress from
     * msg.arg1.
     */
    private RoundProgressBar          backupProgressBar;
    private RoundProgressBar          restoreProgressBar;

    private ImageView                 backupIcon;
    private ImageView                 restoreIcon;

    private TextView                  passportStateOtherText;     //用户登录账号
    private TextView                  contactsCountText;          //手机通讯录个数
    /**
     * Holds the same local contact count as contactsCountText, and hasEnoughContacts parses this
     * view's text back into a number.
     */
    private TextView                  otherContactsCountText;     //手机通讯录个数
    private TextView                  backupOtherCountText;       //云端通讯录备份个数


    private TextView                  backupPromptText;           //备份的提示文字
    private TextView                  backupLayoutPromptText;
    private TextView                  restoreLayoutPromptText;
    private TextView                  restorePromptText;
    private TextView                  backupCountText;
    private LinearLayout              msgLayout;
    private LinearLayout              contactsLayout;
    private LinearLayout              buttonLayout;
    private RelativeLayout            backupLayout;
    private RelativeLayout            restoreLayout;

    private ConfirmDialog             confirmDialog;
    private TextView                  titleText;
    /**
     * Read from the "type" extra and defaults to 0. When it is 3, onCreate logs an entry event,
     * and leaving the idle screen opens SlidePanel if that panel is not alive.
     */
    private int                       launchType    = 0;

    private View                      overflowButton;
    private PopupWindow               overflowPopup;
    /**
     * These match the literal 1 and 2 that the click handlers compare workState against;
     * MainHandler uses these names.
     */
    public final int stateBackupRunning  = 1,
                                 stateRestoreRunning = 2;
    /**
     * 0 means idle. beginBackup sets it to 1 and beginRestore to 2, and both cancel methods reset
     * it to 0.
     */
    private int                       workState     = 0;

    /**
     * Passed to both controllers, so all their callbacks arrive through MainHandler.handleMessage
     * on the main looper.
     */
    private MainHandler          uiHandler     = new MainHandler(this);

    /**
     * Loaded from a string array; menuItemListener matches items by position, so the array order
     * must stay card backup, card import, settings.
     */
    private String[]                  menuItems;

    /**
     * Reset to false in onDestroy. While false, the backup and restore prompts fall back to guide
     * or last-time texts instead of count texts.
     */
    public static boolean             backupCountKnown    = false;
    public static boolean             restoreCountKnown   = false;
    /**
     * Set by the controllers just before they start ServerBackupDoing or ServerRestoreDoing, which
     * clear the flag and start their task.
     */
    public static boolean             startBackup         = false;
    public static boolean             startRestore        = false;
    //功能菜单响应
    private OnItemClickListener menuItemListener = new OnItemClickListener() {

                                                     @Override
                                                     public void onItemClick(
                                                             AdapterView<?> parent, View view,
                                                             int position, long id) {
                                                         switch (position) {
                                                             case 0:
                                                                 EventLogger
                                                                         .logEvent(
                                                                                 mContext,
                                                                                 "11817");
                                                                 overflowPopup.dismiss();
                                                                 backupToCard();
                                                                 break;
                                                             case 1:
                                                                 EventLogger
                                                                         .logEvent(
                                                                                 mContext,
                                                                                 "11818");
                                                                 overflowPopup.dismiss();
                                                                 importFromCard();
                                                                 break;
                                                             case 2:
                                                                 EventLogger
                                                                         .logEvent(
                                                                                 mContext,
                                                                                 "11819");
                                                                 overflowPopup.dismiss();
                                                                 Intent intent = new Intent(
                                                                         mContext,
                                                                         ContactSettingActivity.class);
                                                                 startActivity(intent);
                                                                 break;
                                                             default:
                                                                 break;
                                                         }
                                                     }
                                                 };

    /**
     * Always shows the prompt through the backup controller, even for the restore code. It also
     * sets the flag that onRestart uses to call onPermissionReturn.
     */
    public void showPermissionError(int state) {
        backupController.showPrompt(state);
        pendingPermissionError.set(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call stays ahead of the
        // layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_main);

        Intent intent = getIntent();
        launchType = intent.getIntExtra("type", 0);

        titleText = (TextView)findViewById(R.id.activity_name);
        titleText.setText(R.string.contacts_text_backuprestore);

        EventLogger.logIntent(this, intent);

        CommonMethod.init();

        passportStateOtherText = (TextView)findViewById(R.id.contacts_passport_state_other);
        contactsCountText = (TextView)findViewById(R.id.contacts_number);
        otherContactsCountText = (TextView)findViewById(R.id.contacts_number_other);
        backupOtherCountText = (TextView)findViewById(R.id.contacts_number_backup_other);
        backupPromptText = (TextView)findViewById(R.id.contacts_backup_prompt);
        backupLayoutPromptText = (TextView)findViewById(R.id.contact_backup_layout_prompt);
        restoreLayoutPromptText = (TextView)findViewById(R.id.contacts_restore_layout_prompt);
        restorePromptText = (TextView)findViewById(R.id.contacts_restore_prompt);
        backupCountText = (TextView)findViewById(R.id.contacts_number_backup);

        msgLayout = (LinearLayout)findViewById(R.id.contacts_msg_ll);
        contactsLayout = (LinearLayout)findViewById(R.id.contacts);
        buttonLayout = (LinearLayout)findViewById(R.id.btn_ll);
        backupIcon = (ImageView)findViewById(R.id.img_contact_backup_layout);
        restoreIcon = (ImageView)findViewById(R.id.img_contact_restore_layout);
        msgLayout.setBackgroundColor(getResources().getColor(R.color.nq_5c4b7f));
        backupProgressBar = (RoundProgressBar)findViewById(R.id.back_roundprogressbar);
        // A max of 100 lets the handler's msg.arg1 progress values be drawn as a share of 100.
        backupProgressBar.setMax(100);
        restoreProgressBar = (RoundProgressBar)findViewById(R.id.restore_roundprogressbar);
        restoreProgressBar.setMax(100);

        // Tapping the sign-in strip opens the sign-in choice screen with no extras, so onCreate
        // later takes neither of the return-from-sign-in branches.
        buttonLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(mContext, SignInChoiceActivity.class);
                EventLogger.logEvent(mContext, "11801");
                startActivity(intent);
            }
        });

        backupLayout = (RelativeLayout)findViewById(R.id.contact_backup_layout);
        // Idle: after a network check, the backup flow starts. Backup running: the tap cancels it.
        // Restore running: nothing happens, and updateButtonStates has already disabled this
        // layout.
        backupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (workState == 0) {
                    EventLogger.logEvent(mContext, "11804");
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext,
                                       getString(R.string.more_send_receive_net_error_toast),
                                       Toast.LENGTH_SHORT).show();
                    }
                    else {
                        onBackupClick();
                    }
                }
                else if (workState == 1) {
                    cancelBackup();
                    Toast.makeText(mContext, getString(R.string.contacts_cancel_backup),
                                   Toast.LENGTH_SHORT).show();
                }
            }
        });

        restoreLayout = (RelativeLayout)findViewById(R.id.contact_restore_layout);
        // Mirrors the backup tap. Setting workState to 0 before cancelRestore is harmless because
        // cancelRestore sets 0 itself.
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (workState == 0) {
                    EventLogger.logEvent(mContext, "11805");
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext,
                                       getString(R.string.more_send_receive_net_error_toast),
                                       Toast.LENGTH_SHORT).show();
                    }
                    else {
                        onRestoreClick();
                    }

                }
                else if (workState == 2) {
                    workState = 0;
                    cancelRestore();
                    Toast.makeText(mContext, getString(R.string.contacts_cancel_resotre),
                                   Toast.LENGTH_SHORT).show();

                }
            }
        });

        menuItems = mContext.getResources().getStringArray(R.array.contactmain_activity_menu);
        initOverflowMenu();

        if (launchType == 3) {
            EventLogger.logEvent(mContext, LogConstants.CONTACT_MAIN_ENTRY, new String[] {"10"});
        }

        // Logs "0" when sign-in is still needed and "1" otherwise, plus "1" when the
        // contactChanged preference is true and "0" otherwise.
        String loginStates = AccountPrefs.needsSignIn(mContext) ? "0" : "1";
        String isCardBak = NQSPFManager.getInstance(mContext).contactPrefs.getBoolean(EnumContact.contactChanged,
                                                                                false)? "1" : "0";
        EventLogger.logEvent(mContext, "11800", loginStates,isCardBak);

        // Starts idle so the first updateButtonStates in onResume shows both layouts enabled.
        workState = 0;

        // The controllers are built after uiHandler is initialised and before the checks below,
        // because those checks may call backupController.showPrompt right away.
        this.backupController = new ContactBackupController(this.mContext, uiHandler, this);
        this.restoreController = new ContactRestoreController(this.mContext, uiHandler, this);

        // When this screen is reopened after sign-in for a backup, a READ_CONTACTS denial shows
        // prompt 10044 and sets the flag. Otherwise beginBackup is posted one second ahead on the
        // handler. That runnable runs on the UI thread after onCreate returns, and
        // removeCallbacksAndMessages in onDestroy drops it if the activity goes away first.
        if (getIntent().getBooleanExtra("from_signin_activity_backup", false)) {
            int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                                 Process.myUid());
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                backupController.showPrompt(10044);
                pendingPermissionError.set(true);
            }
            else {
                uiHandler.postAtTime(new Runnable() {
                    public void run() {
                        beginBackup();
                    }
                }, SystemClock.uptimeMillis() + 1000);
            }
        }
        else if (getIntent().getBooleanExtra("from_signin_activity_restore", false)) {
            int permissionCode = checkPermission(Manifest.permission.WRITE_CONTACTS,
                                                 Process.myPid(), Process.myUid());
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                backupController.showPrompt(10045);
                pendingPermissionError.set(true);
            }
            else {
                uiHandler.postAtTime(new Runnable() {
                    public void run() {
                        beginRestore();
                    }
                }, SystemClock.uptimeMillis() + 1000);
            }
        }
    }

    /**
     * Makes the overflow button visible. The popup opens only while idle, and it is kept in
     * overflowPopup so menuItemListener can dismiss it.
     */
    private void initOverflowMenu() {
        TextView titleView = (TextView)this.findViewById(R.id.activity_name);
        overflowButton = this.findViewById(R.id.ic_action_overflow);
        overflowButton.setVisibility(View.VISIBLE);
        overflowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (workState == 0) {
                    EventLogger.logEvent(mContext, "11816");
                    overflowPopup = PopupMenuHelper.showListMenu(ContactMainActivity.this, menuItems,
                                                      menuItemListener, overflowButton);
                }
            }
        });
    }

    /**
     * Paired with ActivityStats.onSessionStop in onStop, so each visible session is reported as a
     * start and stop pair.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onSessionStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onSessionStop(this);
    }

    /**
     * Reruns on every return to the screen, so texts reflect preferences changed elsewhere, such
     * as by sign-in or card restore.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActivityStats.onActivityResume(this);

        PrefStore<EnumContact> prefStore = NQSPFManager.getInstance(mContext).contactPrefs;
        String backupContactCount = prefStore.getString(EnumContact.contacts_network_num, "0");
        String backupTime = prefStore.getString(EnumContact.contacts_backup_time, "0");
        String restoreTime = prefStore.getString(EnumContact.contacts_restore_time, "0");
        String newBackupCount = backupContactCount;

        // Needing sign-in shows the sign-in strip (contactsLayout). Otherwise the account strip
        // (msgLayout) is shown with the passport name.
        if (AccountPrefs.needsSignIn(mContext)) {
            contactsLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
        else {
            contactsLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
            passportStateOtherText.setText(AccountPrefs
                    .getPassportName(getApplicationContext()));
        }
        // 云端通讯录备份个数
        if (newBackupCount.equals("0")) {
            backupCountText.setText(" 0");
            backupOtherCountText.setText(" 0");
        }
        else {
            backupCountText.setText(" " + newBackupCount);
            backupOtherCountText.setText(" " + newBackupCount);
        }
        // Runs before the local count is set below, although updateRestoreStatus inside it already
        // refreshes that count.
        updateButtonStates();
        // The local count is reset to " 0" and left there when READ_CONTACTS is denied, so a
        // denied permission never shows a stale number.
        contactsCountText.setText(" 0");
        otherContactsCountText.setText(" 0");
        int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                             Process.myUid());
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            return;
        }
        int contactsCount = CommonMethod.getContactsCount(this);

        contactsCountText.setText(" " + contactsCount);
        otherContactsCountText.setText(" " + contactsCount);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // compareAndSet clears the flag in the same step it reads it, so onPermissionReturn runs
        // once per flagged denial, not on every restart.
        if (pendingPermissionError.compareAndSet(true, false)) {
            backupController.onPermissionReturn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStats.onActivityPause(this);
    }

    /**
     * Compares the local contact count, parsed from the displayed text, with the cloud backup
     * count in preferences. For example, text " 12" trims to 12 and a stored "20" gives 12 >= 20,
     * which is false. Empty text or a parse failure also gives false, and that sends onBackupClick
     * to the confirm dialog.
     */
    private boolean hasEnoughContacts() {
        if (otherContactsCountText != null && otherContactsCountText.getText() != null
                && otherContactsCountText.getText().toString().length() > 0) {
            try {
                int contactCount = Integer.valueOf(otherContactsCountText.getText().toString()
                        .trim());
                int availContactCount = Integer.valueOf(NQSPFManager.getInstance(mContext).contactPrefs.getString(EnumContact.contacts_network_num,
                                                                                                "0").trim());
                return (contactCount >= availContactCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The backup entry path. Needing sign-in opens the sign-in choice with the "backup_sign_in"
     * extra and closes this screen. A READ_CONTACTS denial shows prompt 10044 and sets the flag.
     * With fewer local contacts than in the cloud, a dialog offers restore or continue. Otherwise
     * the backup starts.
     */
    private void onBackupClick() {
        if (AccountPrefs.needsSignIn(mContext)) {
            Intent intent = new Intent(mContext, SignInChoiceActivity.class);
            intent.putExtra("backup_sign_in", true);
            startActivity(intent);
            finish();
            return;
        }

        // judge the reading contacts permission is or not available
        int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                             Process.myUid());
        LogUtils.logVerbose("jdoe", "permissionCode == PackageManager.PERMISSION_DENIED?"
                + (permissionCode == PackageManager.PERMISSION_DENIED));
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            backupController.showPrompt(10044);
            pendingPermissionError.set(true);
            return;
        }

        if (!hasEnoughContacts()) {
            // Cancels any earlier dialog before a new one is built, so only one confirm dialog is
            // referenced at a time.
            if (confirmDialog != null) {
                confirmDialog.cancel();
                confirmDialog = null;
            }

            EventLogger.logEvent(mContext, "11811");
            // The first button, labeled with the restore text, is wired to
            // writeContactsClickListener, and the second, labeled continue, to
            // readContactsClickListener.
            confirmDialog = new ConfirmDialog(
                this,
                getString(R.string.contacts_backup_dialog_title),
                getString(R.string.contacts_backup_alert),
                getString(R.string.software_recycle_btn_restore),
                getString(R.string.contacts_backup_continue));

            confirmDialog.setFirstButtonListener(writeContactsClickListener);
            confirmDialog.setSecondButtonListener(readContactsClickListener);
            confirmDialog.show();

        }
        else {
            beginBackup();
        }
    }

    /**
     * First dialog button: dismisses the dialog, then starts a restore after a WRITE_CONTACTS
     * check; on denial it shows prompt 10045 and sets the flag.
     */
    final OnClickListener writeContactsClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            // 这里要权限检测和弹框
            EventLogger.logEvent(mContext, "11812");
            int permissionCode = checkPermission(Manifest.permission.WRITE_CONTACTS,
                                                 Process.myPid(), Process.myUid());
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                backupController.showPrompt(10045);
                pendingPermissionError.set(true);
                return;
            }
            beginRestore();
        }
    };

    /**
     * Second dialog button: dismisses the dialog, then starts the backup after a READ_CONTACTS
     * check; on denial it shows prompt 10044 and returns.
     */
    final OnClickListener readContactsClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            EventLogger.logEvent(mContext, "11813");

            int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                                 Process.myUid());
            LogUtils.logVerbose("jdoe", "permissionCode == PackageManager.PERMISSION_DENIED?"
                    + (permissionCode == PackageManager.PERMISSION_DENIED));
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                backupController.showPrompt(10044);
                return;
            }

            beginBackup();
        }
    };

    /**
     * begin backup contacts to the Server
     */
    private void beginBackup() {
        // Signals task start before setting the state. workState must become 1 before
        // updateButtonStates so the prompts show the running text and the restore side is dimmed.
        // updateButtonStates does not reset this bar's background in state 1, so the progress
        // drawable stays.
        CommonMethod.onTaskStart(mContext);
        workState = 1;
        backupProgressBar.setBackgroundResource(R.drawable.contact_backup_progress);
        backupController.start();
        updateButtonStates();
    }

    /**
     * cancel backup contacts to the Server
     */
    private void cancelBackup() {
        // The controller is cancelled first, then the state returns to 0 so updateButtonStates
        // restores the idle look. onTaskEnd balances the onTaskStart in beginBackup.
        backupController.cancel();
        workState = 0;
        backupProgressBar.setBackgroundResource(R.drawable.contact_restore);
        backupProgressBar.setProgress(0);
        updateButtonStates();
        CommonMethod.onTaskEnd(mContext);
    }

    /**
     * begin restore contacts from the Server
     */
    private void beginRestore() {
        // Same order as beginBackup, with state 2 and the restore bar and controller.
        CommonMethod.onTaskStart(mContext);
        workState = 2;
        restoreProgressBar.setBackgroundResource(R.drawable.contact_backup_progress);
        restoreController.start();
        updateButtonStates();
    }


    /**
     * cancel restore contacts from the Server
     */
    private void cancelRestore() {
        // Same order as cancelBackup, for the restore side.
        restoreController.cancel();
        workState = 0;
        restoreProgressBar.setBackgroundResource(R.drawable.contact_restore);
        restoreProgressBar.setProgress(0);
        updateButtonStates();
        CommonMethod.onTaskEnd(mContext);
    }

    /**
     * The prompt texts are updated first because they read workState. Idle: both layouts are
     * enabled, fully opaque and in dark text. Restore running: the backup side is disabled, alpha
     * 50 and grey. Backup running: the restore side is disabled and grey, but the backup layout
     * stays enabled so a tap can cancel.
     */
    private void updateButtonStates() {
        updateBackupPrompt();
        updateRestorePrompt();

        if (workState == 0) {
            backupLayout.setEnabled(true);
            restoreLayout.setEnabled(true);
            backupIcon.setAlpha(255);
            restoreIcon.setAlpha(255);

            backupLayoutPromptText.setTextColor(getResources().getColor(
                                                                        R.color.nq_000000));
            backupPromptText
                    .setTextColor(getResources().getColor(R.color.nq_000000));
            restorePromptText.setTextColor(getResources()
                    .getColor(R.color.nq_000000));
            restoreLayoutPromptText.setTextColor(getResources().getColor(
                                                                         R.color.nq_000000));
            backupProgressBar.setBackgroundResource(R.drawable.contact_restore);
            restoreProgressBar.setBackgroundResource(R.drawable.contact_restore);
        }
        else if (workState == 2) {
            backupLayout.setEnabled(false);
            restoreLayout.setEnabled(true);

            backupIcon.setAlpha(50);
            restoreIcon.setAlpha(255);

            backupProgressBar
                    .setBackgroundResource(R.drawable.restore_icon_alpha);

            backupLayoutPromptText.setTextColor(getResources().getColor(
                                                                        R.color.nq_ebebeb));
            backupPromptText
                    .setTextColor(getResources().getColor(R.color.nq_ebebeb));
            restorePromptText.setTextColor(getResources()
                    .getColor(R.color.nq_000000));
            restoreLayoutPromptText.setTextColor(getResources().getColor(
                                                                         R.color.nq_000000));
        }
        else if (workState == 1) {
            backupLayout.setEnabled(true);
            restoreLayout.setEnabled(false);

            backupLayoutPromptText.setTextColor(getResources().getColor(
                                                                        R.color.nq_000000));
            backupPromptText
                    .setTextColor(getResources().getColor(R.color.nq_000000));
            restorePromptText.setTextColor(getResources()
                    .getColor(R.color.nq_ebebeb));
            restoreLayoutPromptText.setTextColor(getResources().getColor(
                                                                         R.color.nq_ebebeb));
            restoreProgressBar
                    .setBackgroundResource(R.drawable.restore_icon_alpha);

            restoreIcon.setAlpha(50);
            backupIcon.setAlpha(255);
        }
    }

    /**
     * Unlike backup, restore does not compare contact counts. Needing sign-in opens the sign-in
     * choice with "restore_sign_in" and finishes; otherwise a WRITE_CONTACTS check precedes
     * beginRestore.
     */
    private void onRestoreClick() {
        if (AccountPrefs.needsSignIn(mContext)) {
            Intent intent = new Intent(mContext, SignInChoiceActivity.class);
            intent.putExtra("restore_sign_in", true);
            startActivity(intent);
            finish();
        }
        else {
            int permissionCode = checkPermission(Manifest.permission.WRITE_CONTACTS,
                                                 Process.myPid(), Process.myUid());
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                pendingPermissionError.set(true);
                backupController.showPrompt(10045);
                return;
            }

            beginRestore();
        }
    }

    /**
     * import Contacts from SD card
     */
    private void importFromCard() {
        // Writing restored contacts needs WRITE_CONTACTS; a denial shows prompt 10045 and sets the
        // flag for onRestart.
        int permissionCode = checkPermission(Manifest.permission.WRITE_CONTACTS, Process.myPid(),
                                             Process.myUid());
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            pendingPermissionError.set(true);
            backupController.showPrompt(10045);
            return;
        }

        // The card must exist, be a directory and be readable; otherwise a no-card message is
        // shown.
        File sdCard = new File("/sdcard");
        if (!sdCard.exists() || !sdCard.isDirectory() || !sdCard.canRead()) {
            ConfirmDialog.showMessage(this, R.string.contacts_because_nosdcard,
                            R.string.more_app_name, R.string.more_label_ok);
            return;
        }

        String fileName = NQSPFManager.getInstance(mContext).contactPrefs.getString(EnumContact.bpfile_card);
        boolean emptyCard = false;
        // Counts as empty only when both the stored card file name and ContactUtil's card backup
        // path are empty.
        if (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(ContactUtil.getCardBackupPath(mContext))) {
            emptyCard = true;
        }

        if (emptyCard) {
            ConfirmDialog.showMessage(this, R.string.contacts_not_backup_to_card_tip,
                            R.string.more_app_name, R.string.more_label_ok);
        }
        else {
            // The static request flag is set before CardRestoreDoing starts. The extra asks that
            // screen to show in dialog style.
            CardRestoreDoing.restoreRequested = true;
            Intent intent = new Intent(mContext, CardRestoreDoing.class);
            intent.putExtra("contact_dialog_style", true);
            startActivity(intent);
        }
    }

    /**
     * backup contacts to SD card
     */
    private void backupToCard() {
        // Reading contacts for the card file needs READ_CONTACTS, so a denial shows prompt 10044.
        int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                             Process.myUid());
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            pendingPermissionError.set(true);
            backupController.showPrompt(10044);
            return;
        }

        File sdCard = new File("/sdcard");
        if (!sdCard.exists() || !sdCard.isDirectory() || !sdCard.canRead()) {
            ConfirmDialog.showMessage(this, R.string.contacts_because_nosdcard,
                            R.string.more_app_name, R.string.more_label_ok);
            return;
        }

        // Sets CardBackupDoing's own restoreRequested flag before starting it in dialog style.
        CardBackupDoing.restoreRequested = true;
        Intent intent = new Intent(mContext, CardBackupDoing.class);
        intent.putExtra("contact_dialog_style", true);
        startActivity(intent);
    }

    /**
     * Idle: if launched with type 3 and SlidePanel is not alive, SlidePanel opens, and the screen
     * always finishes. Running: the current task is cancelled with a toast, and the screen stays.
     */
    @Override
    protected void onClickNaviUp() {
        if (workState == 0) {
            if (launchType == 3 &&
                !SlidePanel.alive) {
                Intent intent = new Intent(mContext, SlidePanel.class);
                startActivity(intent);
            }
            // 在正常界面下的返回
            finish();
        }
        else if (workState == 1) {
            cancelBackup();
            Toast.makeText(mContext, getString(R.string.contacts_cancel_backup),
                           Toast.LENGTH_SHORT).show();
        }
        // 如果处于恢复状态
        else if (workState == 2) {
            cancelRestore();
            Toast.makeText(mContext, getString(R.string.contacts_cancel_resotre),
                           Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While a task runs, Back cancels it and returns true, so the key is consumed and the screen
     * stays open. Idle with type 3 and no live SlidePanel: SlidePanel opens and the screen
     * finishes. In every idle case the key also goes on to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 在正常界面下的返回
            if (workState == 0) {
                if (launchType == 3 &&
                    !SlidePanel.alive) {
                    Intent intent = new Intent(mContext, SlidePanel.class);
                    startActivity(intent);
                    this.finish();
                }
            }
            // 如果处于备份状态
            else if (workState == 1) {
                cancelBackup();
                Toast.makeText(mContext, getString(R.string.contacts_cancel_backup),
                               Toast.LENGTH_SHORT).show();
                return true;
            }
            // 如果处于恢复状态
            else if (workState == 2) {
                cancelRestore();
                Toast.makeText(mContext, getString(R.string.contacts_cancel_resotre),
                               Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While a backup runs, the prompt shows the in-progress text; otherwise it is rebuilt from
     * preferences.
     */
    private void updateBackupPrompt() {
        if (workState == 1) {
            backupPromptText.setText(R.string.contacts_backup_doing);
        }
        else {
            updateBackupStatus();
        }
    }

    /**
     * Checked in order: needing sign-in or a backup time of "0" shows the backup guide. A contact
     * change shows the backup recommendation. A known count shows the formatted count and also
     * updates both cloud count views. Otherwise a count of "0" shows the guide, or else the
     * last-time text with the stored time.
     */
    private void updateBackupStatus() {
        PrefStore<EnumContact> prefStore = NQSPFManager
                .getInstance(mContext).contactPrefs;

        String backupContactCount = prefStore.getString(EnumContact.contacts_network_num, "0");
        String backupTime = prefStore.getString(EnumContact.contacts_backup_time, "0");
        Boolean isContactChanged = prefStore.getBoolean(EnumContact.contactChanged, false);

        if (AccountPrefs.needsSignIn(mContext) || backupTime.equals("0")) {
            backupPromptText.setText(R.string.contacts_guide_backup_clouds);
            return;
        }

        if (isContactChanged) {
            backupPromptText.setText(R.string.contacts_recommend_back);
            return;
        }

        if (backupCountKnown) {// 更新备份该文件
            backupPromptText.setText(String.format(mContext.getString(R.string.contacts_backup_num),
                                                         backupContactCount));
            // 同时设置云端通讯录备份个数和手机通讯录备份个数
            backupCountText.setText(" " + backupContactCount);
            backupOtherCountText.setText(" " + backupContactCount);
        }
        else { // 如果备份文件没更新，但是备份过，取上次备份时间以及备份个数
            if (backupContactCount.equals("0")
                    || isContactChanged) {
                backupPromptText.setText(R.string.contacts_guide_backup_clouds);
            }
            else {
                // Only the text before the first space of the stored time is appended; a value
                // without a space is appended whole.
                backupPromptText.setText(getString(R.string.contacts_guide_last_time_backup)
                                       + backupTime.split(" ")[0]);
            }
        }
    }

    /**
     * While a restore runs, the prompt shows the in-progress text; otherwise it is rebuilt from
     * preferences.
     */
    private void updateRestorePrompt() {
        if (workState == 2) {
            restorePromptText.setText(R.string.contacts_restore_doing);
        }
        else {
            updateRestoreStatus();
        }
    }

    /**
     * Needing sign-in or a restore time of "0" shows the restore guide. When restoreCountKnown is
     * true, contacts_restore_num is formatted with the stored restore count; otherwise
     * contacts_cloud_num is formatted with the cloud count.
     */
    private void updateRestoreStatus() {
        PrefStore<EnumContact> prefStore = NQSPFManager
                .getInstance(mContext).contactPrefs;
        String restoreTime = prefStore.getString(EnumContact.contacts_restore_time,
                                                       "0");
        String notresotreContactCount = prefStore.getString(EnumContact.contacts_restore_num,
                                                                  "0");
        String netContactCount = prefStore.getString(EnumContact.contacts_network_num,
                                                           "0");
        if (AccountPrefs.needsSignIn(mContext)
                || restoreTime.equals("0")) {
            restorePromptText.setText(R.string.contacts_guide_restore_clouds);
        }
        else {
            if (restoreCountKnown) {
                restorePromptText.setText(String.format(
                        mContext.getString(R.string.contacts_restore_num),
                        notresotreContactCount));
            }
            else {
                restorePromptText.setText(String.format(mContext.getString(R.string.contacts_cloud_num),
                                                              netContactCount));
            }
        }
        // Runs on every updateButtonStates, so each state change also re-reads the local contact
        // count.
        refreshContactCounts();
    }

    /**
     * Returning false leaves touches that no view handled unconsumed at the activity level.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flags outlive this instance, so they are cleared here; a new screen then
        // starts with the fallback prompts.
        backupCountKnown = false;
        restoreCountKnown = false;
        // Cancelling and then nulling the controllers makes the handler's null checks skip any
        // messages that arrive late.
        if (backupController != null) {
            backupController.cancel();
            backupController = null;
        }
        if (restoreController != null) {
            restoreController.cancel();
            restoreController = null;
        }
        CommonMethod.onTaskEnd(mContext);
        // removeCallbacksAndMessages(null) drops every pending message and runnable, including the
        // delayed beginBackup or beginRestore posted in onCreate.
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows " 0" first and leaves it when READ_CONTACTS is denied; otherwise it shows the live
     * count with a leading space, for example " 42".
     */
    private void refreshContactCounts() {
        contactsCountText.setText(" 0");
        otherContactsCountText.setText(" 0");

        int permissionCode = checkPermission(Manifest.permission.READ_CONTACTS, Process.myPid(),
                                             Process.myUid());
        if (permissionCode == PackageManager.PERMISSION_DENIED) {
            return;
        }
        int contactsCount = CommonMethod.getContactsCount(this);

        contactsCountText.setText(" " + contactsCount);
        otherContactsCountText.setText(" " + contactsCount);
    }

    /**
     * A static class with a weak activity reference, so queued messages do not keep a destroyed
     * activity in memory.
     */
    static class MainHandler extends Handler {
        WeakReference<ContactMainActivity> activityRef = null;

        public MainHandler(ContactMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Cancels both sides no matter which one is running; each call needs its controller to be
         * non-null.
         */
        private void cancelAllOperations(ContactMainActivity theActivity) {
            if (theActivity.backupController != null) {
                theActivity.cancelBackup();
            }
            if (theActivity.restoreController != null) {
                theActivity.cancelRestore();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ContactMainActivity theActivity = null;
            if (activityRef != null) {
                theActivity = activityRef.get();
            }

            // Messages that arrive after the activity is collected, or after isActivityExist turns
            // false, are dropped.
            if (theActivity == null || !theActivity.isActivityExist) {
                return;
            }

            switch (msg.what) {
                // Codes 10, 14, 27 and 38 all cancel both operations.
                case 10:
                case 14:
                case 27:
                case 38:
                {
                    cancelAllOperations(theActivity);
                    break;
                }
                // Progress from msg.arg1 goes only to the bar of the running side; in the idle
                // state it is ignored.
                case 9:
                {
                    boolean isInBackupState = (theActivity.workState == theActivity.stateBackupRunning);
                    if (isInBackupState) {
                        if (theActivity.backupController != null) {
                            theActivity.backupProgressBar.setProgress(msg.arg1);
                        }
                    }

                    boolean isInRestoreState = (theActivity.workState == theActivity.stateRestoreRunning);
                    if (isInRestoreState) {
                        if (theActivity.restoreController != null) {
                            theActivity.restoreProgressBar.setProgress(msg.arg1);
                        }
                    }
                    break;
                }
                // Forwarded only to the controller whose task is running, so a message while idle
                // goes nowhere.
                case 12:
                {
                    boolean isInBackupState = (theActivity.workState == theActivity.stateBackupRunning);
                    if (isInBackupState) {
                        if (theActivity.backupController != null) {
                            theActivity.backupController.onMessage(msg);
                        }
                    }

                    boolean isInRestoreState = (theActivity.workState == theActivity.stateRestoreRunning);
                    if (isInRestoreState) {
                        if (theActivity.restoreController != null) {
                            theActivity.restoreController.onMessage(msg);
                        }
                    }
                    break;
                }
                // Starts a backup when the network is available and shows the network error toast
                // otherwise; 53 does the same for restore.
                case 52:
                {
                    if (theActivity.backupController != null) {
                        if (!NetworkUtil.isNetworkAvailable(theActivity.mContext)) {
                            Toast.makeText(theActivity.mContext,
                                           theActivity.getString(R.string.more_send_receive_net_error_toast),
                                           Toast.LENGTH_SHORT).show();
                        }
                        else {
                            theActivity.beginBackup();
                        }

                    }
                    break;
                }
                case 53:
                {
                    if (theActivity.restoreController != null) {
                        if (!NetworkUtil.isNetworkAvailable(theActivity.mContext)) {
                            Toast.makeText(theActivity.mContext,
                                           theActivity.getString(R.string.more_send_receive_net_error_toast),
                                           Toast.LENGTH_SHORT).show();
                        }
                        else {
                            theActivity.beginRestore();
                        }

                    }
                    break;
                }
                // msg.arg1 carries the prompt code that is shown through the backup controller; 55
                // uses the restore controller.
                case 54:
                {
                    if (theActivity.backupController != null) {
                        theActivity.backupController.showPrompt(msg.arg1);
                    }
                    break;
                }
                case 55:
                {
                    if (theActivity.restoreController != null) {
                        theActivity.restoreController.showPrompt(msg.arg1);
                    }
                    break;
                }
                // Codes 39 and 40 are accepted and ignored.
                case 39:
                case 40:
                {
                    // Do nothing
                    break;
                }
                // Permission denial codes reuse showPermissionError, so the pending flag is set
                // the same way as for direct checks.
                case 10044:
                    theActivity.showPermissionError(10044);
                    break;
                case 10045:
                    theActivity.showPermissionError(10045);
                    break;
                default:
                    break;
            }

            // The base Handler.handleMessage does nothing, so this call has no effect on routing.
            super.handleMessage(msg);
        }
    }

    /**
     * Set on every flagged permission denial and cleared only by onRestart's compareAndSet.
     */
    AtomicBoolean pendingPermissionError = new AtomicBoolean(false);
}

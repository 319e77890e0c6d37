/*
 * Shows the screen after a scan, with a virus database status area and ad slots, and may ask the
 * user for a rating when they leave. onCreate reads the scan details from the intent, reports
 * them, binds the views, and then either shows a finish button or, when ads are enabled, runs a
 * shrink animation and then a fade-in animation that ends by filling the ad area. Update callbacks
 * from the base class and DbUpdater.Listener set the flags isUpdatingAvDb, isUpdateDbDisplay,
 * mNeedUpdateAvdb and updateDbFailed, and updateDbUi and updateDialogState turn those flags into
 * one of the show* layouts. Every exit path goes through showUpToProDialog, and the rate and
 * feedback dialogs share the single `dialog` field.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.ScanAdManager;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.materialdesign.view.ProgressBarIndeterminate;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.widget.LockableScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrelix.antivirus20.R;

import java.util.Random;

import dbupdate.DbUpdater;
import dbupdate.UpdateDialog;
import packages.PackageListUtil;
import app.core.MemberPrefs;
import scan.report.ResultCodes;
import com.jallaren.antivirus.scan.WhiteListManager;

/**
 * Database update events arrive through DbUpdater.Listener and the overridden base hooks, and the
 * finish button uses the View.OnClickListener implementation.
 */
public class ScanResultEmptyActivity extends ScanBaseActivity implements
        DbUpdater.Listener, View.OnClickListener {
    private final static String TAG = "ScanResultEmptyActivity";
    /**
     * Set from the "isScanAllDone" extra. When false, the partial scan percent is shown, and the
     * finish button closes the screen without offering the rate dialog.
     */
    private boolean mIsScanAllDone = false;
    /**
     * Raised by updateProgress once a download reaches 100 percent, but only while it is at most
     * 1, so it tops out at 2. The update button resets it to 0.
     */
    private int updateClickCount = 0;
    private boolean isUpdatingAvDb = false;
    private boolean isUpdateDbDisplay = false;
    /**
     * Starts true, so the update button is offered until refreshDbUpdateStatus or
     * updateAvDbSuccess clears it.
     */
    private boolean mNeedUpdateAvdb = true;
    /**
     * From the "type" extra. A value of 1 makes back handling open SlidePanel when that panel is
     * not alive.
     */
    private int mFrom = 0;
    private int mScanPercent = 0;
    private boolean mIsCloudSuccess = false;

    /**
     * Set when either rate dialog opens and never cleared in this class. After the first rate
     * dialog, showUpToProDialog returns false for the rest of this activity's life.
     */
    private boolean dialogShowing = false;
    private int scanType = 0;
    private long localScanSecond = 0;
    private long cloudScanSecond = 0;

    private ObjectAnimator mShrinkAnimator, mAlphaAnimator;
    private RelativeLayout resultTop, resultFront;
    private LockableScrollView scrollView;
    private LinearLayout nqFamilyContainer, nqFamilyCard, resultContainer;
    private LinearLayout nativeAdContainer, adsContainer, finishView;
    private TextView topTitle, dbStateText, dbVersionText, dbDescText,
            percentText, resultText, updateDbButton;
    private ImageView topImage, safeImage;
    private ProgressBarIndeterminate updateProgress;
    private View updateDbDivider, titleView, adDivider;
    private AlertDialog dialog;
    private UpdateDialog updateDialog;
    private Handler handler = new Handler();
    /**
     * Records membership as it was in onCreate. refreshDbUpdateStatus compares it with the current
     * membership to detect a user who became a member while this screen existed.
     */
    private boolean shouldUpdateOnStart = false;
    private boolean updateDbFailed = false;
    private boolean nqFamilyShown = false;

    /**
     * Static, so its value is shared by every instance in the process. While it is 0 and the scan
     * was not complete, showUpToProDialog shows nothing.
     */
    private static int s_shownCount = 0;
    PreferenceStore settings = null;
    private AnimationDrawable iconAnimation;

    private boolean isRateEligible;

    /**
     * nextInt(3) + 1 yields 1, 2 or 3.
     */
    private int randomStart = new Random().nextInt(3) + 1;
    private int pendingCount = 0;
    private int maxProgress = 100;
    private int defaultRandom = randomStart;

    private Object dialogTag = null;
    private String pendingTag = null;

    /**
     * Handles the two buttons of updateDialog, and acts on a button only while that dialog is
     * showing. The right button dismisses the dialog and starts the update. The left button
     * dismisses it, if it is showing, and always redraws the database area through
     * updateDialogState.
     */
    private View.OnClickListener dialogButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.right_button) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                    startUpdate();
                }
            } else if (v.getId() == R.id.left_button) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                updateDialogState();
            }
        }
    };

    /**
     * Returns the fixed value 3, whatever scanType the intent carried.
     */
    @Override
    public int resolveScanType() {
        return 3;
    }

    /**
     * FOCUS_BEFORE_DESCENDANTS together with requesting focus on each touch keeps focus on the
     * scroll view itself, rather than on a child it would scroll to. Returning false from onTouch
     * leaves the event for normal scrolling.
     */
    private void setupScrollView() {
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * Decides whether to open the rate dialog on exit, and returns true only when it called
     * showRateDialog; callers finish the activity on false. Every caller passes -2, which also
     * updates score_counts. The count goes up while havepush_choose_dialog is unset and is reset
     * to 0 once it is set.
     */
    private boolean showUpToProDialog(int numDanger) {

        if (s_shownCount == 0 && !mIsScanAllDone) {
            return false;
        }

        if (dialogShowing) {
            // avoid two dialog show in same time.
            return false;
        }
        LogUtils.logVerbose(TAG, "ScanResultEmptyActivity doShowUpToProDialog");
        LogUtils.logVerbose(TAG, "main: show numDanger=" + numDanger);
        // Example: on the first exit with no rate dialog ever pushed, score_counts goes from 0 to
        // 1, which meets the == 1 test below. showRateDialog then sets havepush_choose_dialog, so
        // every later call resets the count to 0.
        if (numDanger == -2) {
            if (!settings.getBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, false)) {
                long scount = settings.getLong(NQSPFManager.EnumJallaRen.score_counts, 0L);
                scount++;
                settings.putLong(NQSPFManager.EnumJallaRen.score_counts, scount);
            } else {
                settings.putLong(NQSPFManager.EnumJallaRen.score_counts, 0L);
            }
        }

        // When an upgrade is needed, the rate dialog is offered on every exit until the rate
        // button in the five-star dialog has been tapped, and the score count is not consulted.
        if (CommonMethod.needsUpgrade(mContext)
                && !settings.getBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, false)
                && numDanger == -2 && isRateEligible) {
            showRateDialog();
            return true;
        }

        // Without a pending upgrade, the dialog appears only on the exit that made score_counts
        // exactly 1. It also needs the five-star and choose dialogs never to have been pushed, and
        // the app to be rate-eligible.
        if (!CommonMethod.needsUpgrade(mContext)
                && numDanger == -2
                && settings.getLong(NQSPFManager.EnumJallaRen.score_counts, 0L) == 1L) {
            if (!settings.getBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, false)
                    && !settings.getBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, false)
                    && isRateEligible) {
                showRateDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Shown after "not really" in the rate dialog. It reuses the shared `dialog` field, so it does
     * nothing while another dialog in that field is still showing.
     */
    private void showFeedbackDialog() {
        LogUtils.logVerbose("test", "---------------safeFeedBackDialog dialog="
                + (dialog != null));
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // 1 create a dialog
        dialog = new AlertDialog.Builder(this).create();
        // 2 set params
        dialog.setCanceledOnTouchOutside(true);
        // The window attributes and the custom layout are applied after show(), so the custom
        // layout replaces the alert's own content. Dimming the area behind the dialog to 0.45
        // needs FLAG_DIM_BEHIND.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER; // set position
        lp.dimAmount = 0.45f;
        window.setAttributes(lp);
        window.setContentView(R.layout.feedback_dialog);
        TextView body = (TextView) window
                .findViewById(R.id.feedback_dialog_body);
        Button rightButton = (Button) window
                .findViewById(R.id.feedback_dialog_ok_sure);
        // The positive button closes the dialog and then opens the feedback email. Setting the
        // field to null lets later dialogs be created.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                CommonMethod.sendFeedbackEmail(ScanResultEmptyActivity.this);
            }
        });

        Button leftButton = (Button) window
                .findViewById(R.id.feedback_dialog_no_thanks);
        leftButton.setOnClickListener(new View.OnClickListener() {

            // cancel dialog
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
        // Touching outside also cancels the dialog, because of setCanceledOnTouchOutside(true),
        // and this listener clears the shared field in that case too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
    }

    /**
     * Reached from the "great" button of the rate dialog. The five-star dialog is marked as pushed
     * before it is shown, which keeps the no-upgrade branch of showUpToProDialog from firing
     * again.
     */
    private void showRate5StarDialog() {
        LogUtils.logVerbose("test",
                "---------------score dialog=" + (dialog != null));

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LogUtils.logVerbose("test", "---------------score dialog set safe");
        settings.putBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, true);

        // 1 create a dialog
        dialog = new AlertDialog.Builder(this).create();
        // 2 set params
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogShowing = true;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER; // set position
        lp.dimAmount = 0.45f;
        window.setAttributes(lp);
        window.setContentView(R.layout.rate_5star_dialog);
        TextView body = (TextView) window
                .findViewById(R.id.rate_5star_dialog_body);
        Button rightButton = (Button) window
                .findViewById(R.id.rate_5star_dialog_ok_sure);
        // The rate button records the tap in isratebtn_click, which permanently blocks the upgrade
        // branch of showUpToProDialog. It then opens the store page for the given package and
        // stops the icon animation.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settings.putBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, true);

                dialog.cancel();
                dialog = null;

                openAppMarket("com.melrelix.antivirus20");
                if (iconAnimation != null) {
                    iconAnimation.stop();
                }
            }
        });
        ImageView iv_rate = (ImageView) window.findViewById(R.id.iv_rate);
        // Starts the frame animation only when the image's drawable is an AnimationDrawable; a
        // failed cast is caught and printed, and the dialog opens without animation. If the cast
        // fails, iconAnimation keeps whatever value it held before.
        try {
            iconAnimation = (AnimationDrawable) iv_rate.getDrawable();
            iconAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button leftButton = (Button) window
                .findViewById(R.id.rate_5star_dialog_no_thanks);
        leftButton.setOnClickListener(new View.OnClickListener() {

            // cancel dialog
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                    if (iconAnimation != null) {
                        iconAnimation.stop();
                    }
                }
            }
        });
        // Cancelling with the outside touch or the back key takes the same cleanup path as "no
        // thanks": it clears the field and stops the animation.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                    if (iconAnimation != null) {
                        iconAnimation.stop();
                    }
                }
            }

        });
    }

    /**
     * Opens the app store page for the given package through PackageListUtil.
     */
    private void openAppMarket(String packageName) {
        PackageListUtil.openMarket(mContext, packageName);

    }

    /**
     * Returns without showing anything whenever the shared `dialog` field is non-null, even if
     * that dialog is no longer on screen. It marks the choose dialog as pushed before creating the
     * dialog.
     */
    private void showRateDialog() {
        LogUtils.logVerbose("test", "rate dialog  -------------");
        if (dialog != null) {
            return;
        }
        settings.putBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, true);
        // 1 create a dialog
        dialog = new AlertDialog.Builder(this).create();
        // 2 set params
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogShowing = true;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER; // set position
        lp.dimAmount = 0.45f;
        window.setAttributes(lp);
        window.setContentView(R.layout.no_threats_rate);
        TextView tvTitle = (TextView) window
                .findViewById(R.id.no_threats_dialog_title);
        TextView body = (TextView) window
                .findViewById(R.id.no_threats_dialog_body);
        Button rightButton = (Button) window
                .findViewById(R.id.on_threats_dialog_great);
        // "Great" leads to the five-star dialog, and "not really" leads to the feedback dialog.
        // The shared field is cleared first, because both follow-up dialogs return early while it
        // holds a showing dialog.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
                showRate5StarDialog();
            }
        });

        Button leftButton = (Button) window
                .findViewById(R.id.no_threats_dialog_not_really);
        leftButton.setOnClickListener(new View.OnClickListener() {

            // cancel dialog
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;

                }
                showFeedbackDialog();
            }
        });
    }

    /**
     * The toolbar's up arrow follows the same exit path as the back handling in handleBackPress.
     */
    @Override
    protected void onClickNaviUp() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initViews, which uses scanType and mIsScanAllDone to
        // choose the title and whether to show the percent.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        mFrom = intent.getIntExtra("type", 0);

        EventReporter.reportIntent(this, intent);
        setContentView(R.layout.scan_result_empty);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        scanType = intent.getIntExtra("scanType", 2);
        mScanPercent = intent.getIntExtra("scanPercent", 0);

        cloudScanSecond = intent.getLongExtra("cloudScanSecond", 0);
        localScanSecond = intent.getLongExtra("localScanSecond", 0);

        // Negative durations from the caller are clamped to 0, so the reported total is never
        // negative.
        if (localScanSecond < 0) {
            localScanSecond = 0;
        }

        if (cloudScanSecond < 0) {
            cloudScanSecond = 0;
        }

        shouldUpdateOnStart = MemberPrefs.isMember(mContext);

        // The preferences must be assigned here, before any exit path reaches showUpToProDialog,
        // which reads and writes them.
        settings = NQSPFManager.getInstance(this).jallarenPrefs;
        isRateEligible = PackageListUtil.canRate(mContext);

        mIsScanAllDone = intent.getBooleanExtra("isScanAllDone", false);
        mIsCloudSuccess = intent.getBooleanExtra("isCloudSuccess", false);

        LogUtils.logVerbose(TAG, "mIsScanAllDone =" + mIsScanAllDone);
        if (scanType == 5) {
            AnalyticsTracker
                    .trackEvent("ScheduleScan Notification", "ScheduleScan Notification Click", "Scan Result");
        }
        initViews();
        // The white list is refreshed only after a complete scan whose type is 1.
        if (scanType == 1 && mIsScanAllDone) {
            WhiteListManager.refresh(mContext);
        }
        // The total reported scan time is local plus cloud, for example 12 + 3 = 15 seconds.
        long tempSecond = localScanSecond + cloudScanSecond;
        // Workflow Report
        if (mIsScanAllDone) {
            String isVirusDB = ScanCommon.isVirusDBExpiredCheckUserType(mContext) ? "1"
                    : "0";
            String scanTypeString = "0";
            // The scan type is mapped for the report: 1 becomes "1", 3 becomes "2", and every
            // other type stays "0".
            switch (scanType) {
                case 1:
                    scanTypeString = "1";
                    break;
                case 3:
                    scanTypeString = "2";
                    break;
            }

            String isCloud = mIsCloudSuccess ? "1" : "0";

            EventReporter.reportEvent(mContext,
                    ResultCodes.SCAN_RESULT, isVirusDB, scanTypeString,
                    tempSecond + "", 0 + "", 0 + "", isCloud,
                    localScanSecond + "", cloudScanSecond + "");
        }
        EventReporter.reportAction(mContext, "62014");
        EventReporter.reportScanTime(mContext, tempSecond, mIsScanAllDone,
                ScanCommon.isVirusDBExpiredCheckUserType(mContext), false);
        // Without ads, only the finish button appears. With ads, the shrink animation starts after
        // one second, posted on the handler. The animation reads the measured view heights, so the
        // layout must have run by then.
        if (!MemberPrefs.isAdEnabled()) {
            showFinishButton();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startShrinkAnimation();
                }
            }, 1000);
        }
    }

    /**
     * Redraws the database area through both state methods, without starting an update.
     */
    public void refreshUi() {
        updateDialogState();
        updateDbUi();
    }

    /**
     * Called from onResume. It draws the current database state and then asks the base class to
     * start the AV database update.
     */
    public void updateUi() {
        LogUtils.logVerbose(TAG, "enter updateUi");
        updateDbUi();
        startAvDbUpdate();
    }

    /**
     * set ui of av db area
     */
    private void updateDbUi() {
        LogUtils.logVerbose(TAG, "mIsScanAllDone = " + mIsScanAllDone
                + " ScanCommon.isVirusDBExpiredCheckUserType(mContext) = "
                + ScanCommon.isVirusDBExpiredCheckUserType(mContext) + " mIsUpdateAVdb = "
                + isUpdatingAvDb + "  mIsUpdateAVDBDisplay= "
                + isUpdateDbDisplay);

        if (mIsScanAllDone) {
            if (ScanCommon.isVirusDBExpiredCheckUserType(mContext)) {
                if (isUpdatingAvDb) {
                    // Only the button text changes here; the other views keep their current state.
                    updateDbButton.setText(R.string.scan_db_updating);

                } else if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    showDbUpdateAvailable();
                }
            } else {
                if (!updateDbFailed) {
                    if (mNeedUpdateAvdb) {
                        showDbUpdateAvailable();
                    } else {
                        showDbLatest(false);
                    }
                }
            }
        } else {
            if (ScanCommon.isVirusDBExpiredCheckUserType(mContext)) {
                if (isUpdatingAvDb) {
                    updateDbButton.setText(R.string.scan_db_updating);

                } else if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    showDbUpdateAvailable();
                }
            } else {
                if (!updateDbFailed) {
                    if (mNeedUpdateAvdb) {
                        showDbUpdateAvailable();
                    } else {
                        showDbLatest(false);
                    }
                }
            }
        }
    }

    /**
     * According to what current DB is, set ui
     */
    private void showDbUpdateAvailable() {
        // Offers the update in green and hides both the progress bar and the state line.
        updateDbButton.setVisibility(View.VISIBLE);
        updateDbDivider.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);
        dbStateText.setVisibility(View.GONE);
        dbDescText.setText(R.string.update_db_content_default);
        updateDbButton.setTextColor(getResources()
                .getColor(R.color.nq_55a05a));
        updateDbButton.setText(R.string.update_db_state_update);
    }

    /**
     * Shows the progress bar and turns the button text grey. The button's visibility is left as it
     * was.
     */
    private void showDbUpdating() {
        updateDbDivider.setVisibility(View.GONE);
        updateProgress.setVisibility(View.VISIBLE);
        dbStateText.setVisibility(View.GONE);
        dbDescText.setText(R.string.update_db_content_default);
        updateDbButton.setTextColor(getResources()
                .getColor(R.color.nq_969696));
        updateDbButton.setText(getResources().getText(R.string.scan_db_updating));
    }

    /**
     * Keeps the button visible as "try again" and shows a failure line with a hint to retry later.
     * showDbNetworkError differs only in its messages.
     */
    private void showDbUpdateFailed() {
        updateDbButton.setVisibility(View.VISIBLE);
        updateDbDivider.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);
        updateDbButton.setTextColor(getResources()
                .getColor(R.color.nq_55a05a));
        updateDbButton.setText(R.string.update_db_try_again);

        dbStateText.setVisibility(View.VISIBLE);
        dbStateText.setText(R.string.update_db_state_failed);
        dbDescText.setText(R.string.update_db_try_again_later);
    }

    private void showDbNetworkError() {
        updateDbButton.setVisibility(View.VISIBLE);
        updateDbDivider.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);
        updateDbButton.setTextColor(getResources()
                .getColor(R.color.nq_55a05a));
        updateDbButton.setText(R.string.update_db_try_again);
        dbStateText.setVisibility(View.VISIBLE);
        dbStateText.setText(R.string.update_db_network_error);
        dbDescText.setText(R.string.update_db_check_network_set);
    }

    /**
     * Shows that the db is up to date, with its version.
     */
    private void showDbLatest(boolean isJustInstall) {
        updateDbDivider.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);
        updateDbButton.setVisibility(View.INVISIBLE);
        if (isJustInstall) {
            dbStateText.setVisibility(View.VISIBLE);
            dbStateText.setText(R.string.update_db_state_finished);
        } else {
            dbStateText.setVisibility(View.GONE);
        }
        updateDbDivider.setVisibility(View.GONE);
        dbDescText.setText(R.string.update_db_state_newest);
        String dbversion = ConfigPrefs.getString(mContext,
                NQSPFManager.EnumIMConfig.virusDBVer, "20191028.bo");
        dbVersionText.setText(getResources()
                .getString(R.string.update_db_dbversion, dbversion));
    }

    /**
     * Collapses resultFront toward the height of resultTop over 800 ms. It animates a scale factor
     * from 1 to the height ratio and converts it back to pixels on each frame. Example: with a
     * front of 1000 px and a top of 250 px, toValue is 0.25, and the final height is 0.25 * 1000 =
     * 250 px.
     */
    private void startShrinkAnimation() {

        final float contentHeight = resultFront.getMeasuredHeight();
        final float toValue = (float) (resultTop.getMeasuredHeight())
                / contentHeight;
        LogUtils.logVerbose(TAG, "toValue = " + toValue);
        mShrinkAnimator = ObjectAnimator.ofFloat(resultFront, "height", 1f,
                toValue);

        LogUtils.logDebug(TAG,
                "startShrinkAndSlideUpAnim: mShrinkAnimator is "
                        + mShrinkAnimator);
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fresh FrameLayout params are applied on every frame to set the new height.
                final Float value = (Float) animation.getAnimatedValue();
                int finalHeight = (int) (value * contentHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        finalHeight);
                resultFront.setLayoutParams(params);

                // The fade runs faster than the shrink. With toValue 0.25, a value of 1 gives an
                // alpha of 0.8, and a value of 0.85 gives 0.8 - 0.15 / 0.75 = 0.6. The alpha
                // reaches 0 at a value of 0.4 and is clamped to 0 from there down to 0.25.
                float alpha = 0.8f - (1 - value) / (1 - toValue);
                if (alpha < 0.0f) {
                    alpha = 0.0f;
                }

                ViewHelper.setAlpha(percentText, alpha);
                ViewHelper.setAlpha(safeImage, alpha);
                ViewHelper.setAlpha(resultText, alpha);
            }
        });
        mShrinkAnimator
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the shrink ends, the front panel is hidden, the scrollable content
                        // is revealed, and the fade-in of the top header starts.
                        resultFront.setVisibility(View.INVISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        startAlphaAnimation();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

        if (mShrinkAnimator != null) {
            mShrinkAnimator.setDuration(800);
            mShrinkAnimator.start();
        }
    }

    /**
     * Fades the top title and image from half to full opacity over 400 ms. When it ends, it fills
     * the ad area.
     */
    private void startAlphaAnimation() {

        ViewHelper.setAlpha(topTitle, 0.5f);
        ViewHelper.setAlpha(topImage, 0.5f);

        mAlphaAnimator = ObjectAnimator.ofFloat(resultTop, "alpha", 0.5F, 1);
        LogUtils.logDebug(TAG,
                "startShrinkAndSlideUpAnim: mAlphaAnimator is "
                        + mAlphaAnimator);
        mAlphaAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Float value = (Float) animation
                                .getAnimatedValue();

                        ViewHelper.setAlpha(topTitle, value);
                        ViewHelper.setAlpha(topImage, value);
                    }
                });
        mAlphaAnimator
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The native ad is tried first. If ScanAdManager.showNativeAd reports
                        // failure, the ad container is hidden and the family ad is tried instead.
                        if (MemberPrefs.isAdEnabled()
                                && !ScanAdManager.showNativeAd(nativeAdContainer)) {
                            adsContainer.setVisibility(View.GONE);
                            loadNqFamilyAd();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
        if (mAlphaAnimator != null) {
            mAlphaAnimator.setDuration(400);
            mAlphaAnimator.start();
        }
    }

    /**
     * The nqFamilyShown guard means the family ad is attempted at most once per activity. If it
     * cannot be shown, the result container's children are replaced by a white block, as tall as
     * the screen height minus the nq_margin_320dip dimension, for example 1920 px less that
     * dimension in pixels.
     */
    private void loadNqFamilyAd() {
        if (!nqFamilyShown) {
            nqFamilyShown = true;
            if (NqFamilyAd.showNqFamily(nqFamilyContainer, 3)) {
                nqFamilyCard.setVisibility(View.VISIBLE);
                nqFamilyContainer.setVisibility(View.VISIBLE);
            } else {
                View view = new View(mContext);
                view.setBackgroundColor(Color.WHITE);
                int nqHeight = mContext.getResources().getDisplayMetrics().heightPixels
                        - mContext.getResources().getDimensionPixelSize(
                        R.dimen.nq_margin_320dip);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, nqHeight);
                resultContainer.removeAllViews();
                resultContainer.addView(view, lp);
            }
        }
    }

    private void initViews() {

        TextView activityName = findViewById(R.id.activity_name);
        // Types 1 and 5 share the full-scan title. Any type not listed keeps the title from the
        // layout.
        if (scanType == 3) {
            activityName.setText(R.string.scan_virus_main_scan_custom);
        } else if (scanType == 1) {
            activityName.setText(R.string.scan_type_all);
        } else if (scanType == 2) {
            activityName.setText(R.string.scan_type_quick);
        } else if (scanType == 5) {
            activityName.setText(R.string.scan_type_all);
        }
        percentText = findViewById(R.id.scan_result_percent);
        resultText = findViewById(R.id.tv_scan_result);

        updateDbButton = findViewById(R.id.tv_update_db);
        safeImage = findViewById(R.id.img_safe);
        topTitle = findViewById(R.id.tv_scanresult_top);
        dbStateText = findViewById(R.id.tv_update_db_state);
        dbVersionText = findViewById(R.id.tv_update_db_version);
        dbDescText = findViewById(R.id.tv_update_db_text);
        topImage = findViewById(R.id.iv_scanresult_top);
        scrollView = findViewById(R.id.result_ad_scrollview);
        resultFront = findViewById(R.id.rl_result_front);
        resultTop = findViewById(R.id.rl_result_top);
        updateProgress = findViewById(R.id.pb_update);
        updateDbDivider = findViewById(R.id.view_update_db_divider);
        titleView = findViewById(R.id.activity_title);
        titleView.setVisibility(View.VISIBLE);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adsContainer = findViewById(R.id.ads_container);
        finishView = findViewById(R.id.finish);

        updateDbButton.setOnClickListener(new UpdateDbClickListener());
        titleView.setBackgroundResource(android.R.color.transparent);

        adDivider = findViewById(R.id.view_update_db_divider_with_ad);

        // The percent text is shown only for scans that did not finish, because a complete scan
        // needs no percentage.
        if (!mIsScanAllDone) {
            showScanPercent();
        }
        nqFamilyContainer = findViewById(R.id.nq_family);
        nqFamilyCard = findViewById(R.id.nq_family_card);
        resultContainer = findViewById(R.id.ll_result_container);

        scrollView.setScrollingEnabled(true);
        setupScrollView();
        // The native ad is preloaded only after consent allows ad requests, so it may be ready
        // when the fade-in ends.
        if (MemberPrefs.isAdEnabled()) {
            AdConsentHelper.runWhenReadyForAdRequest(() -> ScanAdManager.preloadNativeAd());
        }
    }

    private void showFinishButton() {
        finishView.setVisibility(View.VISIBLE);
        finishView.setOnClickListener(this);
    }

    /**
     * Cancels the running update and clears the updating flag.
     */
    private void finishUpdateCheck() {
        // Asks the base class to cancel the running update and then marks no update as running.
        cancelUpdate();
        clearUpdatingFlag();
    }

    private void setUpdatingFlag() {
        isUpdatingAvDb = true;
    }

    private void clearUpdatingFlag() {
        isUpdatingAvDb = false;
    }

    /**
     * Fills the scan_percented string with mScanPercent, for example 42, and makes the text
     * visible.
     */
    private void showScanPercent() {

        percentText.setVisibility(View.VISIBLE);
        String perText = getResources().getString(R.string.scan_percented,
                Integer.toString(mScanPercent));
        percentText.setText(perText);
    }

    /**
     * Handles the database button. It first reports an event that depends on scanType and
     * completion; types other than 1 and 2 report nothing. It then acts on the state: it cancels
     * or starts an update while one is needed, closes the screen after a successful update, and
     * otherwise exits through handleBackPress.
     */
    private class UpdateDbClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mIsScanAllDone) {
                if (scanType == 2) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.QUICK_SCAN_DONE_UPDATE_DB);

                } else if (scanType == 1) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.FULL_SCAN_DONE_UPDATE_DB);
                }
                getString(R.string.update_db_state_update);
            } else {
                if (scanType == 2) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.QUICK_SCAN_UPDATE_DB);
                } else if (scanType == 1) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.FULL_SCAN_UPDATE_DB);
                }

            }

            // A tap while an update is marked as running cancels it only when the base class
            // `updating` value is also true. In that case it redraws, shows a cancel toast and
            // clears the flag. Otherwise the tap sets the flag, shows progress and starts the
            // update.
            if (mNeedUpdateAvdb && !isUpdateDbDisplay) {
                updateClickCount = 0;
                if (isUpdatingAvDb) {
                    if (updating) {
                        refreshUi();
                        dbDescText.setText(R.string.update_db_content_default);
                        finishUpdateCheck();
                        Toast.makeText(mContext,
                                R.string.scan_update_av_db_cancel,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    setUpdatingFlag();
                    showDbUpdating();
                    startUpdate();
                }
            } else if (isUpdateDbDisplay) {// Update successfully,or db is
                // already up to date
                if (scanType == 2) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.QUICK_SCAN_UPDATE_DB);
                } else if (scanType == 1) {
                    EventReporter.reportEvent(mContext,
                            ResultCodes.FULL_SCAN_UPDATE_DB);
                }
                finish();
            } else {
                handleBackPress();

            }
        }
    }

    /**
     * Any update marked as running is cancelled before leaving. With mFrom equal to 1 and
     * SlidePanel not alive, the panel is opened and this activity stays open. Otherwise the
     * activity finishes, unless showUpToProDialog opens the rate dialog.
     */
    private void handleBackPress() {
        LogUtils.logVerbose(TAG, "enter ScanResultEmptyActivity keycodeBack()");

        if (isUpdatingAvDb) {
            cancelProcessor();
            showDbUpdateAvailable();
        }

        if (mFrom == 1) {
            if (!SlidePanel.alive) {
                startActivity(new Intent(mContext, SlidePanel.class));
            } else {
                if (!showUpToProDialog(-2)) {
                    finish();
                }
            }
        } else {
            if (!showUpToProDialog(-2)) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer = null;
        }
        // The listener is detached from updateHelper so that its callbacks no longer reach this
        // destroyed activity.
        if (updateHelper != null) {
            updateHelper.setUpdateListener(null);
        }
        // Each animator is ended and stripped of both kinds of listener before its reference is
        // dropped.
        if (mShrinkAnimator != null) {
            mShrinkAnimator.end();
            mShrinkAnimator.removeAllListeners();
            mShrinkAnimator.removeAllUpdateListeners();
            mShrinkAnimator = null;
        }

        if (mAlphaAnimator != null) {
            mAlphaAnimator.end();
            mAlphaAnimator.removeAllListeners();
            mAlphaAnimator.removeAllUpdateListeners();
            mAlphaAnimator = null;
        }
    }

    /**
     * When the user cancels the base class's custom dialog, no update is left marked as running,
     * and the database area is redrawn to match.
     */
    @Override
    public void listenerCustomDialogButtonCancel() {
        clearUpdatingFlag();
        updateDbUi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The database area is refreshed here only when the update helper's own UI is not showing.
        // updateUi then starts an update on every resume.
        if (updateHelper != null && !updateHelper.isShowing()) {
            updateDialogState();
        }

        updateUi();
    }

    /**
     * Unlike updateDbUi, a current database that has not just been updated goes through
     * refreshDbUpdateStatus, which can change mNeedUpdateAvdb. An expired database never shows the
     * updating text here. The method always ends by clearing the updating flag.
     */
    private void updateDialogState() {
        if (mIsScanAllDone) {
            if (ScanCommon.isVirusDBExpiredCheckUserType(mContext)) {
                if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    showDbUpdateAvailable();
                }
            } else {
                if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    refreshDbUpdateStatus();
                }
            }
        } else {
            if (ScanCommon.isVirusDBExpiredCheckUserType(mContext)) {
                if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    showDbUpdateAvailable();
                }
            } else {
                if (isUpdateDbDisplay) {
                    showDbLatest(true);
                } else {
                    refreshDbUpdateStatus();
                }
            }
        }
        clearUpdatingFlag();
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is handled. After a complete scan it may show the rate dialog
        // instead of closing; after a partial scan it always closes.
        if (v.getId() == R.id.finish) {
            if (mIsScanAllDone) {
                if (!showUpToProDialog(-2)) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Unless an update failed, offers the update or shows the db as latest,
     * depending on the member state.
     */
    private void refreshDbUpdateStatus() {
        if (!updateDbFailed) {
            if (!shouldUpdateOnStart && MemberPrefs.isMember(mContext)) {
                mNeedUpdateAvdb = true;
                showDbUpdateAvailable();
            } else {
                mNeedUpdateAvdb = false;
                showDbLatest(false);
            }
        }
    }

    @Override
    public void onDbUpdateFinish() {
        clearUpdatingFlag();
        updateDbUi();
    }

    @Override
    public void onDbUpdateCheck() {
        // The flag is already false inside this branch, so the effect is only a redraw. Nothing
        // happens while an update is marked as running.
        if (!isUpdatingAvDb) {
            clearUpdatingFlag();
            updateDbUi();
        }
    }

    @Override
    public void onDbUpdateStart() {
        clearUpdatingFlag();
        updateDbUi();
    }

    @Override
    public void onDbUpdateProgress() {
        // While an update is running, the updating flag is cleared and the database area redrawn.
        if (isUpdatingAvDb) {
            clearUpdatingFlag();
            updateDbUi();
        }
    }

    /**
     * Setting updateDbFailed makes updateDbUi and refreshDbUpdateStatus leave a current database's
     * area alone, so the failure layout drawn here stays on screen.
     */
    @Override
    public void updateAvDbError() {
        super.updateAvDbError();
        clearUpdatingFlag();
        updateDbFailed = true;
        showDbUpdateFailed();
    }

    /**
     * The views are not redrawn here. Later calls to updateDbUi or updateDialogState read
     * isUpdateDbDisplay and show the finished, latest state, and the next tap on the button closes
     * the screen.
     */
    @Override
    public void updateAvDbSuccess() {
        super.updateAvDbSuccess();

        clearUpdatingFlag();
        isUpdateDbDisplay = true;
        mNeedUpdateAvdb = false;
        Toast.makeText(mContext, R.string.more_virus_db_unexpried_success,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int _keyCode, KeyEvent _event) {
        // The back key mirrors handleBackPress, but returns true to keep the activity when the
        // rate dialog opens. When SlidePanel is started, control leaves the switch and the default
        // back handling runs as well.
        switch (_keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isUpdatingAvDb) {
                    cancelProcessor();
                    showDbUpdateAvailable();
                }

                if (mFrom == 1) {
                    if (!SlidePanel.alive) {
                        startActivity(new Intent(mContext, SlidePanel.class));
                    } else {
                        if (!showUpToProDialog(-2)) {
                            return super.onKeyDown(_keyCode, _event);
                        }
                        // the rate dialog is showing, keep the activity open
                        return true;
                    }
                } else {
                    if (!showUpToProDialog(-2)) {
                        return super.onKeyDown(_keyCode, _event);
                    }
                    // the rate dialog is showing, keep the activity open
                    return true;
                }
        }
        return super.onKeyDown(_keyCode, _event);
    }

    /**
     * The base implementation is not called. This override only marks an update as running, so no
     * progress dialog is shown from here.
     */
    @Override
    public void createProgressDialog(String title, String msg, boolean cancel) {
        setUpdatingFlag();
    }

    @Override
    public void cancelWaitingDialog() {
        super.cancelWaitingDialog();
        clearUpdatingFlag();
    }

    /**
     * The network error layout is drawn last, so it replaces whatever the two redraws before it
     * chose.
     */
    @Override
    public void onNetConnectFail(int _feedbackCode) {
        super.onNetConnectFail(_feedbackCode);
        updateDialogState();
        updateDbUi();
        showDbNetworkError();
    }

    @Override
    public void onNetConnectFinished(String _content) {
        // Redraws only while the base class reports that the activity still exists, so a late
        // response does not touch views that are gone.
        if (isActivityExist) {
            super.onNetConnectFinished(_content);
            updateDialogState();

        }

    }

    @Override
    public void updateProgress(long bytesRead, long contentLength, int done) {
        super.updateProgress(bytesRead, contentLength, done);

        // A zero or negative content length is replaced by 1 to avoid dividing by zero. Example:
        // 512 of 2048 bytes gives 25 percent. With an unknown length, any bytesRead of 1 or more
        // yields at least 100.
        int percent = (int) (bytesRead * 100 / (contentLength > 0 ? contentLength
                : 1));
        if (percent >= 100) {
            if (updateClickCount <= 1) {
                updateClickCount++;
            }
        }
        showDbUpdating();
    }

}

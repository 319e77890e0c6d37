/*
 * Checks whether the antivirus database is out of date as one security report item, and either
 * updates it through the engine or leaves an update action for the user. runScan picks the path
 * from the database state, membership and two switches read at construction. Outside retry mode
 * every outcome ends in publishResult, which stops the one-second timer, sets the result level and
 * notifies the parent item or callback once per check. A non-member's retry loads a rewarded ad,
 * shows a countdown and then the ad, and updates only after a reward. savedStatus keeps the
 * manager's pre-update status so finishing, failing or stopping can restore it.
 */
package com.jallaren.antivirus.securityreport;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;

import app.dialog.ActionDialog;
import app.dialog.VideoCountdownDialog;
import listener.ReportListener;
import com.jallaren.antivirus.util.AppLogger;
import app.core.MemberPrefs;
import ad.events.AdValue;
import ad.events.RewardListener;
import rewarded.RewardInterstitialLoader;
import scan.report.LogDatabase;
import scan.report.ResultCodes;

import java.util.Timer;
import java.util.TimerTask;

public class AvDbUpdateReport extends SecurityReportItem implements ReportListener {
    private boolean needAvDbUpdate;
    /**
     * Set true only by the reward listener; cleared when an ad is requested, fails to load or
     * fails to show. AdDismissRunnable reads it to choose between starting the update and just
     * clearing busy.
     */
    boolean rewardEarned;
    private TextView stateText;
    private ActionDialog updateDialog;
    /**
     * Set by RewardedAdLoadListener once an ad loads; while it is null showRewardedAd does
     * nothing.
     */
    RewardInterstitialLoader rewardedAd;
    private boolean directUpdate;
    private boolean manualFreeUpdate;
    /**
     * Passed to the parent VirusScanReport's refresh in publishResult; each path sets it before
     * publishing.
     */
    private boolean needUpdateAction;
    private boolean updatePending;
    /**
     * Set by startUpdate and consumed by updateList, which then ends the updating state if no
     * update is pending.
     */
    private boolean tariffPending;
    private boolean dialogShown;
    /**
     * Read by publishResult: a non-member's OPTIMIZATION result is added to the manager's list
     * only while this is true.
     */
    private boolean showOptimizeAction;
    /**
     * Set by a retry from the row button or the fail dialog; it changes how progress, success,
     * failure and publishResult behave.
     */
    private boolean retryMode;
    /**
     * Counts timer ticks; only reset() sets it back to 0, and publishResult compares it with
     * getProgressMax.
     */
    private int elapsedSeconds = 0;
    /**
     * Defaults to CHECKFINISH so restoring it is valid even if no update ever saved a status.
     */
    private SecurityReportManager.Seucrity_report_stauts savedStatus;
    private Timer progressTimer;
    private UpdateTimeoutTask progressTask;
    private boolean resultSubmitted = false;
    /**
     * Divisor for the retry progress percentage; while it is 0, any positive progress is shown as
     * 100%.
     */
    private long maxProgress;
    private ActionDialog stopDialog;
    /** What this check has done so far. */
    private final ReportState reportState = new ReportState();

    private static class ReportState {
        boolean updateStarted;
    }

    /**
     * Registers this item as the manager singleton's listener and reads both update switches once;
     * after this only resetState changes them.
     */
    public AvDbUpdateReport(BaseActivity baseActivity, SecurityReportItem securityReportItem, SecurityReportItem.ReportCallback reportCallback, TextView textView) {
        super(baseActivity, securityReportItem, reportCallback);
        this.needAvDbUpdate = false;
        this.rewardEarned = false;
        this.directUpdate = false;
        this.manualFreeUpdate = false;
        this.needUpdateAction = false;
        this.updatePending = false;
        this.tariffPending = false;
        this.dialogShown = false;
        this.showOptimizeAction = true;
        this.retryMode = false;
        this.savedStatus = SecurityReportManager.Seucrity_report_stauts.CHECKFINISH;
        SecurityReportManager.getInstance().setListener(this);
        this.directUpdate = ConfigPrefs.isDirectUpdate(this.context);
        this.manualFreeUpdate = ConfigPrefs.isManualFreeUpdate(this.context);
        this.stateText = textView;
        this.elapsedSeconds = 0;
    }

    /**
     * Puts the report into the updating state: message, progress 0, checking flag and the
     * UPDATE_AVDB manager status.
     */
    private void beginUpdateUi() {
        ReportCallback reportCallback = this.callback;
        reportCallback.showMessage(this.context.getString(R.string.check_updating_avirus_db_alert));
        this.callback.updateProgress(0);
        setChecking(true);
        SecurityReportManager.Seucrity_report_stauts status = SecurityReportManager.getInstance().getStatus();
        SecurityReportManager.Seucrity_report_stauts seucrity_report_stauts = SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB;
        // Saving only when the status is not already UPDATE_AVDB keeps a repeated call from
        // overwriting the pre-update status, which would otherwise be what gets restored.
        if (!status.equals(seucrity_report_stauts)) {
            this.savedStatus = SecurityReportManager.getInstance().getStatus();
        }
        SecurityReportManager.getInstance().setStatus(seucrity_report_stauts);
        this.callback.onItemReady(this);
    }

    /**
     * Only reached from runScan for non-members, and never with both switches on. That case
     * would leave needUpdateAction unchanged.
     */
    private void decideUpdateAction() {
        // With only the manual switch on, an action is offered unless updates are restricted, and
        // showOptimizeAction follows the database state; with either other combination no action
        // is offered.
        if (!this.directUpdate && this.manualFreeUpdate) {
            if (ScanCommon.isUpdateRestricted()) {
                this.needUpdateAction = false;
            } else {
                this.needUpdateAction = true;
                if (ScanCommon.isAvDbNeedUpdate(this.context)) {
                    this.showOptimizeAction = true;
                } else {
                    this.showOptimizeAction = false;
                }
            }
        } else if (!this.directUpdate && !this.manualFreeUpdate) {
            this.needUpdateAction = false;
        } else if (this.directUpdate && !this.manualFreeUpdate) {
            this.needUpdateAction = false;
        }
        publishResult();
    }

    /**
     * Builds the failure dialog once and reuses it; the listener is attached again on every show.
     */
    private void showUpdateFailDialog() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AvDbUpdateReport.this.updateDialog == null) {
                    AvDbUpdateReport avDbUpdateReport = AvDbUpdateReport.this;
                    avDbUpdateReport.updateDialog = new ActionDialog(avDbUpdateReport.activity, AvDbUpdateReport.this.context.getString(R.string.scan_update_avirus_db_dialog_title), AvDbUpdateReport.this.context.getString(R.string.more_network_connect_fail), AvDbUpdateReport.this.context.getString(R.string.more_label_cancel), AvDbUpdateReport.this.context.getString(R.string.more_label_try_again));
                }
                if (AvDbUpdateReport.this.updateDialog != null) {
                    AvDbUpdateReport.this.updateDialog.setButtonListeners(new UpdateFailDialogListener());
                    AvDbUpdateReport.this.updateDialog.show();
                }
            }
        });
    }

    /**
     * Success stores the ad on this report through RewardedAdLoadListener; failure clears the busy
     * state.
     */
    private void requestRewardedAd() {
        RewardInterstitialLoader.load(new AdRequest.Builder("ca-app-pub-0000000000000000/0000000000").build(), new RewardedAdLoadListener(this));
    }

    /**
     * Asks the engine whether the library still needs an update, stores the answer as a
     * preference, then reports success in every case.
     */
    private void checkVirusDbVersion() {
        AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate aVLCheckUpdate) {
                // A null result leaves the stored flag as it was, but success is still reported
                // below.
                if (aVLCheckUpdate != null) {
                    NQSPFManager.getInstance(CrashApplication.getInstance()).jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, aVLCheckUpdate.virusLibUpdate == 1);
                }
                AvDbUpdateReport.this.onUpdateSuccess();
            }
        });
    }

    /**
     * Reached after a rewarded ad is dismissed with a reward, or directly for members in
     * onUpdateCheckEnd.
     */
    void startUpdate(int mode) {
        this.needUpdateAction = false;
        // Lets updateList end the updating state later if no update is pending.
        this.tariffPending = true;
        beginUpdateUi();
        reportState.updateStarted = true;
        performVirusDbUpdate();
    }

    /**
     * Stops any running engine update, then starts a fresh one 500 ms later.
     */
    private void performVirusDbUpdate() {
        AVLEngine.stopUpdate();
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AVLEngine.update(new AVLUpdateCallback() {
                    @Override
                    public void updateStart() {
                    }

                    @Override
                    public void updateProgress(int progress) {
                        // Integer division scales the engine's value, so 75 becomes 7 and 9
                        // becomes 0.
                        AvDbUpdateReport.this.onUpdateProgress(progress / 10);
                    }

                    @Override
                    public void updateEnd(int result) {
                        // A negative result is a failure. Any result of 0 or more stores the new
                        // database version. A positive result also rechecks the version, and that
                        // check's end callback reports success; a result of 0 reports success here.
                        if (result >= 0) {
                            CommonMethod.saveVirusDbVersion(CrashApplication.getInstance(), AVLEngine.getVirusDatabaseVersion());
                            if (result > 0) {
                                AvDbUpdateReport.this.checkVirusDbVersion();
                            } else {
                                AvDbUpdateReport.this.onUpdateSuccess();
                            }
                        } else {
                            AvDbUpdateReport.this.onUpdateFailed();
                        }
                    }
                });
            }
        }, 500L);
    }

    /**
     * The path for members, or when both switches are on: a timeout timer runs next to the engine
     * update.
     */
    private void startUpdateWithTimer() {
        Timer timer = new Timer();
        this.progressTimer = timer;
        this.progressTask = new UpdateTimeoutTask();
        // First tick after 1 ms, then every 1000 ms on the Timer's own thread; from 0, the
        // eleventh tick calls publishResult, about ten seconds in.
        timer.scheduleAtFixedRate(new UpdateTimeoutTask(), 1L, 1000L);
        ReportCallback reportCallback = this.callback;
        reportCallback.showMessage(this.context.getString(R.string.check_updating_avirus_db_alert));
        performVirusDbUpdate();
    }

    /**
     * Shows the ad only when consent allows ad requests and an ad has loaded; otherwise the call
     * does nothing.
     */
    public void showRewardedAd() {
        if (AdConsentHelper.isReadyForAdRequest() && this.rewardedAd != null) {
            this.rewardedAd.show(this.activity, new RewardListener() {
                @Override
                public void onUserEarnedReward(AdValue earnedReward) {
                    AppLogger.log("BilllingActivity", "onUserEarnedReward");
                    AvDbUpdateReport.this.rewardEarned = true;
                }
            });
        }
    }

    /**
     * Failure handling depends on mode: a retry restores the saved status and offers a try-again
     * dialog without publishing, while a first check publishes a result.
     */
    public void onUpdateFailed() {
        LogUtils.logVerbose("AntiVirusCheckVersionReport", "updateAVDBFail");
        LogDatabase.saveEvent(122, "", this.activity.getFilesDir().getPath());
        this.updatePending = false;
        setChecking(false);
        if (this.retryMode) {
            this.callback.setTotal(0);
            SecurityReportManager.getInstance().setStatus(this.savedStatus);
            ReportCallback reportCallback = this.callback;
            reportCallback.showMessage(this.context.getString(R.string.scan_update_fail_avirus_db_alert));
            this.callback.onItemReady(this);
            showUpdateFailDialog();
            return;
        }
        // After a failed automatic update, members get an update action and non-members do not.
        if (MemberPrefs.isMember(this.context)) {
            this.needUpdateAction = true;
        } else {
            this.needUpdateAction = false;
        }
        publishResult();
    }

    @Override
    public int getScoreDeduction() {
        return 20;
    }

    /**
     * Both paths clear the checking flag and show the success message first.
     */
    public void onUpdateSuccess() {
        LogUtils.logVerbose("AntiVirusCheckVersionReport", "updateAVDBSuccess");
        EventReporter.sendEvent(this.context, ResultCodes.AV_DB_UPDATED);
        LogDatabase.saveEvent(121, "", this.activity.getFilesDir().getPath());
        this.updatePending = false;
        setChecking(false);
        ReportCallback reportCallback = this.callback;
        reportCallback.showMessage(this.context.getString(R.string.scan_update_succsess_avirus_db_alert));
        // A retry recomputes the level from the now current database and restores the saved status
        // without going through publishResult.
        if (this.retryMode) {
            setResultLevel(computeResultLevel());
            this.callback.setTotal(0);
            this.callback.onItemReady(this);
            SecurityReportManager.getInstance().setStatus(this.savedStatus);
        } else {
            this.needUpdateAction = true;
            publishResult();
        }
        AnalyticsTracker.trackEvent("CheckUp", "Upgrade Click", "Update Success", 50.0d);
    }

    /**
     * Cases: database current gives an action and SECURITY; out of date for a member, or with both
     * switches on, runs the timed update; any other non-member goes to decideUpdateAction.
     */
    @Override
    public void runScan() {
        boolean needUpdate = ScanCommon.isAvDbNeedUpdate(this.context);
        this.needAvDbUpdate = needUpdate;
        LogUtils.logVerbose("AntiVirusCheckVersionReport", "is need update av db : " + needUpdate);
        if (this.needAvDbUpdate) {
            LogUtils.logVerbose("AntiVirusCheckVersionReport", "isManualFreeUpdate : " + this.manualFreeUpdate + " isDircretUpdate :" + this.directUpdate);
            LogUtils.logVerbose("AntiVirusCheckVersionReport", "is memeber : " + MemberPrefs.isMember(this.context));
            if ((this.manualFreeUpdate && this.directUpdate) || MemberPrefs.isMember(this.context)) {
                startUpdateWithTimer();
                return;
            } else {
                decideUpdateAction();
                return;
            }
        }
        this.needUpdateAction = true;
        publishResult();
    }

    /**
     * Members update at once. Non-members start loading an ad while a countdown dialog is shown,
     * and the ad is shown when the dialog closes; if no ad has loaded by then, nothing is shown.
     */
    public void onUpdateCheckEnd() {
        this.dialogShown = false;
        Log.e("TAGAAA", "updateCheckEnd: 3");
        if (MemberPrefs.isMember(this.context)) {
            startUpdate(0);
            return;
        }
        AppLogger.log("BilllingActivity", "Three");
        loadAdWhenReady();
        new VideoCountdownDialog(this.activity, new VideoCountdownDialog.DismissListener() {
            @Override
            public void onDismiss() {
                AppLogger.log("BilllingActivity", "onDismiss");
                AvDbUpdateReport.this.showRewardedAd();
            }
        }).show();
    }

    @Override
    public void clean() {
        setChecking(true);
    }

    /**
     * Progress is ignored outside retry mode; in retry mode it updates the message, the state
     * label on the UI thread and the callback's progress.
     */
    public void onUpdateProgress(long progress) {
        if (this.retryMode) {
            long max = this.maxProgress;
            if (max != 0) {
                this.callback.showMessage(this.activity.getString(R.string.check_virus_db_unexpried_progress_alert, new Object[]{(((int) (progress / this.maxProgress)) * 100) + "%"}));
            } else if (progress > max) {
                ReportCallback reportCallback = this.callback;
                BaseActivity baseActivity = this.activity;
                reportCallback.showMessage(baseActivity.getString(R.string.check_virus_db_unexpried_progress_alert, new Object[]{"100%"}));
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AvDbUpdateReport.this.stateText.setText(AvDbUpdateReport.this.activity.getString(R.string.update_db_stateing));
                }
            });
            this.callback.updateProgress((int) progress);
        }
    }

    /**
     * Reads the database state on each call, so after a successful update it returns SECURITY.
     */
    @Override
    public SecurityReportIntface.Report_result_level computeResultLevel() {
        if (!ScanCommon.isAvDbNeedUpdate(this.context)) {
            return SecurityReportIntface.Report_result_level.SECURITY;
        }
        return SecurityReportIntface.Report_result_level.OPTIMIZATION;
    }

    /**
     * Both switches end up false rather than reread from ConfigPrefs, and rewardEarned,
     * tariffPending, savedStatus and resultSubmitted are left as they are.
     */
    private void resetState() {
        this.needAvDbUpdate = false;
        this.directUpdate = false;
        this.manualFreeUpdate = false;
        this.needUpdateAction = false;
        this.updatePending = false;
        this.dialogShown = false;
        this.showOptimizeAction = true;
        this.retryMode = false;
    }

    /**
     * Enters retry mode and then takes the same path as the end of a version check.
     */
    public void onRetryClicked() {
        this.retryMode = true;
        this.updatePending = false;
        onUpdateCheckEnd();
    }

    /**
     * Can run on the Timer thread, on an engine callback or on the UI thread, which is why the
     * list update below is posted to the UI thread.
     */
    @Override
    public void publishResult() {
        // True once ten or more ticks have passed; with 11 ticks the value passed on is -1.
        if (getProgressMax() - this.elapsedSeconds <= 0) {
            onUpdateProgress(getProgressMax() - this.elapsedSeconds);
        }
        // Cancelling from inside a running timer task is allowed and makes that run the last one.
        Timer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = this.progressTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A retry forces SECURITY, restores the status and notifies at once; a first check takes
        // the level from the database state.
        if (this.retryMode) {
            setResultLevel(SecurityReportIntface.Report_result_level.SECURITY);
            SecurityReportManager.getInstance().setStatus(this.savedStatus);
            this.callback.onItemReady(this);
        } else {
            setResultLevel(computeResultLevel());
        }
        SecurityReportIntface.Report_result_level resultLevel = getResultLevel();
        SecurityReportIntface.Report_result_level report_result_level = SecurityReportIntface.Report_result_level.OPTIMIZATION;
        // An OPTIMIZATION result stays only for non-members with showOptimizeAction set; otherwise
        // it is lowered to SECURITY. Either way the callback hears of the item.
        if (resultLevel.equals(report_result_level)) {
            if (!MemberPrefs.isMember(this.context) && this.showOptimizeAction) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SecurityReportManager.getInstance().addItem(AvDbUpdateReport.this);
                    }
                });
            } else {
                setResultLevel(SecurityReportIntface.Report_result_level.SECURITY);
            }
            this.callback.onItemReady(this);
        }
        // resultSubmitted lets the parent be refreshed only once per check, and only when the
        // parent has id 8. startCheck clears the flag. Without a parent, onCheckFinished also runs
        // only once per check.
        SecurityReportItem securityReportItem = this.parentItem;
        if (securityReportItem != null) {
            if (!this.resultSubmitted && securityReportItem.getItemId() == 8) {
                ((VirusScanReport) this.parentItem).refresh(this.needUpdateAction);
            }
        } else if (!this.resultSubmitted) {
            this.callback.onCheckFinished();
        }
        this.resultSubmitted = true;
    }

    /**
     * Stops the timer before the base reset so no further tick is scheduled to call publishResult
     * on a reset item.
     */
    @Override
    public void reset() {
        resetState();
        Timer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = this.progressTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        this.elapsedSeconds = 0;
        super.reset();
    }

    /**
     * A SECURITY row shows black success text. Any other level shows red text and an update
     * button, which looks enabled only while the manager is neither CHECKING nor SOLVING.
     */
    @Override
    public View bindView(View view) {
        View bindView = super.bindView(view);
        SecurityReportItem.ViewHolder holder = (SecurityReportItem.ViewHolder) bindView.getTag();
        if (getResultLevel().equals(SecurityReportIntface.Report_result_level.SECURITY)) {
            holder.title.setTextColor(Color.BLACK);
            holder.title.setText(R.string.scan_update_succsess_avirus_db_alert);
        } else {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.nq_ba231d));
            holder.title.setText(R.string.check_virus_db_expried_danger_text);
            holder.button.setVisibility(View.VISIBLE);
            if (!SecurityReportManager.getInstance().getStatus().equals(SecurityReportManager.Seucrity_report_stauts.CHECKING) && !SecurityReportManager.getInstance().getStatus().equals(SecurityReportManager.Seucrity_report_stauts.SOLVING)) {
                holder.button.setBackgroundResource(R.drawable.button_report_update_avdb_sel);
            } else {
                holder.button.setBackgroundResource(R.drawable.button_update_unable);
            }
            // The click handler itself also ignores clicks unless the status is CHECKFINISH or
            // SOLVEFINISH.
            holder.button.setOnClickListener(new RetryClickListener());
            holder.button.setText(R.string.check_just_update_avdb_button_text);
        }
        return bindView;
    }

    @Override
    public int getItemId() {
        return 7;
    }

    /**
     * While updating, the row's button offers to cancel by opening the stop dialog.
     */
    @Override
    public View bindProgressView(View view) {
        View bindProgressView = super.bindProgressView(view);
        SecurityReportItem.ViewHolder holder = (SecurityReportItem.ViewHolder) bindProgressView.getTag();
        holder.title.setTextColor(this.context.getResources().getColor(R.color.nq_ff000000));
        holder.title.setText(R.string.check_updating_avirus_db_alert);
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setText(R.string.more_cancel_update_av_db);
        holder.button.setOnClickListener(new StopDialogOpenListener());
        return bindProgressView;
    }

    /**
     * Ten matches the tick limit used by publishResult and UpdateTimeoutTask.
     */
    @Override
    public int getProgressMax() {
        return 10;
    }

    @Override
    public String getReadyText() {
        return this.context.getString(R.string.check_aviurs_dbversion_alert);
    }

    @Override
    public View bindClearedView(View view) {
        View bindClearedView = super.bindClearedView(view);
        ((SecurityReportItem.ViewHolder) bindClearedView.getTag()).title.setText(R.string.check_virus_db_unexpried_text);
        return bindClearedView;
    }

    @Override
    public void updateList() {
        // Runs only after startUpdate set tariffPending while no update is pending; it clears the
        // flag so this happens once per startUpdate.
        if (!this.updatePending && this.tariffPending) {
            LogUtils.logVerbose("AntiVirusCheckVersionReport", "user cannot pay tariff ,return securityreport page ,now stop updating status");
            this.tariffPending = false;
            setChecking(false);
            SecurityReportManager.getInstance().setStatus(this.savedStatus);
            computeResultLevel();
            ReportCallback reportCallback = this.callback;
            reportCallback.showMessage(this.context.getString(R.string.check_stop_update_av_db_desc));
        }
    }

    @Override
    public void startCheck() {
        // Clearing the flag lets publishResult notify the parent or callback again for this new
        // check.
        this.resultSubmitted = false;
        this.callback.showMessage(getReadyText());
        // runScan is posted to the UI thread, so the scan starts after the ready message is shown.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AvDbUpdateReport.this.runScan();
            }
        });
    }

    /**
     * Cleaning is handed to the parent item when there is one; otherwise the callback is told it
     * has finished.
     */
    @Override
    public void startClean() {
        setChecking(false);
        SecurityReportItem securityReportItem = this.parentItem;
        if (securityReportItem != null) {
            securityReportItem.startClean();
        } else {
            this.callback.onCleanFinished();
        }
    }

    /**
     * Clears any earlier reward, then defers the request until the consent helper reports that ads
     * may be requested.
     */
    public void loadAdWhenReady() {
        this.rewardEarned = false;
        AdConsentHelper.runWhenReadyForAdRequest(new Runnable() {
            @Override
            public final void run() {
                AvDbUpdateReport.this.requestRewardedAd();
            }
        });
    }

    private class RetryClickListener implements View.OnClickListener {
        private RetryClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks while a check or solve is in progress, so a retry cannot start over a
            // running one.
            if (!SecurityReportManager.getInstance().getStatus().equals(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH) && !SecurityReportManager.getInstance().getStatus().equals(SecurityReportManager.Seucrity_report_stauts.SOLVEFINISH)) {
                return;
            }
            EventReporter.sendEventId(AvDbUpdateReport.this.context, "61004");
            EventReporter.sendEvent(AvDbUpdateReport.this.context, ResultCodes.AV_DB_UPDATE_CLICKED);
            AvDbUpdateReport.this.onRetryClicked();
        }
    }

    private class UpdateFailDialogListener implements View.OnClickListener {
        private UpdateFailDialogListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Cancel restores the saved status and shows the failure text; try again returns to
            // the updating state and reruns the retry path.
            if (id == R.id.left_button) {
                AvDbUpdateReport.this.setChecking(false);
                SecurityReportManager.getInstance().setStatus(AvDbUpdateReport.this.savedStatus);
                AvDbUpdateReport.this.computeResultLevel();
                ReportCallback reportCallback = AvDbUpdateReport.this.callback;
                reportCallback.showMessage(AvDbUpdateReport.this.context.getString(R.string.scan_update_fail_avirus_db_alert));
                AvDbUpdateReport.this.callback.onItemReady(AvDbUpdateReport.this);
            } else if (id == R.id.right_button) {
                ReportCallback reportCallback2 = AvDbUpdateReport.this.callback;
                reportCallback2.showMessage(AvDbUpdateReport.this.context.getString(R.string.check_updating_avirus_db_alert));
                AvDbUpdateReport.this.callback.updateProgress(0);
                AvDbUpdateReport.this.setChecking(true);
                AvDbUpdateReport.this.callback.onItemReady(AvDbUpdateReport.this);
                AvDbUpdateReport.this.retryMode = true;
                AvDbUpdateReport.this.onUpdateCheckEnd();
            }
            // Both buttons close the dialog, including any other view id.
            AvDbUpdateReport.this.updateDialog.dismiss();
        }
    }

    // Ends the check once more than ten ticks have passed.
    private class UpdateTimeoutTask extends TimerTask {
        private UpdateTimeoutTask() {
        }

        @Override
        public void run() {
            // Runs on the Timer thread: ticks 1 to 10 pass 1 to updateProgress, and tick 11
            // publishes the result.
            AvDbUpdateReport.this.elapsedSeconds++;
            LogUtils.logVerbose("AntiVirusCheckVersionReport", "time is : " + AvDbUpdateReport.this.elapsedSeconds);
            if (AvDbUpdateReport.this.elapsedSeconds > 10) {
                AvDbUpdateReport.this.publishResult();
            } else {
                AvDbUpdateReport.this.callback.updateProgress(1);
            }
        }
    }

    private class StopDialogClickListener implements View.OnClickListener {
        private StopDialogClickListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the exit button stops the update; cancel just closes the dialog.
            if (id != R.id.left_button && id == R.id.right_button) {
                AVLEngine.stopUpdate();
                // Cancelling the timer keeps later ticks from publishing a result for the stopped
                // update.
                if (AvDbUpdateReport.this.progressTimer != null) {
                    AvDbUpdateReport.this.progressTimer.cancel();
                }
                AvDbUpdateReport.this.callback.updateProgress(0);
                AvDbUpdateReport.this.setChecking(false);
                ReportCallback reportCallback = AvDbUpdateReport.this.callback;
                reportCallback.showMessage(AvDbUpdateReport.this.activity.getString(R.string.check_stop_update_av_db_desc));
                SecurityReportManager.getInstance().setStatus(AvDbUpdateReport.this.savedStatus);
                AvDbUpdateReport.this.callback.onItemReady(AvDbUpdateReport.this);
                Toast.makeText(AvDbUpdateReport.this.activity, R.string.check_stop_update_av_db_desc, Toast.LENGTH_SHORT).show();
            }
            AvDbUpdateReport.this.stopDialog.dismiss();
        }
    }

    private class StopDialogOpenListener implements View.OnClickListener {
        private StopDialogOpenListener() {
        }

        @Override
        public void onClick(View view) {
            AvDbUpdateReport.this.showStopUpdateDialog();
        }
    }

    /**
     * The dialog and its listener are created once on first use; each call shows it on the UI
     * thread.
     */
    public void showStopUpdateDialog() {
        if (this.stopDialog == null) {
            AvDbUpdateReport avDbUpdateReport = AvDbUpdateReport.this;
            avDbUpdateReport.stopDialog = new ActionDialog(avDbUpdateReport.activity, avDbUpdateReport.context.getString(R.string.scan_update_avirus_db_dialog_title), AvDbUpdateReport.this.context.getString(R.string.check_stop_update_av_db_dialog_content), AvDbUpdateReport.this.context.getString(R.string.more_label_cancel), AvDbUpdateReport.this.context.getString(R.string.more_dialog_btn_net_exit));
            this.stopDialog.setButtonListeners(new StopDialogClickListener());
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AvDbUpdateReport.this.stopDialog.show();
            }
        });
    }
}

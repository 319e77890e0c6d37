/*
 * Runs a device security checkup screen. It starts a check when its view is created, refreshes a
 * list of report items and a safety score as the shared SecurityReportManager singleton reports
 * progress, and then offers optimize, upgrade or update actions based on the result. Background
 * callbacks such as onItemReady, updateProgress, setTotal, showMessage, onCheckFinished and
 * onCleanFinished post their UI work to the activity's UI thread and skip it once isActive fails.
 * The manager's status (CHECKING, CHECKFINISH, SOLVING, SOLVEFINISH, UPDATE_AVDB) decides what the
 * option button, the back key and the score text do. After the check finishes, a Timer fills the
 * progress bar, and cancel or finishCheck resets the manager and adapter and tells the
 * ReportCallback.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.library.ad.AdBanner;
import app.core.MemberPrefs;
import app.dialog.ActionDialog;
import com.jallaren.antivirus.scan.ScanCommon;
import ui.home.BaseReportFragment;
import ui.home.SecurityReportTracker;
import scan.report.LogDatabase;
import scan.report.ResultCodes;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melrelix.antivirus20.R;

import anim.AnimationHelper;
import com.jallaren.antivirus.util.AndroidVersion;
import login.LoginLauncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityReportFragment extends BaseReportFragment implements SecurityReportItem.ReportListener, AdapterView.OnItemClickListener {
    public boolean unusedFlag = false;
    /**
     * Set in showResultState and never cleared here, so the virus database update check runs at
     * most once per fragment instance.
     */
    public boolean updateChecked = false;
    private TextView progressDesc;
    private ViewGroup optButton;
    private ImageView optIconView;
    private TextView optTextView;
    private TextView scoreCountView;
    private LinearLayout adContainer;
    private ProgressBar progressBar;
    private SecurityReportManager reportManager;
    /**
     * Current safety score shown through buildScoreText; startCheck sets it to 100, and
     * onItemReady, computeScore and refreshScoreView read or replace it.
     */
    private int score = 0;
    private ReportCallback reportCallback;
    private SynchronousListView reportList;
    private ViewGroup titleBar;
    private ViewGroup optContainer;
    private SecurityReportAdapter reportAdapter;
    private AnimationHelper animationHelper;
    private ActionDialog updateDialog;
    /**
     * Timer created by startProgress; cancel and onDestroyView stop it so its ticks stop posting
     * progress work.
     */
    private Timer progressTimer;

    /**
     * While true, onItemReady keeps the score text as it is; OptimizeClickListener and setBusy set
     * it.
     */
    public boolean scoreFrozen = false;

    /**
     * True between onStop and onResume; the update check callback drops its result while it is
     * set.
     */
    public boolean stopped = false;

    /**
     * Host notifications: cancel follows a finished or cancelled check, and onStatusChanged is
     * always passed null by this class.
     */
    public interface ReportCallback {
        void cancel();

        void onStatusChanged(SecurityReportManager.Seucrity_report_stauts status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.security_report_layout, container, false);
    }

    /**
     * Cancels the timer before resetting the singleton manager, because the manager outlives this
     * view and would otherwise keep this check's state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        reportManager.reset();
        reportAdapter.clearItems();
        reportAdapter = null;
        animationHelper = null;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SecurityReportItem item = (SecurityReportItem) parent.getAdapter().getItem(position);
        item.openResultPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose("SecurityReport", "onResume");
        stopped = false;
        if (reportManager.hasReported) {
            SecurityReportItem item = reportManager.findItemByType(8);
            if (item != null) {
                item.updateList();
            }
            item = reportManager.findItemByType(9);
            if (item != null) {
                item.updateList();
            }
            item = reportManager.findItemByType(7);
            if (item != null) {
                item.updateList();
            }
            item = reportManager.findItemByType(6);
            if (item != null) {
                item.updateList();
            }
            // onResume runs on the UI thread, so runOnUiThread inside onItemReady runs at once
            // while hasReported is still true, and refreshScoreView runs as well. The item passed
            // is the type 6 result or null and is only logged.
            onItemReady(item);
            reportManager.hasReported = false;
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
        // Same singleton as reportManager; marks that the items must be refreshed on the next
        // onResume.
        SecurityReportManager.getInstance().hasReported = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        reportManager = SecurityReportManager.getInstance();
        animationHelper = new AnimationHelper(activity);
        titleBar = view.findViewById(R.id.security_report_title);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        progressDesc = view.findViewById(R.id.progressDesc);
        optContainer = view.findViewById(R.id.onekey_opt);
        optTextView = view.findViewById(R.id.onekey_opt_text);
        optIconView = view.findViewById(R.id.onekey_opt_icon);
        optButton = view.findViewById(R.id.onekey_opt_btn);
        // Tag -1 marks the default button style and -256 the non-member upgrade style;
        // refreshOptButtonState reads it to choose backgrounds.
        optButton.setTag(-1);

        scoreCountView = view.findViewById(R.id.scoreCountView);
        adContainer = view.findViewById(R.id.ad_container);

        reportList = view.findViewById(R.id.report_list);
        reportList.setOnItemClickListener(this);
        reportAdapter = new SecurityReportAdapter();
        reportList.setAdapter(reportAdapter);

        // The status must be CHECKING before the check starts, so that the back key ends the check
        // through finishCheck.
        reportManager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKING);

        startCheck();

        scoreFrozen = false;

        AdBanner banner = new AdBanner("15");
        adContainer.removeAllViews();
        // The banner is requested only when ads are enabled and after the consent helper reports
        // readiness.
        if (MemberPrefs.isAdEnabled()) {
            AdConsentHelper.runWhenReadyForAdRequest(() -> {
                loadAd(banner);
            });
        }
    }

    public void animateHeaderIn() {
        animationHelper.playTogether(new ObjectAnimator[]{animationHelper.animateHeader(progressDesc, 150, 100, null),
                animationHelper.animateHeader(optContainer, 150, 200, null)
        });
    }

    /**
     * The last animation's ScoreAnimatorListener calls startScoreCount when it ends, so the score
     * count starts only after the description has appeared.
     */
    public void animateListIn() {
        animationHelper.playTogether(new ObjectAnimator[]{animationHelper.animateListAppear(reportList, 350, 600, new ViewAnimatorListener(reportList)),
                animationHelper.animateAppear(optContainer, 350, 650, new ViewAnimatorListener(optContainer)),
                animationHelper.animateAppear(progressDesc, 350, 750, new ScoreAnimatorListener(progressDesc))
        });
    }

    /**
     * Uses the red title shade and header colour when the manager holds any danger items, and the
     * transparent title with the default header colour otherwise.
     */
    private void applyTitleBackground() {
        if (reportManager.dangerCount > 0) {
            titleBar.setBackgroundResource(R.drawable.backg_nqshade_red);
            headerView.setBackgroundColor(activity.getResources().getColor(R.color.nq_943523));
        } else {
            titleBar.setBackgroundColor(activity.getResources().getColor(R.color.nq_00000000));
            headerView.setBackgroundColor(activity.getResources().getColor(R.color.nq_473a62));
        }
    }

    public void animateListOut() {
        animationHelper.playTogether(new ObjectAnimator[]{
                animationHelper.animateDisappear(reportList, 200, 0, null)
        });
    }

    public void startScoreCount() {
        reportManager.showReport(activity, this, scoreCountView);
    }

    /**
     * Called from OptimizeClickListener. It records the start time that buildReportArgs later
     * turns into elapsed seconds, and it disables the button and list clicks until onCleanFinished
     * enables them again.
     */
    private void beginScan()  {
        if(!isActive(this))
            return;
        reportManager.startTime = System.currentTimeMillis();
        optButton.setClickable(false);

        LogDatabase.saveEvent(29, "", activity.getFilesDir().getPath());

        progressBar.setVisibility(View.VISIBLE);

        reportList.setOnItemClickListener(null);

        startScanTask();
    }

    /**
     * Logs the event on the calling thread, then on the UI thread resets the bar, sets SOLVEFINISH
     * and enables clicks again. refreshScoreView then shows the result state because the status is
     * SOLVEFINISH.
     */
    public void onCleanFinished() {
        EventReporter.logEvent(activity, "61006");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isActive(SecurityReportFragment.this))
                    return;
                EventReporter.logResult(activity,ResultCodes.RESULT_CODE_LOWER_Q, buildReportArgs());
                updateProgress(0);
                reportManager.setStatus(SecurityReportManager.Seucrity_report_stauts.SOLVEFINISH);
                if (reportCallback != null) {
                    reportCallback.onStatusChanged(null);
                }
                optButton.setClickable(true);
                reportList.setOnItemClickListener(SecurityReportFragment.this);
                refreshScoreView();
            }
        });
    }

    private void startScanTask() {
        reportManager.startSolving(activity);
    }

    /**
     * Reached through the back key while CHECKING. computeScore runs before resetState, because
     * resetState clears the adapter and resets the manager whose items and dangerCount
     * computeScore reads. The logged value is elapsed milliseconds.
     */
    private void finishCheck() {
        if(!isActive(this))
           return;

        reportManager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH);

        SecurityReportTracker.finish();

        EventReporter.logResult(activity,ResultCodes.RESULT_CODE_LOWER_M,
                new String[]{String.valueOf(System.currentTimeMillis() - reportManager.startTime)});
        computeScore();
        resetState();
        if (reportCallback != null) {
            reportCallback.cancel();
        }
    }

    public void resetState() {
        reportAdapter.clearItems();
        reportManager.reset();
        titleBar.setBackgroundColor(activity.getResources().getColor(R.color.nq_00000000));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * SOLVEFINISH always shows the result state. CHECKFINISH offers optimization unless the score
     * is 100 or equals 100 minus the type 7 item's progress max. For example, with a progress max
     * of 10 and a score of 90, the result state is shown instead of the optimize button.
     */
    public void refreshScoreView() {
        if (reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.SOLVEFINISH)) {
            progressBar.setVisibility(View.INVISIBLE);
            showResultState();
        } else if (reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH)) {
            AvDbUpdateReport report = (AvDbUpdateReport) reportManager.findItemByType(7);
            if (score != 100 && (report == null || score != (100 - report.getProgressMax()))) {
                optTextView.setText(R.string.check_onke_key_optimization_title);
                optIconView.setImageResource(R.drawable.onekey_optimization_icon);
                optButton.setOnClickListener(new OptimizeClickListener());
            } else {
                showResultState();
            }
        }
        // Description bands: 50 or less shows alert 1, 51 to 80 shows no text, 81 to 99 shows
        // alert 3, and exactly 100 unfreezes the score and picks the member or non-member text.
        if (score <= 50) {
            progressDesc.setText(R.string.check_result_alert_text1);
        } else if (score > 50 && score <= 80) {
            progressDesc.setText("");
        } else if (score > 80 && score < 100) {
            progressDesc.setText(R.string.check_result_alert_text3);
        } else if (score == 100) {
            setBusy(false);
            LogUtils.logVerbose("SecurityReport", "onekeyOptButton R.string.check_opt_result_text_unmenber");
            if (!MemberPrefs.isMember(activity)) {
                progressDesc.setText(R.string.check_result_alert_text5);
            } else {
                progressDesc.setText(R.string.check_result_alert_text4);
            }
        }
    }

    /**
     * During UPDATE_AVDB the button takes its disabled look for tag -1 or -256; otherwise it gets
     * the enabled look. For tag -1 the text colour depends on whether the check is finished. Any
     * other tag leaves the button unchanged.
     */
    private void refreshOptButtonState() {
        /** AVDB update **/
        if (reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
            int tag = (int) optButton.getTag();
            switch (tag) {
                case -1:
                    optButton.setBackgroundResource(R.drawable.btn_optimization_unable);
                    optIconView.setAlpha(175);
                    optTextView.setTextColor(activity.getResources().getColor(R.color.nq_696278));
                    break;
                default:
                    break;
                case -256:
                    optButton.setBackgroundResource(R.drawable.button_update_yellow_unable);
                    break;
            }
        } else {
            int tag = (int) optButton.getTag();
            switch (tag) {
                case -1:
                    optButton.setBackgroundResource(R.drawable.onekey_check_button_selector);
                    optIconView.setAlpha(255);
                    if (reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH)) {
                        optTextView.setTextColor(activity.getResources().getColor(R.color.nq_ff000000));
                    } else {
                        optTextView.setTextColor(activity.getResources().getColor(R.color.nq_9c93ad));
                    }
                    break;
                case -256:
                    optButton.setBackgroundResource(R.drawable.button_strong_circle_sel);
                    break;
                default:
                    break;
            }
        }
    }

    public void setReportCallback(ReportCallback callback) {
        reportCallback = callback;
    }

    /**
     * Puts the UI into its checking state: the button cancels the check, the score reads 100, list
     * clicks are off, and the bar is visible with max 0 until setTotal supplies a total.
     */
    public void startCheck() {
        EventReporter.logResult(activity, ResultCodes.RESULT_CODE_LOWER_K);
        optIconView.setImageResource(R.drawable.onekey_cancel_checking_icon);
        optTextView.setText(R.string.more_log_security_report_cancel);
        optTextView.setTextColor(activity.getResources().getColor(R.color.nq_9c93ad));
        progressDesc.setText(R.string.check_ready_check_alert_text);

        score = 100;
        scoreCountView.setText(buildScoreText(100));

        reportList.setOnItemClickListener(null);
        optButton.setOnClickListener(new CancelCheckClickListener());
        optButton.setBackgroundResource(R.drawable.onekey_check_button_selector);
        optButton.setTag(-1);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(0);
        ConfigPrefs.setFlag(activity, true);
        animationHelper.reset();
    }

    /**
     * The timer is cancelled before the isActive test, so it stops even when the fragment is no
     * longer active. The saved score is the value computeScore falls back to when a later check
     * finds no danger items.
     */
    public void cancel() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if(!isActive(this))
            return;
        SpfSettings.setLastExaminationFraction(context, score);

        SecurityReportTracker.finish();

        resetState();
        if (reportCallback != null) {
            reportCallback.cancel();
        }
    }

    /**
     * Non-members get the upgrade style (tag -256), and a click opens the login screen through
     * NetworkRetryClickListener. Members get the finished style (tag -1), and a click cancels.
     * After the first call, later calls only restyle the button.
     */
    private void showResultState() {
        if (!MemberPrefs.isMember(activity)) {
            progressDesc.setText(R.string.check_result_alert_text5);
            progressDesc.requestFocus();
            optIconView.setImageResource(R.drawable.icon_button_optimization1);
            optButton.setBackgroundResource(R.drawable.button_strong_circle_sel);
            optButton.setOnClickListener(new NetworkRetryClickListener());
            optTextView.setText(R.string.check_opt_result_text_unmenber);
            optTextView.setTextColor(activity.getResources().getColor(R.color.nq_984c00));
            optButton.setTag(-256);
        } else {
            progressDesc.setText(R.string.check_result_alert_text4);
            progressDesc.requestFocus();
            optButton.setBackgroundResource(R.drawable.onekey_check_button_selector);
            optButton.setTag(-1);
            optIconView.setImageResource(R.drawable.onekey_optimization_icon);
            optTextView.setText(R.string.check_opt_result_text_finish);
            optTextView.setTextColor(activity.getResources().getColor(R.color.nq_ff000000));
            optButton.setOnClickListener(new CancelOptimizeClickListener());
        }
        if (updateChecked)
            return;
        updateChecked = true;
        checkVirusDbUpdate();
    }

    @Override
    public void onItemReady(final SecurityReportItem item) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isActive(SecurityReportFragment.this))
                    return;
                synchronized (reportManager.lock) {
                    LogUtils.logVerbose("lockObj", "refresh report adapter report : " + item);
                    if (reportAdapter != null) {
                        reportAdapter.notifyDataSetChanged();
                        score = reportManager.getSafetyScore();
                        if (!scoreFrozen)
                            scoreCountView.setText(buildScoreText(score));
                    }
                    applyTitleBackground();
                    if (reportCallback != null) {
                        reportCallback.onStatusChanged(null);
                    }
                    refreshOptButtonState();
                    // The score view is refreshed only when the caller left hasReported set, as
                    // onResume does.
                    if (reportManager.hasReported) {
                        refreshScoreView();
                    }
                }
            }
        });
    }

    @Override
    public void updateProgress(final int progress) {
        if (progress == 0)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActive(SecurityReportFragment.this))
                        return;
                    synchronized (reportManager.lock) {
                        progressBar.setProgress(progress);
                    }
                }
            });
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActive(SecurityReportFragment.this))
                        return;
                    synchronized (reportManager.lock) {
                        progressBar.incrementProgressBy(progress);
                    }
                }
            });
        }
    }

    @Override
    public void setTotal(final int total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive(SecurityReportFragment.this))
                    return;
                LogUtils.logVerbose("SecurityReport", "checkProgressBar lenght :" + total);
                if (total != 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(total);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setBusy(boolean busy) {
        scoreFrozen = busy;
        scoreCountView.setText(buildScoreText(score));
    }

    @Override
    public void showMessage(final String text) {
        if (TextUtils.isEmpty(text))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive(SecurityReportFragment.this))
                    return;
                progressDesc.setText(text);
                if (text.equals(SecurityReportFragment.this.getString(R.string.scan_update_succsess_avirus_db_alert))) {
                    scoreCountView.setText(buildScoreText(100));
                }
            }
        });
    }

    @Override
    public void onCheckFinished() {
        if (reportManager == null || reportManager.isCheckFinished()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isActive(SecurityReportFragment.this))
                    return;
                Map<String, String> eventMap = new LinkedHashMap<String, String>();
                eventMap.put("TIME", ""
                        + ((System.currentTimeMillis() - reportManager.startTime) / 1000));
                EventReporter.logEventParams(activity, "61001", eventMap);
                EventReporter.logResult(activity,ResultCodes.RESULT_CODE_LOWER_N, buildReportArgs());

                reportList.setOnItemClickListener(SecurityReportFragment.this);
                reportManager.setItems(reportAdapter.getItems());
                startProgress();
            }
        });
    }

    /**
     * Only danger items lower the score. For example, deductions of 30 and 70 give 100 - 30 - 70 =
     * 0, which is raised to 5. With no items or no danger items, the stored last examination score
     * is used.
     */
    private void computeScore() {
        if (reportManager.items.size() != 0 && reportManager.dangerCount > 0) {
            // every dangerous item lowers the score, which never drops below 5
            int synthFactor = 100;
            List<SecurityReportItem> items = reportManager.getSortedItems();
            for (SecurityReportItem item : items) {
                if (!item.getResultLevel().equals(SecurityReportIntface.Report_result_level.DANGER))
                    continue;
                synthFactor -= item.getScoreDeduction();
            }
            score = synthFactor < 5 ? 5 : synthFactor;
        } else {
            score = SpfSettings.getLastExaminationFraction(activity);
        }
    }

    /**
     * Shows the banner for slot "15" at once if it is already loaded; otherwise loads it into the
     * container.
     */
    private void loadAd(AdBanner banner) {
        if (AdBanner.isReady("15")) {
            banner.show(adContainer);
        } else {
            banner.load(adContainer);
        }
    }

    /**
     * Builds, in order: elapsed seconds, score, "0" if scanning is enabled or "1" if not, the
     * first detail of the type 5 item or "0", and the first two details of the type 4 item or a
     * single "0". The array therefore has five or six entries.
     */
    private String[] buildReportArgs() {
        List<String> report_msg = new ArrayList<String>();
        report_msg.add(String.valueOf((System.currentTimeMillis() - reportManager.startTime) / 1000));
        report_msg.add(String.valueOf(score));
        if (ScanCommon.isScanEnabled(activity)) {
            report_msg.add("0");
        } else {
            report_msg.add("1");
        }

        SecurityReportItem report = reportManager.findItemByType(5);
        if (report != null) {
            report_msg.add(report.getDetails()[0]);
        } else {
            report_msg.add("0");
        }
        report = reportManager.findItemByType(4);
        if (report != null) {
            report_msg.add(report.getDetails()[0]);
            report_msg.add(report.getDetails()[1]);
        } else {
            report_msg.add("0");
        }

        return report_msg.toArray(new String[report_msg.size()]);
    }

    /**
     * check online avindb info
     */
    private void checkVirusDbUpdate() {
        // The callback can arrive after the screen has gone, so it returns when the activity is
        // finishing or destroyed, the fragment is stopped, or the view is gone. A null result only
        // redraws the score. Otherwise it stores whether the virus library needs an update and
        // hands control to the type 7 item.
        AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckEnd(AVLCheckUpdate update) {
                if(activity.isFinishing())
                {
                    return;
                }
                if (activity.isDestroyed())
                    return;

                if(stopped)
                    return;
                if (scoreCountView == null)
                    return;
                if (update == null) {
                    scoreCountView.setText(buildScoreText(score));
                    return;
                }
                if (reportManager == null) {
                    return;
                }

                final NQSPFManager spfManager = NQSPFManager.getInstance(CrashApplication.getInstance());
                spfManager.jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, update.virusLibUpdate == 1);

                scoreCountView.setText(R.string.update_db_stateing);
                AvDbUpdateReport report = (AvDbUpdateReport) reportManager.findItemByType(7);
                if (report == null)
                    return;
                report.onUpdateCheckEnd();
            }

            @Override
            public void updateCheckStart() {

            }
        });
    }

    /**
     * A bar that is already full takes the else branch, which finishes at once on the calling
     * thread. This is the UI thread when the call comes from onCheckFinished.
     */
    private void startProgress() {
        if (progressBar.getProgress() != progressBar.getMax()) {
            final Timer timer = new Timer();
            progressTimer = timer;
            // Ticks start after 1 ms and repeat every 100 ms on the Timer thread. UI changes are
            // posted through updateProgress and runOnUiThread. For example, progress 10 of max 30
            // takes about 20 ticks, roughly 2 s. The timer is cancelled when the bar is full, the
            // check is cancelled or the view is destroyed.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isActive(SecurityReportFragment.this)) {
                        LogUtils.logVerbose("SecurityReport", "progressbar  finish");
                        if (progressBar.getProgress() != progressBar.getMax()) {
                            // If the manager reports the check as finished while the bar is still
                            // filling, the timer is cancelled instead of being stepped further.
                            if (reportManager.isCheckFinished()) {
                                timer.cancel();
                            } else
                                updateProgress(1);
                        } else {
                            // The full-bar branch cancels the timer and then, on the UI thread,
                            // performs the same finishing steps as the else branch below.
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progressBar.getMax());
                                    progressBar.setVisibility(View.INVISIBLE);
                                    reportManager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH);
                                    onItemReady(null);
                                    refreshScoreView();
                                    if (reportCallback != null) {
                                        reportCallback.onStatusChanged(null);
                                    }
                                    updateProgress(0);
                                }
                            });
                        }
                    }
                }
            }, 1, 100);
        } else {
            reportManager.setStatus(SecurityReportManager.Seucrity_report_stauts.CHECKFINISH);
            onItemReady(null);
            refreshScoreView();
            if (reportCallback != null) {
                reportCallback.onStatusChanged(null);
            }
            updateProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Runs right after the timer is scheduled, not after the bar fills, so it counts the
        // adapter items as they stand now.
        reportScanResult();
    }

    /**
     * Uninstall counts are added to the virus total. For example, 0 viruses and 3 leaks report
     * "Vulnerability" with value 3, while 2 viruses and 3 leaks report "Virus" with the combined
     * value 5.
     */
    private void reportScanResult() {
        int totalVirusNum = 0;
        int totalSystemLeakNum = 0;
        List<SecurityReportItem> items = reportAdapter.getItems();
        for (SecurityReportItem item : items) {
            if (item instanceof VirusScanReport) {
                totalVirusNum += ((VirusScanReport) item).getVirusCount();
            } else if (item instanceof SystemLoopholeReport) {
                totalSystemLeakNum += ((SystemLoopholeReport) item).getLeakCount();
            } else if (item instanceof UninstallReportItem) {
                totalVirusNum += ((UninstallReportItem) item).getUninstallCount();
            }
        }
        int totalSum = totalVirusNum + totalSystemLeakNum;
        if (totalSum == 0) {
            AnalyticsTracker.trackEvent("Scan Result", "Checkup Scan", "Safe");
        } else if (totalVirusNum == 0) {
            AnalyticsTracker.trackEventValue("Scan Result", "Checkup Scan", "Vulnerability", totalSystemLeakNum);
        } else {
            AnalyticsTracker.trackEventValue("Scan Result", "Checkup Scan", "Virus", totalSum);
        }
    }

    /**
     * The size span starts at the number of digits in the score. For score 85 it covers index 2 to
     * the end, so everything after a leading number is drawn at 14 dp.
     */
    private SpannableString buildScoreText(int score) {
        String d = activity.getString(R.string.check_score_unit, score);
        SpannableString spanString = new SpannableString(d);
        String spString = String.valueOf(score);
        spanString.setSpan(new AbsoluteSizeSpan(14, true),
                spString.length(),
                d.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * The dialog is built once on first use and reused after that.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new ActionDialog(activity, activity.getString(R.string.scan_update_avirus_db_dialog_title),
                    activity.getString(R.string.more_network_connect_fail),
                    activity.getString(R.string.more_label_cancel),
                    activity.getString(R.string.more_label_try_again));
            updateDialog.setButtonListeners(new UpdateDbDialogListener());
        }
        updateDialog.show();
    }

    @Override
    public void onUpdateRequested(int type) {
        if ((!reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB))
                && (reportManager.hasReported)) {
            reportManager.hasReported = false;
            showUpdateDialog();
        }
    }

    /**
     * Back key handling: CHECKING ends the check, SOLVING swallows the key, UPDATE_AVDB asks the
     * type 7 item to confirm stopping, and either finished status cancels. Other keys, or back in
     * any other status, return false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.CHECKING)) {
                finishCheck();
                return true;
            } else if (reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.SOLVING)) {
                return true;
            } else if (reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                AvDbUpdateReport report = (AvDbUpdateReport) reportManager
                        .findItemByType(7);
                report.showStopUpdateDialog();
                return true;
            } else if (reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.CHECKFINISH)
                    || reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.SOLVEFINISH)) {
                reportManager.hasDangerItem();
                cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored during UPDATE_AVDB. It freezes the score display on the updating text so onItemReady
     * cannot overwrite it while solving, then starts solving.
     */
    private class OptimizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                Log.e("TAGAAA", "updateCheckEnd: 11");
                AnalyticsTracker.trackSampledEvent("CheckUp", "Optimize  Click", null, 50.0);
                EventReporter.logEvent(activity, "61002");
                scoreFrozen = true;
                scoreCountView.setText(getString(R.string.update_db_stateing));
                beginScan();
            }
        }
    }

    /**
     * Sets hasReported before opening the login screen, so onResume refreshes the items on return.
     * Without a network it only shows a toast.
     */
    private class NetworkRetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                reportManager.hasReported = true;
                if (!AndroidVersion.isNetworkAvailable(activity)) {
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.more_send_receive_net_error_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    EventReporter.logEvent(activity, "61003");
                    EventReporter.logResult(activity,ResultCodes.RESULT_CODE_LOWER_R);
                    LoginLauncher.launch(activity, null, 166);
                }
            }
        }
    }

    /**
     * Disables the button first so a second tap cannot cancel twice.
     */
    private class CancelOptimizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!reportManager.getStatus().equals(
                    SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                v.setClickable(false);
                cancel();
            }
        }
    }

    /**
     * Acts only while the button is on screen, and disables it before cancelling.
     */
    private class CancelCheckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.isShown()) {
                AnalyticsTracker.trackSampledEvent("CheckUp", "Cancle Checkup", null, 50.0);
                v.setClickable(false);
                cancel();
            }
        }
    }

    /**
     * The cancel button closes the dialog. The retry button, outside UPDATE_AVDB, marks
     * hasReported and opens the login screen. The dialog is dismissed after either button.
     */
    private class UpdateDbDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_button) {
                // cancel button
                updateDialog.cancel();
            } else if (id == R.id.right_button) {
                // try again button
                if (!reportManager.getStatus().equals(
                        SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                    reportManager.hasReported = true;
                    LoginLauncher.launch(activity, null, 166);
                }
            }
            updateDialog.dismiss();
        }
    }

    /**
     * Starts the score count when the description's appear animation ends.
     */
    private class ScoreAnimatorListener extends ViewAnimatorListener {

        public ScoreAnimatorListener(View v) {
            super(v);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            startScoreCount();
        }
    }
}

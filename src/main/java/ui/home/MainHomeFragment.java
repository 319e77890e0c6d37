/*
 * Drives the home screen: four feature buttons, a one-key check-up button with two status texts, a
 * danger marker, a member diamond icon, and a sliding drawer that hosts a child
 * SecurityReportFragment in R.id.securty_part. A check-up click runs startCheckUp, which adds the
 * report fragment and opens the drawer. Report callbacks are passed on to that child, and when the
 * drawer returns, onDrawerReturn restores the buttons and danger state from SecurityReportManager.
 * onResume recomputes the risk count from stored detections and preferences and refreshes the
 * button style, the untreated-event banner and the danger pulse, but skips all of this while the
 * report fragment is alive. Scan and clean screens start with request code 1653 so that returning
 * from them shows a back ad, which loadBackAd and showBackAd gate on the Back_Ad_Show_time
 * setting.
 */
package ui.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.RemindManager;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.ExitAdManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.junkfilemanager.ui.JunkCleanActivity;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ui.ScanMainActivity;
import com.jallaren.antivirus.securityreport.CustomSlidingDrawer;
import com.jallaren.antivirus.securityreport.SecurityReportFragment;
import com.jallaren.antivirus.securityreport.SecurityReportManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsUtil;
import com.jallaren.antivirus.util.SpfSettings;
import com.library.ad.AdBanner;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melrelix.antivirus20.R;

import anim.AnimationHelper;
import app.dordera.DordeRaManager;
import app.applist.WhiteListStore;
import app.core.MemberPrefs;
import app.dialog.ActionDialog;
import com.jallaren.antivirus.notification.NotificationHelper;
import timeformat.DateFormats;
import history.HistoryItemHelper;
import scan.report.LogDatabase;
import scan.report.ResultCodes;
import com.jallaren.antivirus.scan.WhiteListManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the report callback for the child SecurityReportFragment, as the callback passed to
 * every ThrottledClickListener it creates, and as the listener RemindManager reports to through
 * onFinished.
 */
public class MainHomeFragment extends BaseReportFragment implements AdapterView.OnItemClickListener,
        SecurityReportFragment.ReportCallback, ThrottledClickListener.Callback, RemindManager.OnFinishedListener {
    /**
     * Static, so every instance shares it. onKeyBack sets it when it consumes a back press for the
     * exit ad, and onResume and resetExitFlag clear it so the next back press is consumed again.
     */
    public static boolean exitAdShown;
    private LinearLayout mainButton1, mainButton2, mainButton3, mainButton4;
    public CustomSlidingDrawer slidingDrawer;
    private ImageButton oneKeyButton;
    private AnimationHelper animHelper;
    private ImageView dangerView,memberView;
    private TextView statusText, statusDescText,phoneText;
    private SecurityReportManager reportManager;
    private SlidePanel slidePanel;
    /**
     * Set from the start_check_up argument in onViewCreated or from the intent extra in
     * onNewIntent. When true, handler message 1 is scheduled to click oneKeyButton one second
     * later.
     */
    private boolean startCheckUp = false;
    private static Long CHECK_GAP_MILLIS = 259200000L;
    private String pendingTitle = "", pendingSubtitle = "";
    private boolean isFirstResume = true;
    private LinearLayout[] mainButtons = new LinearLayout[4];

    public static boolean isFirstLoad = true;
    /**
     * Last examination score, read by updateStatusText; onDrawerReturn only logs it.
     */
    private int score;
    /**
     * Cleared when a check-up starts and set back in initDrawer. onDrawerReturn does its
     * post-check-up work only while it is false.
     */
    private boolean checkUpEnabled = true;
    private ActionDialog pendingState = null;
    /**
     * Set by onKeyBack so the next onDrawerReturn skips the checkup-closed tracking once, clearing
     * the flag instead.
     */
    private boolean exitPressed = false;
    /**
     * Guards the event 10000 report in onResume so it fires once per fragment instance.
     */
    private boolean untreatedTracked = false;
    /**
     * Risk total from countRisks or from the report manager's dangerCount. playScaleOutAnimation
     * reveals dangerView only when it is above zero.
     */
    private int riskCount;

    private AnimationDrawable diamondAnimation;
    private AlertDialog popDialog;
    private Runnable diamondRunnable;

    public MainHomeFragment() {
        com.jallaren.antivirus.util.LogUtils.logVerbose("Fragment", "new MainHomeFragment()");
    }

    /**
     * Stores the flag under start_check_up, the key onViewCreated reads back through getArguments.
     */
    public static MainHomeFragment newInstance(boolean startCheck) {
        Bundle args = new Bundle();
        args.putBoolean("start_check_up", startCheck);
        MainHomeFragment fragment = new MainHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param detections new detection result
     */
    private int countRisks(List detections) {
        // Adds up the disabled count from DordeRaManager, one for a stopped monitor, and at most
        // one for detections. Example: a disabled count of 2, IsRunMonitor false, and three
        // detections of which one has resultType 0 gives 2 + 1 + 1 = 4.
        DordeRaManager dordeRaManager = new DordeRaManager(this.context);
        int count = dordeRaManager.getDisabledCount();
        // IsRunMonitor defaults to true, so a missing setting counts as a running monitor and adds
        // nothing.
        boolean isMonitorRunning = ConfigPrefs.getBoolean(
                this.context, NQSPFManager.EnumIMConfig.IsRunMonitor, true);
        if (!isMonitorRunning) {
            count++;
        }
        if (detections.size() != 0) {
            Iterator iter = detections.iterator();
            // one more risk if any detection is still untreated
            while (iter.hasNext()) {
                ResultItem item = (ResultItem) iter.next();
                // Null entries are skipped, and the break stops at the first resultType 0, so
                // several untreated items still add only one.
                if (item != null && item.resultType == 0) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * dismiss popup window
     */
    private void dismissPopup() {
        // popDialog stays null until showPopup runs, so this does nothing before the popup has
        // been built.
        if (popDialog != null) {
            popDialog.dismiss();
        }
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setClass(activity, DeclareNote.class);
        Bundle data = new Bundle();
        // Passed to DeclareNote in the protocal_url extra; the clickable span in showPopup is the
        // only caller here.
        data.putString("protocal_url","https://policy.example/privacy.html");
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * bind on click-event
     */
    private void bindMainButtons(View mainView) {
        // findViewById returns null for an id missing from main_list_part1, and setOnClickListener
        // below would then throw.
        mainButton1 = (LinearLayout) mainView.findViewById(R.id.main_button_1);
        mainButton2 = (LinearLayout) mainView.findViewById(R.id.main_button_2);
        mainButton3 = (LinearLayout) mainView.findViewById(R.id.main_button_3);
        mainButton4 = (LinearLayout) mainView.findViewById(R.id.main_button_4);
        // Each listener receives this fragment as its ThrottledClickListener.Callback and runs its
        // action only when canClick() allows.
        mainButton1.setOnClickListener(new ScanClickListener(context, this));
        mainButton2.setOnClickListener(new CheckUpClickListener(context, this));
        mainButton3.setOnClickListener(new CleanClickListener(context, this));
        mainButton4.setOnClickListener(new MemberClickListener(context, this));
    }

    /**
     * update oneKeyButton
     */
    private void updateOneKeyButton() {
        // Changes the button only once an examination has been recorded; with both score and time
        // at zero the button keeps its current background. A gap of three or more days (the
        // absolute value, so either direction) picks the three-day style, and anything shorter
        // picks the safe style. Example: a check two days ago gives the safe style.
        final long lastCheckTime = SpfSettings.getLastExaminationTime(context);
        final int lastScore = SpfSettings.getLastExaminationFraction(context);
        if ((lastScore != 0) || (lastCheckTime != 0)) {
            final long middleGap = Math.abs(DateFormats.getDayGap(lastCheckTime));
            if (middleGap >= 3) {
                LogUtils.logVerbose("GapCheck", "Click GAP Time : " + DateFormats.getDayGap(lastCheckTime));
                oneKeyButton.setBackgroundResource(R.drawable.btn_onekey_check_threeday_sel);
                oneKeyButton.setImageResource(R.drawable.one_key_check_normal_icon);
            } else {
                oneKeyButton.setBackgroundResource(R.drawable.btn_onekey_check_safe_sel);
                oneKeyButton.setImageResource(R.drawable.one_key_check_normal_icon);
            }
        }
    }

    /**
     * bind event
     */
    private void bindViews(View mainView) {
        // bindMainButtons runs first. oneKeyButton, statusText and statusDescText then get their
        // own CheckUpClickListener, so these three and mainButton2 all start a check-up.
        bindMainButtons(mainView);
        dangerView = (ImageView) mainView.findViewById(R.id.danger_view);
        oneKeyButton = (ImageButton) mainView.findViewById(R.id.onekey_check);
        oneKeyButton.setOnClickListener(new CheckUpClickListener(context, this));
        slidingDrawer = (CustomSlidingDrawer) mainView.findViewById(R.id.slidingdrawer);
        statusText = (TextView) mainView.findViewById(R.id.status_textview);
        statusText.setOnClickListener(new CheckUpClickListener(context, this));
        statusDescText = (TextView) mainView.findViewById(R.id.status_textview_desc);
        phoneText = (TextView) mainView.findViewById(R.id.phone_text);
        statusDescText.setOnClickListener(new CheckUpClickListener(context, this));
        memberView = (ImageView) mainView.findViewById(R.id.member_main);
    }

    private void loadBackAd() {
        // Loads only when consent allows ad requests and ads are enabled, and only after the wait
        // since the last show has passed.
        if (AdConsentHelper.isReadyForAdRequest() && MemberPrefs.isAdEnabled()) {
            // The wait comes from Back_Ad_Time, falling back to Back_Ad_time and then to 180000
            // ms. Both casts assume the stored values are Long.
            long Time = (Long) SettingsUtil.get("Back_Ad_Time", (Long) SettingsUtil.get("Back_Ad_time", 180000L));
            long LastTime = System.currentTimeMillis() - ((Long) SettingsUtil.get("Back_Ad_Show_time", 0L));
            // Example: an ad shown 100000 ms ago with the 180000 ms default gives 100000 < 180000,
            // so nothing loads. With no recorded show, the elapsed value is the whole current
            // epoch time and the check passes.
            if (LastTime < Time) {
                return;
            }
            // Slot 11 is loaded only when no ad is ready, so an ad that is already ready isn't
            // reloaded.
            boolean isExistTime = AdBanner.isReady("11");
            if(!isExistTime){
                new AdBanner("11").load();
            }
        }

    }

    private void registerStorageReceiver() {
        // Registered only by CleanClickListener before it requests storage permission on devices
        // older than Android 11; onDestroyView unregisters it.
        CommonMethod.registerStorageReceiver(storageReceiver);
    }

    private void initDrawer() {
        // Re-enables the post-check-up gate, installs the open and close listeners and resets the
        // drawer. slidingDrawer must already be bound by bindViews.
        checkUpEnabled = true;
        slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener());
        slidingDrawer.setOnDrawerOpenListener(new DrawerOpenListener());
        slidingDrawer.reset();
    }


    private void showBackAd() {
        if (AdConsentHelper.isReadyForAdRequest() &&  MemberPrefs.isAdEnabled()) {
            // Same gating as loadBackAd, so the two agree on whether an ad is due.
            long Time = (Long) SettingsUtil.get("Back_Ad_Time", (Long) SettingsUtil.get("Back_Ad_time", 180000L));
            long LastTime = System.currentTimeMillis() - ((Long) SettingsUtil.get("Back_Ad_Show_time", 0L));
            if (LastTime < Time) {
                return;
            }
            boolean isExistTime = AdBanner.isReady("11");
            // If the ad isn't ready, nothing shows and Back_Ad_Show_time is left unchanged, so the
            // next return tries again.
            if (isExistTime) {
                AdBanner mClosePage = new AdBanner("11");

                mClosePage.show(new FrameLayout(activity));
                // Recording the show time restarts the wait that both loadBackAd and showBackAd
                // check.
                SettingsUtil.put("Back_Ad_Show_time", System.currentTimeMillis());
            }
        }

    }


    private void postDiamondAnimation() {
        // Kept in a field and posted to handler, so animateDiamond(true) runs on the handler's
        // looper after the current message finishes.
        diamondRunnable = new Runnable() {
            @Override
            public void run() {
                animateDiamond(true);
            }
        };
        handler.post(diamondRunnable);
    }

    private void showPopup() {
        // The screen width in pixels is read here and applied after show() so the dialog spans the
        // full width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) (activity.getSystemService("window"));
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        View contentView = View.inflate(activity, R.layout.quick_bottom_pop, null);
        View importView = contentView.findViewById(R.id.quick_item_bookmark_import);
        View enterView = contentView.findViewById(R.id.quick_item_bookmark_enter);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title_for_main_bottom_pop3);
        // Focusable-in-touch-mode plus LinkMovementMethod let the clickable span receive taps; the
        // span's onClick clears focus before opening the policy.
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());

        String text = getString(R.string.privacy_note_2,
                "Consent Policy." );
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Finds the literal inserted into privacy_note_2. If the formatted text lacks it, indexOf
        // gives -1 and the text is set without a link; for example, start1 = -1 gives end1 = 14,
        // and the start1 test rejects it.
        int start1 = text.indexOf("Consent Policy.");
        int end1 = start1 + "Consent Policy.".length();
        LogUtils.logVerbose("MainHomeFragment", "start1 = " + start1 + ",end1 = " + end1);
        if (start1 >= 0 && end1 >= 0) {


            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    view.clearFocus();
                    openPrivacyPolicy();
                }
            };
            // Both spans cover the same range, making the phrase clickable and coloured nq_9e9e9e.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the spans.
            style.setSpan(clickableSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nq_9e9e9e)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(style);
        importView.setOnClickListener(popClickListener);
        enterView.setOnClickListener(popClickListener);
        // A new dialog is built on each call and kept in popDialog for dismissPopup.
        popDialog = (new AlertDialog.Builder(activity)).create();
        popDialog.setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, so the dialog ends up cancelable neither by back
        // nor by outside taps; it closes through popClickListener.
        popDialog.setCancelable(false);
        popDialog.getWindow().setWindowAnimations(R.style.pop_animation);

        popDialog.show();
        // Set after show(), because AlertDialog installs its own layout when first shown and would
        // replace a content view set earlier.
        popDialog.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = popDialog.getWindow().getAttributes();
        // The width and height go into the window attributes, which also happens after show().
        layoutParams.width = mScreenWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popDialog.getWindow().setAttributes(layoutParams);
    }

    private void unregisterStorageReceiver() {
        CommonMethod.unregisterStorageReceiver(storageReceiver);
    }

    public void playScaleOutAnimation() {
        // Reveals the three main views together. Only anim1 carries a listener, so the report
        // fragment is removed and the back ad shown once, when the button's animation ends.
        ObjectAnimator anim1 = animHelper.createShowAnimator(oneKeyButton, 350, 450, new RemoveReportAnimListener());
        final ObjectAnimator anim2 = animHelper.createShowAnimator(statusText, 350, 450, null);
        final ObjectAnimator anim3 = animHelper.createShowAnimator(statusDescText, 350, 450, null);
        animHelper.playTogether(new ObjectAnimator[]{anim1, anim2, anim3});
        // dangerView is revealed only while risks remain, and its listener then starts the endless
        // pulse from createPulseAnimation.
        if (riskCount > 0) {
            ViewAnimatorListener listener = new PulseAnimListener(dangerView);
            ObjectAnimator anim4 = animHelper.createShowAnimator(dangerView, 350, 550, listener);
            anim4.start();
        }

    }

    public void updateOneKeyStyle(int riskCount) {
        // A positive count always gives the danger style; otherwise updateOneKeyButton picks the
        // three-day or safe style from the last examination.
        if (riskCount > 0) {
            oneKeyButton.setBackgroundResource(R.drawable.btn_onekey_check_danger_sel);
            oneKeyButton.setImageResource(R.drawable.one_key_check_normal_icon);
        } else {
            updateOneKeyButton();
        }
    }


    public ScaleAnimation createPulseAnimation() {
        // Scales from 0.8 to 1 on both axes around the view's centre. An interpolated value v maps
        // to a scale of 0.8 + 0.2·v, so ExtendedBounceInterpolator's peaks above 1 push the view
        // past full size; v = 1.5 gives a scale of 1.1.
        ScaleAnimation anim = new ScaleAnimation(
                0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setInterpolator(new ExtendedBounceInterpolator());
        // REVERSE with INFINITE repeats makes the view grow and shrink, 1000 ms each way, until
        // the animation is cleared.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }

    public boolean hasAppMessage() {
        return activity.displayAppMessage();
    }

    public void resetExitFlag() {
        // Lets onKeyBack consume the next back press again.
        exitAdShown = false;
    }


    @Override
    public void cancel() {
        // Restores the home colour and locks the drawer with acceleration 800, lower than the 1000
        // set by startCheckUp.
        topBar.setBackgroundColor(context.getResources().getColor(R.color.nq_473a62));
        slidingDrawer.setMaximumAcceleration(800);
        slidingDrawer.lock();
        showUntreatedEvents();
        updateStatusText();
        // Event 28 is logged and the drawer closed only while it isn't closed, so a cancel on a
        // closed drawer records nothing.
        if (!slidingDrawer.isClosed()) {
            LogDatabase.saveEvent(28, "", context.getFilesDir().getPath());
            slidingDrawer.close();
        }
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        // Returning true consumes the key. In order: a showing report swallows it, then the child
        // report fragment may handle it, and only then does the exit-ad step run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPressed = true;
            if (SecurityReportTracker.isReportShowing()) {
                return true;
            } else {
                SecurityReportFragment reportFragment =
                        (SecurityReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
                if (this.isFragmentAlive(reportFragment) && reportFragment.handleKeyDown(keyCode, event)) {
                    return true;
                }
                if (WhiteListStore.isFirstRun(context)) {
                    // Clears the whitelist first-run flag on the first back press that gets this
                    // far.
                    WhiteListStore.setFirstRun(context, false);
                }
                // When ExitAdManager.check returns false and no press has been consumed yet, this
                // press is consumed and the flag set; the next press clears the flag and returns
                // false so the host can exit. Example: press 1, check false, returns true; press
                // 2, exitAdShown true, returns false. When check returns true, the press is not
                // consumed.
                if (!exitAdShown && !ExitAdManager.check(slidePanel)) {
                    exitAdShown = true;
                    return true;
                }
                exitAdShown = false;
            }
        }
        return false;
    }

    /**
     * Starts the check up when the intent asks for it.
     */
    public void onNewIntent(Intent intent) {
        // A missing extra reads as false, which also cancels any automatic check-up still pending.
        startCheckUp = intent.getBooleanExtra("start_check_up", false);
        LogUtils.logDebug("StartCheck", "MainHomeFragment onNewIntent: mIsStartCheckUp ?" + startCheckUp);
        if (startCheckUp) {
            // Message 1 is handled one second later by clicking oneKeyButton, which goes through
            // its CheckUpClickListener.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else handler.removeMessages(1);
    }

    @Override
    public boolean isCheckUpAllowed() {
        return true;
    }

    public void updateDiamondIcon() {
        // Members get the static diamond; everyone else gets the animated drawable, started
        // through postDiamondAnimation.
        if (MemberPrefs.isMember(context)) {
            memberView.setImageResource(R.drawable.diamond);
        } else {
            postDiamondAnimation();
        }
    }

    public void showUntreatedEvents() {
        // The banner count is CommonMethod.getTotalCount. With no results only the events view
        // hides, while the container stays visible.
        untreatedContainer.setVisibility(View.VISIBLE);
        if (CommonMethod.hasAnyResult(context)) {
            untreatedEventsView.setVisibilityWithAlpha(0, 200);
            untreatedText.setText(getResources().getString(
                    R.string.scan_untreated_events, String.valueOf(CommonMethod.getTotalCount(context))));
        } else {
            untreatedEventsView.setVisibility(View.GONE);
        }
        getRootView().setBackgroundColor(getResources().getColor(R.color.nq_473a62));
    }

    @Override
    public void onStatusChanged(SecurityReportManager.Seucrity_report_stauts status) {
        // The status parameter is ignored; the manager's current status decides. The handle is
        // enabled only outside UPDATE_AVDB, CHECKING and SOLVING, so the drawer can't be dragged
        // during those.
        if (!reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)
                && !reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.CHECKING) &&
                !reportManager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.SOLVING)) {
            slidingDrawer.getHandle().setBackgroundResource(R.drawable.slide_drawer_handle);
            slidingDrawer.unlock();
        } else {
            slidingDrawer.getHandle().setBackgroundResource(R.drawable.slide_drawer_handle_unable);
            slidingDrawer.lock();
        }
    }

    public void updateStatusText() {
        final long lastCheckTime = SpfSettings.getLastExaminationTime(context);
        // Also stores the score in the field that onDrawerReturn logs.
        score = SpfSettings.getLastExaminationFraction(context);
        // Never examined gives text1. Three or more days since the last check gives text2, even
        // with score 100. A recent check with score 100 gives text4 for members and text5
        // otherwise, and any other recent score gives empty text. Example: score 85 checked
        // yesterday shows nothing.
        if (score == 0 && lastCheckTime == 0) {
            statusDescText.setText(R.string.check_home_alone_alert_text1);
        } else {
            final long middleGap = Math.abs(DateFormats.getDayGap(lastCheckTime));
            if (middleGap >= 3) {
                statusDescText.setText(R.string.check_home_alone_alert_text2);
            } else if (score == 100) {
                if (MemberPrefs.isMember(context)){
                    statusDescText.setText(R.string.check_home_alone_alert_text4);
                }else {
                    statusDescText.setText(R.string.check_home_alone_alert_text5);

                }
            } else {
                statusDescText.setText("");
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement SlidePanel or this cast throws; onKeyBack passes it to
        // ExitAdManager.check.
        slidePanel = (SlidePanel) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the scan or clean screens, both started with 1653, triggers showBackAd.
        if (requestCode == 1653){
            showBackAd();
        }
        // After the all-files access settings screen, the clean screen opens only if permission is
        // now granted, with 1653 so that returning from it also shows a back ad.
        if (requestCode == 1608) {
            if (CommonMethod.hasStoragePermission()) {
                startActivityForResult(new Intent(activity, JunkCleanActivity.class),
                        1653);
            }
        }
    }

    private class DrawerCloseListener implements CustomSlidingDrawer.OnDrawerCloseListener {
        @Override
        public void onDrawerClose() {
            // Marks the report hidden, then greys and locks the handle until onStatusChanged
            // unlocks it.
            SecurityReportTracker.onReportHidden();
            slidingDrawer.getHandle().setBackgroundResource(R.drawable.slide_drawer_handle_unable);
            slidingDrawer.lock();
        }
    }

    private class DrawerOpenListener implements CustomSlidingDrawer.OnDrawerOpenListener {
        @Override
        public void onDrawerOpen() {
            // Tells the tracker and the animation helper that the report is visible; startCheckUp
            // also calls onReportShown before opening.
            SecurityReportTracker.onReportShown();
            animHelper.onReportOpened();
        }

        @Override
        public void onDrawerReturn() {
            // checkUpEnabled is false only after a check-up has started, so a return without one
            // just restores clickability and locks the drawer.
            if (!checkUpEnabled) {
                AnalyticsTracker.logEventWithValue("CheckUp", "DrawerReturn", null, 50.0);
                LogUtils.logVerbose("SecurityReport", "save nowScore : " + score);
                // A return caused by a back press consumes exitPressed instead of tracking a user
                // close.
                if (!exitPressed) {
                    EventReporter.trackCode(context, ResultCodes.CHECKUP_CLOSED);
                    EventReporter.trackCount(context, "61005");
                } else {
                    exitPressed = false;
                }
                SecurityReportFragment reportFragment =
                        (SecurityReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
                // Cancels the child report, then takes dangerCount as the new riskCount for the
                // button style and for dangerView.
                reportFragment.cancel();
                updateOneKeyStyle(reportManager.dangerCount);
                riskCount = reportManager.dangerCount;
                if (reportManager.dangerCount > 0) {
                    dangerView.setVisibility(View.VISIBLE);
                } else {
                    dangerView.setVisibility(View.INVISIBLE);
                }
                animHelper.onReportClosed();
            }
            // These are the four views CheckUpClickListener disables, so all four are re-enabled
            // whichever one was tapped.
            oneKeyButton.setClickable(true);
            statusText.setClickable(true);
            mainButton2.setClickable(true);
            statusDescText.setClickable(true);
            slidingDrawer.lock();
        }
    }

    /**
     * Replaces BounceInterpolator's curve with four pieces of 12·x², each shifted and offset; the
     * input is stretched by 1.1226 before a piece is chosen.
     */
    public class ExtendedBounceInterpolator extends BounceInterpolator {
        private float curve(float input) {
            // 12·x², so the first piece reaches 1.5 at x = 0.3535.
            return input * input * 12;
        }

        @Override
        public float getInterpolation(float input) {
            // Examples: 0.2 becomes 0.2245, first piece, 12·0.2245² ≈ 0.605; 0.5 becomes 0.5613,
            // second piece, 12·0.0141² + 0.7 ≈ 0.702; 1.0 becomes 1.1226, last piece, 12·0.0791² +
            // 0.95 ≈ 1.025.
            input *= 1.1226f;

            if (input < 0.3535f)
                return curve(input);
            else if (input < 0.7408f)
                return curve(input - 0.54719f) + 0.7f;
            else if (input < 0.9644f)
                return curve(input - 0.8526f) + 0.9f;
            else
                return curve(input - 1.0435f) + 0.95f;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.main_list_part1, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logVerbose("Fragment", "MainHomeFragment execute onDestroyView ");
        pendingSubtitle = null;
        pendingTitle = null;
        // Pairs with registerStorageReceiver in the pre-Android-11 clean flow.
        unregisterStorageReceiver();
    }

    @Override
    public void onDetach() {
        LogUtils.logVerbose("Fragment", "MainHomeFragment execute onDetach ");
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens whichever adapter item was tapped through HistoryItemHelper.
        HistoryItemHelper.open(parent.getAdapter().getItem(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        SecurityReportFragment reportFragment =
                (SecurityReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
        LogUtils.logVerbose("MainHomeFragment", "onResume and fragmentIsExitsActivity(fragment) ? " + isFragmentAlive(reportFragment));
        // While the report fragment is alive a check-up is on screen, so the home state is left
        // untouched until it is gone.
        if (isFragmentAlive(reportFragment)) {
            return;
        }
        LogUtils.logVerbose("MainHomeFragment", "onResume");
        updateStatusText();
        // Each full resume re-arms the back-press exit step.
        exitAdShown = false;
        isFirstResume = false;
        PreferenceStore jallarenPrefs = NQSPFManager.getInstance(context).jallarenPrefs;
        // The first resume that finds isMainAlert unset only stores true; later resumes run the
        // RemindManager checks, which report back through onFinished.
        if (jallarenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isMainAlert, false)) {
            LogUtils.logVerbose("MainHomeFragment", "checkRemindAlert");
            RemindManager remindManager = RemindManager.getInstance(context);
            remindManager.startChecks(this);
        } else jallarenPrefs.putBoolean(
                NQSPFManager.EnumJallaRen.isMainAlert, true);
        List detections = WhiteListManager.getDetections(context);
        // riskCount drives both the button style and the danger pulse below.
        riskCount = countRisks(detections);
        updateOneKeyStyle(riskCount);
        String untreated = "N";
        // && binds tighter than ||, so the banner shows when detections is non-empty or scan items
        // exist. Its count is getEnabledCount plus detections.size(); for example, 3 enabled and 2
        // detections show 5.
        if (detections != null && detections.size() != 0 || CommonMethod.hasScanItems(context)) {
            untreated = "Y";
            untreatedEventsView.setVisibilityWithAlpha(0, 200);
            untreatedText.setText(getResources().getString(R.string.scan_untreated_events,
                    String.valueOf(CommonMethod.getEnabledCount(context) + detections.size())));
        } else {
            untreatedEventsView.setVisibility(View.GONE);
        }
        if (riskCount > 0) {
            // setAnimation attaches the pulse; clearAnimation in the other branch stops it once no
            // risk remains.
            dangerView.setAnimation(createPulseAnimation());
            dangerView.setVisibility(View.VISIBLE);
        } else {
            dangerView.clearAnimation();
            dangerView.setVisibility(View.INVISIBLE);
        }
        // Reports USOlVED as Y or N once per fragment instance.
        if (!untreatedTracked) {
            untreatedTracked = true;
            Map<String, String> mapOfInterestList = new LinkedHashMap<>();
            mapOfInterestList.put("USOlVED", untreated);
            EventReporter.trackEventWithParams(activity, "10000", mapOfInterestList);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags are reset because a new view is being built.
        isFirstLoad = true;
        isFirstResume = true;
        // Runs before bindViews and initDrawer, and initDrawer needs the slidingDrawer that
        // bindViews binds.
        initBase();
        bindViews(view);
        animHelper = new AnimationHelper(activity);
        reportManager = SecurityReportManager.getInstance();
        initDrawer();
        // The arguments come from newInstance; without them startCheckUp keeps its current value.
        Bundle data = getArguments();
        if (data != null) {
            startCheckUp = data.getBoolean("start_check_up");
        }
        LogUtils.logDebug("StartCheck", "onViewCreated: mIsStartCheckUp ?" + startCheckUp);
        if (startCheckUp) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else handler.removeMessages(1);
        // Shown once to non-members: the preference is cleared right after, so later views skip
        // the popup.
        if(!MemberPrefs.isMember(context) && SpfSettings.isShowMenu(context)){
            showPopup();
            SpfSettings.setShowMenu(context,false);
        }
    }

    @Override
    public void onFinished() {
        com.jallaren.antivirus.util.LogUtils.logVerbose("MainHomeFragment", "callResult");
        // Posted with runOnUiThread so onCalledByFragment runs on the UI thread whatever thread
        // calls onFinished; skipped when activity is null or no longer exists.
        if (activity != null && activity.isActivityExist()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onCalledByFragment();
                }
            });
        }
    }

    /**
     * Message 1 starts the one-key check up.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that creates the fragment.
            // The null test skips the click if the message arrives before bindViews.
            if (msg.what == 1 && oneKeyButton != null) {
                oneKeyButton.performClick();
            }
        }
    };

    private DialogInterface.OnKeyListener updateDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                NQSPFManager.getInstance(context).jallarenPrefs.putInt(NQSPFManager.EnumJallaRen.softwareupdatetype, 0);
                NotificationHelper.cancelNotification(context, 9);
                return false;
            }
            return true;
        }
    };

    private class CheckUpClickListener extends ThrottledClickListener {
        protected CheckUpClickListener(Context context, Callback callback) {
            super(context, callback);
        }

        @Override
        public void onClick(View v) {
            // Disables the tapped view and clears checkUpEnabled before starting; onDrawerReturn
            // re-enables all four check-up views.
            if (canClick()) {
                AnalyticsTracker.logEvent("Home Clicks",
                        "Checkup Click");
                MainHomeFragment.this.checkUpEnabled = false;
                v.setClickable(false);
                startCheckUp();
            }
        }
    }

    public void startCheckUp() {
        // The back ad loads before the duplicate test, so a repeated tap still triggers a load.
        loadBackAd();
        SecurityReportFragment securityReportFragment =
                (SecurityReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
        // An alive report fragment means a check-up is already on screen, so a second one isn't
        // started.
        if (isFragmentAlive(securityReportFragment)) {
            return;
        }
        SecurityReportTracker.onReportShown();
        EventReporter.trackEvent(context, "11002");
        EventReporter.trackCode(context, ResultCodes.CHECKUP);
        LogDatabase.saveEvent(25, "", context.getFilesDir().getPath());
        resetExitFlag();
        // Stamping the current time resets the day gap that updateStatusText and
        // updateOneKeyButton use.
        SpfSettings.setLastExaminationTime(context, System.currentTimeMillis());
        checkUpEnabled = false;
        slidingDrawer.setMaximumAcceleration(1000);
        untreatedContainer.setVisibility(View.GONE);
        untreatedEventsView.setVisibility(View.GONE);
        // commit() throws once state has been saved, so the fragment is added only while resumed.
        // When the fragment isn't resumed, the flags and the hidden banner above still apply.
        if (isResumed()) {
            SecurityReportFragment fragment = new SecurityReportFragment();
            reportManager.hasReported = false;
            fragment.setReportCallback(this);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction trasection = manager.beginTransaction();
            trasection.replace(R.id.securty_part, fragment);
            trasection.commit();
            // The report shows in the drawer; its check starts once the drawer has opened.
            slidingDrawer.animateOpen();
        }
    }

    public void playHideAnimation() {
        // Hides the three main views together; when the button's animation ends,
        // CloseDrawerAnimListener closes the drawer.
        ObjectAnimator anim1 = animHelper.createHideAnimator(oneKeyButton, 350, 0, new CloseDrawerAnimListener());
        final ObjectAnimator anim2 = animHelper.createHideAnimator(statusText, 350, 0, null);
        final ObjectAnimator anim3 = animHelper.createHideAnimator(statusDescText, 350, 0, null);
        animHelper.playTogether(new ObjectAnimator[]{anim1, anim2, anim3});
        // Only a visible dangerView is hidden, and its pulse is cleared before the hide animator
        // starts.
        if (dangerView.isShown()) {
            dangerView.clearAnimation();
            animHelper.createHideAnimator(dangerView, 200, 0, null).start();
        }
    }

    private class ScanClickListener extends ThrottledClickListener {
        protected ScanClickListener(Context context, Callback callback) {
            super(context, callback);
        }

        @Override
        public void onClick(View v) {
            if (canClick()) {
                AnalyticsTracker.logEvent("Home Clicks",
                        "Scan Click");
                EventReporter.trackEvent(MainHomeFragment.this.context, "11004");
                EventReporter.trackCode(MainHomeFragment.this.context, ResultCodes.SCAN);
                // Loads the back ad before leaving; onActivityResult shows it for request 1653.
                loadBackAd();
                startActivityForResult(new Intent(activity, ScanMainActivity.class), 1653);
            }
        }
    }

    private class CleanClickListener extends ThrottledClickListener {
        protected CleanClickListener(Context context, Callback callback) {
            super(context, callback);
        }

        @Override
        public void onClick(View v) {
            if (canClick()) {
                AnalyticsTracker.logEvent("Home Clicks",
                        "Clean Click");
                EventReporter.trackEvent(MainHomeFragment.this.context, "11005");
                EventReporter.trackCode(MainHomeFragment.this.context, ResultCodes.CLEAN);
                loadBackAd();
                // On Android 10 the clean screen starts without a request code, so returning from
                // it shows no back ad.
                if (AndroidVersion.isAndroid10()){
                    startActivity(new Intent(activity, JunkCleanActivity.class));
                }else {
                    if (CommonMethod.hasStoragePermission()) {
                        startActivityForResult(
                                new Intent(activity, JunkCleanActivity.class),
                                1653);
                    } else {
                        // From Android 11, the user is sent to this package's all-files access
                        // settings with request 1608, and onActivityResult continues from there.
                        // If no activity handles the intent nothing happens, and either way the
                        // older permission flow below is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                startActivityForResult(intent, 1608);
                            } catch (ActivityNotFoundException e) {
                            }
                            return;
                        }
                        // Before Android 11 the receiver is registered first, so a
                        // get_storage_permission_action broadcast can open the clean screen.
                        registerStorageReceiver();
                        CommonMethod.requestStoragePermission();
                    }
                }
            }
        }
    }


    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jallaren.antivirus.util.LogUtils.logDebug("PermissionActivity", "action = " + intent.getAction());
            // Matches the action case-insensitively; any other action is ignored.
            if ("get_storage_permission_action".equalsIgnoreCase(intent.getAction())) {
                startActivityForResult(
                        new Intent(activity, JunkCleanActivity.class),
                        1653);
            }
        }
    };


    private class MemberClickListener extends ThrottledClickListener {

        protected MemberClickListener(Context context, Callback callback) {
            super(context, callback);
        }

        @Override
        public void onClick(View v) {
            if (canClick()) {
                // Unlike the scan and clean paths, this loads no back ad and starts the member
                // screen without a request code.
                EventReporter.trackCode(MainHomeFragment.this.context, ResultCodes.MEMBER);
                startActivity(new Intent(MainHomeFragment.this.context, MemberActivity.class));
                AnalyticsTracker.logEvent("Home Clicks",
                        "Member Click");
                EventReporter.trackEvent(MainHomeFragment.this.context, "11001");
            }
        }
    }

    private class PulseAnimListener extends ViewAnimatorListener {
        public PulseAnimListener(View view) {
            super(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Starts the endless pulse once the reveal animation has ended.
            view.startAnimation(createPulseAnimation());
        }
    }

    /**
     * Removes the report fragment once the main views are shown again.
     */
    private class RemoveReportAnimListener implements Animator.AnimatorListener {
        public RemoveReportAnimListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Marks the report hidden before removing the child fragment, so onResume and
            // startCheckUp no longer find it alive.
            SecurityReportTracker.onReportHidden();
            BaseReportFragment fragment =
                    (BaseReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
            if (fragment != null) {
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction trasection = manager.beginTransaction();
                trasection.remove(fragment);
                // commitAllowingStateLoss lets the removal go through even when the animation ends
                // after state was saved, where commit() would throw.
                trasection.commitAllowingStateLoss();
            }
            // Shows the back ad that startCheckUp loaded, once the home views are back.
            showBackAd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * @see CustomSlidingDrawer#animateClose()
     */
    private class CloseDrawerAnimListener implements Animator.AnimatorListener {
        public CloseDrawerAnimListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The drawer closes only after the home views finish hiding.
            slidingDrawer.animateClose();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }




    /** Starts or stops the diamond animation. */
    public void animateDiamond(boolean isActive) {
        // The drawable is replaced when starting, or when the current one is not animated. The
        // cast below requires privacy_space_diamond to be an AnimationDrawable.
        if (isActive || !(memberView.getDrawable() instanceof AnimationDrawable)) {
            memberView.setImageDrawable(getResources().getDrawable(R.drawable.privacy_space_diamond));
        }
        // With isActive false and a non-animated drawable, the animated drawable set above is left
        // in place but not started.
        diamondAnimation = (AnimationDrawable) memberView.getDrawable();
        if (isActive) {
            // A running animation isn't restarted, so repeated calls leave it running.
            if (diamondAnimation != null && !diamondAnimation.isRunning()) {
                diamondAnimation.start();
            }
        } else {
            // Stopping applies only to a running animation; the view then shows the static frame
            // ani_diamond_001 and the reference is dropped.
            if (diamondAnimation != null && diamondAnimation.isRunning()) {
                diamondAnimation.stop();
                diamondAnimation = null;
                memberView.setImageDrawable(getResources().getDrawable(R.drawable.ani_diamond_001));
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Passed on only while the report fragment is alive; otherwise the progress is dropped.
        BaseReportFragment fragment = (BaseReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
        if (isFragmentAlive(fragment)) {
            fragment.onProgressChanged(progress);
        }
    }

    @Override
    public void onStatusTextChanged(String status) {
        // Same forwarding rule as onProgressChanged, applied to the status text.
        BaseReportFragment fragment = (BaseReportFragment) getChildFragmentManager().findFragmentById(R.id.securty_part);
        if (isFragmentAlive(fragment)) {
            fragment.onStatusTextChanged(status);
        }
    }

    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Import opens the member screen and enter only closes; both dismiss the popup, which
            // otherwise can't be cancelled.
            if (viewId == R.id.quick_item_bookmark_import) {
                startActivity(new Intent(context,MemberActivity.class));
                dismissPopup();
            } else if (viewId == R.id.quick_item_bookmark_enter) {
                dismissPopup();
            }
        }
    };
}

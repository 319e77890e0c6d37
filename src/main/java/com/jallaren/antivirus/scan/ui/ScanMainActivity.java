/*
 * Runs the virus-scan home screen. It shows the count of untreated events, the virus database
 * version and freshness, a security-news badge, and tiles for quick scan, full scan and security
 * news. A database update begins in showUpdatingState, which dims the tiles and sets isUpdating.
 * startUpdate then either runs AVLEngine at once or sends non-members to billing and then a
 * rewarded ad. runVirusDbUpdate reports back through updateAvDbSuccess or updateAvDbError, and
 * enableAreaClick posts the shared runnable that restores the tiles and clears isUpdating. Every
 * resume goes through initNaviBar to refreshUi and startAvDbUpdate.
 */
package com.jallaren.antivirus.scan.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.admob.RewardedAdManager;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.ad.manager.ScanAdManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.payment.BilllingActivity;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.securitynews.SecurityNewsActivity;
import com.jallaren.antivirus.softsetting.ScanMainSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;
import app.dialog.ActionDialog;
import app.dialog.ProgressDialog;
import scan.report.LogDatabase;
import scan.report.ResultCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ScanMainActivity extends ScanBaseActivity implements
		ProgressDialog.Listener {

	/**
	 * Static, so it is shared by all instances. It is reset to 0 in every onCreate and filled
	 * later by a background thread, so readers see 0 until that thread finishes, or for good if
	 * the package query throws.
	 */
	public static int installedAppCount = 0;

	/**
	 * Set in onPause and cleared in initNaviBar, which runs from onResume. While true, the network
	 * callbacks do not re-enable the tiles.
	 */
	private boolean isPaused;
	/**
	 * Created with the activity on the main thread, so every runnable posted here (tile restore,
	 * delayed update start, delayed re-enable) runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Read from the "type" extra, default 0. Value 4 reports a SCAN_MAIN_ENTRY event and makes
	 * back and up navigation open SlidePanel when it is not already alive.
	 */
	private int entryType = 0;

    private TextView eventsText;
	private View thread;

	private View topArea;
	private View headerView;
	private ProgressBar updateProgressBar;
	private FrameLayout adContainer;

	private TextView updateAvdbText;
	private ImageView line0Img;
	private ImageView line0Icon;
	private TextView line0Title;
	private TextView line0Subtitle;
	private ImageView line1Img;
	private ImageView line1Icon;
	private TextView line1Title;
	private TextView line1Subtitle;
	private ImageView line2Img;
	private ImageView line2Icon;
	private TextView line2Title;
	private TextView line2Subtitle;
	private TextView line2Badge;
    private ImageView line2RedImg;

	/**
	 * Cached by refreshUi from settings. showUpdatingState and resetAreaAppearance use it to
	 * choose between the plain news image and the red alert image.
	 */
	private int securityNewsUpdateCount;

	/**
	 * True from showUpdatingState until resetAreaAppearance. It decides whether the update row
	 * cancels or starts an update, and whether the back key calls cancelProcessor.
	 */
	private boolean isUpdating = false;
	private ActionDialog messageDialog;
	private LinearLayout updateTextLayout;
	private LinearLayout updateProgressLayout;
	private TextView updateProgressText;
	private View updateDbLayout;

	private TextView virusUpdateTimeText;

	/**
	 * nextInt(3) yields 0, 1 or 2, so the start value is 10, 11 or 12.
	 */
	private int initialProgress = new Random().nextInt(3) + 10;
	private int progressBase = 0;
	/**
	 * Passed as the total to updateProgress by the engine's progress callback.
	 */
	private int progressMax = 100;
	private int progressCurrent = initialProgress;

	private Object pendingObject = null;
	private String pendingString = null;
	/**
	 * When true, both update outcomes open the member result screen and delay re-enabling the
	 * tiles by 2500 ms instead of re-enabling them at once.
	 */
	private boolean isMemberUpdatePending = false;
	/**
	 * Set when the user confirms the intent dialog; cleared on every manual tap of the update row.
	 */
	private boolean dialogYesClicked = false;

	/**
	 * Once the news tile has been tapped, refreshUi hides the badge for the rest of this
	 * instance's life, even if the stored count is still non-zero.
	 */
	private boolean securityNewsOpened = false;

	private View line0View;
	private View line1View;
	private View line2View;
	private View overflowIcon;

	private PopupWindow popupMenu;
	private String[] menuItems;

	/**
	 * Shows the update as the inline progress bar and dimmed tiles instead of a dialog; the
	 * message and package arguments are not used here.
	 */
	@Override
	public void createProgressDialog(String message, String apkName,
			boolean isDownloadDatPackage) {
		updateProgressBar.setVisibility(View.VISIBLE);
		showUpdatingState();
	}

	@Override
	public void onDialogCancelled() {
		enableAreaClick();
	}

	/**
	 * cancelUpdate runs in every case, but the tiles are restored and the screen refreshed only if
	 * an update was in progress.
	 */
	@Override
	public void onResponseCancelled() {
		LogUtils.logVerbose("ScanMainActivity", "OnRespCancel");
		cancelUpdate();

		if (isUpdating) {
			enableAreaClick();
			refreshUi();
		}
	}

	@Override
	public void listenerCustomDialogButtonCancel() {
		LogUtils.logVerbose("ScanMainActivity",
				"bAreaClickAble() listenerCustomDialogButtonCancel");
		enableAreaClick();
	}

	@Override
	public void cancelWaitingDialog() {
		super.cancelWaitingDialog();
	}

	@Override
	public void afterReward() {
		showRewardDialog();
	}

	/**
	 * The reverse condition of onResponseCancelled: this restores the tiles only when no update is
	 * running, so a dialog dismissed mid-update leaves them locked.
	 */
	@Override
	public void onDismissed() {
		LogUtils.logVerbose("ScanMainActivity", "OnDismissListener");
		if (!isUpdating) {
			enableAreaClick();
			refreshUi();
		}
	}

	@Override
	public void onChoiceDialogDismissed() {
		LogUtils.logVerbose("ScanMainActivity", "OnChoceDialogDismissListener");
		cancelUpdate();
		enableAreaClick();

	}

	/**
	 * Also reached from onNewIntent and from checkForUpdates. The toast depends on
	 * virusDbUnexpired, which runVirusDbUpdate sets: engine result 0 gives true and the check
	 * text, while a positive result gives false and the success text after checkForUpdates.
	 */
	@Override
	public void updateAvDbSuccess() {
		super.updateAvDbSuccess();

		AnalyticsTracker.trackEvent("Virus Scan", "Update Virus Database Click",
				"Update Success", 50);
		updateProgressBar.setProgress(0);
		updateProgressBar.setVisibility(View.GONE);
		updateAvdbText.setText(R.string.scan_update_av_db_newest);
		LogUtils.logVerbose("ScanMainActivity",
				"bAreaClickAble() updateAvDbSuccess");

		if (!isMemberUpdatePending) {
			enableAreaClick();

			if (!virusDbUnexpired) {
				Toast.makeText(mContext, R.string.more_virus_db_unexpried_success, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, R.string.check_virus_db_unexpried_text, Toast.LENGTH_LONG).show();
			}
		}

		// In the member path no toast is shown. The result screen opens, the flag is cleared, and
		// the tiles come back 2500 ms later through resetAfterUpdateDelay.
		if (isMemberUpdatePending) {
			Intent intent = new Intent();
			intent.setClass(ScanMainActivity.this,
					CommonUserMemberUpdateResultActivity.class);
			intent.putExtra("from", getResources().getString(
					R.string.more_act_name_virus_sacn));
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in_no_alpha,
					R.anim.scale_small);
			isMemberUpdatePending = false;

			resetAfterUpdateDelay();
		}
	}

	/**
	 * Mirrors the success path without a toast and without changing the "newest" text.
	 */
	@Override
	public void updateAvDbError() {
		super.updateAvDbError();
		updateProgressBar.setProgress(0);
		updateProgressBar.setVisibility(View.GONE);
		LogUtils.logVerbose("ScanMainActivity",
				"bAreaClickAble() updateAvDbError");

		if (!isMemberUpdatePending) {
			enableAreaClick();
		}

		if (isMemberUpdatePending) {
			Intent intent = new Intent();
			intent.setClass(ScanMainActivity.this,
					CommonUserMemberUpdateResultActivity.class);
			intent.putExtra("from", getResources().getString(
					R.string.more_act_name_virus_sacn));
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in_no_alpha,
					R.anim.scale_small);
			isMemberUpdatePending = false;

			resetAfterUpdateDelay();
		}
	}

	/**
	 * The progress value is used directly as the bar position: with the engine's total of 100, a
	 * callback of 42 sets the bar to 42 and puts 42 into the progress text. total and totalThread
	 * only reach super.
	 */
	@Override
	public void updateProgress(long progress, long total, int totalThread) {
		super.updateProgress(progress, total, totalThread);
		updateProgressBar.setProgress((int) progress);
		updateProgressText.setText(getString(
				R.string.scan_update_avdb_progress, progress));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// An absent "type" extra yields 0, which behaves like a normal entry.
		entryType = intent.getIntExtra("type", 0);

		String from = intent.getStringExtra("from");
		if (from != null && from.equalsIgnoreCase("notification")) {
			AnalyticsTracker.trackEvent("ScheduleNET Notification",
					"ScheduleNET Notification Click", null, 10);
		}

		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventReporter.logIntent(this, getIntent());
		if (entryType == 4) {
			EventReporter.reportEvent(mContext,
					ResultCodes.SCAN_MAIN_ENTRY, "6");
		}

		// The interstitial preload happens only when ads are enabled, and only once the consent
		// helper reports that ad requests may be made.
		if (MemberPrefs.isAdEnabled()) {
			AdConsentHelper.runWhenReadyForAdRequest(ScanAdManager::preloadInterstitialAd);
        }

		updateProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.more_act_name_virus_sacn);
		updateAvdbText = (TextView) findViewById(R.id.update_avdb_text);

		this.line0Title = (TextView) findViewById(R.id.scan_main_block_line0_title);
		this.line0Subtitle = (TextView) findViewById(R.id.scan_main_block_line0_subtitle);
		this.line0Img = (ImageView) findViewById(R.id.scan_main_block_line0_img);
		this.line0Icon = (ImageView) findViewById(R.id.scan_main_block_line0_icon);
		this.line1Title = (TextView) findViewById(R.id.scan_main_block_line1_title);
		this.line1Subtitle = (TextView) findViewById(R.id.scan_main_block_line1_subtitle);
		this.line1Img = (ImageView) findViewById(R.id.scan_main_block_line1_img);
		this.line1Icon = (ImageView) findViewById(R.id.scan_main_block_line1_icon);
		this.line2Title = (TextView) findViewById(R.id.scan_main_block_line2_title);
		this.line2Subtitle = (TextView) findViewById(R.id.scan_main_block_line2_subtitle);
		this.line2Img = (ImageView) findViewById(R.id.scan_main_block_line2_img);
        this.line2RedImg = (ImageView) findViewById(R.id.scan_main_block_line2_red_img);
		this.line2Icon = (ImageView) findViewById(R.id.scan_main_block_line2_icon);
		this.topArea = findViewById(R.id.a_area);
		this.headerView = findViewById(R.id.include);

		this.line0View = findViewById(R.id.line0);
		line0View.setOnClickListener(line0ClickListener);
		this.line1View = findViewById(R.id.line1);
		// The full-scan tile starts hidden, but its listener is still attached so it works if the
		// tile is shown.
		line1View.setVisibility(View.GONE);
		line1View.setOnClickListener(line1ClickListener);
		this.line2View = findViewById(R.id.line2);
		line2View.setOnClickListener(line2ClickListener);

		this.updateDbLayout = findViewById(R.id.updatedb_layout);
		updateDbLayout.setOnClickListener(updateDbClickListener);
		thread = findViewById(R.id.thread);
		thread.setOnClickListener(threadClickListener);

		this.menuItems = getResources().getStringArray(
				R.array.scanmain_activity_menu);

		// showUpdatingState and resetAreaAppearance dereference overflowIcon, so this lookup must
		// run before anything that can start an update, such as handleIntentDialog.
		hideOverflowIcon();

		updateTextLayout = (LinearLayout) findViewById(R.id.update_avdb_text_layout);
		updateTextLayout.setVisibility(View.VISIBLE);
		updateProgressLayout = (LinearLayout) findViewById(R.id.scan_update_avdb_progress_text_layout);
		updateProgressLayout.setVisibility(View.GONE);
		updateProgressText = (TextView) findViewById(R.id.scan_update_avdb_progress_text);
		virusUpdateTimeText = (TextView) findViewById(R.id.scan_virus_update_time);
		line2Badge = (TextView) findViewById(R.id.scan_main_block_line2_subtext);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

		// Both flags are reset before handleIntentDialog, because that call may go straight into
		// showUpdatingState through startUpdateWithCode, and that needs every view found above.
		isUpdating = false;
		isPaused = false;
		handleIntentDialog();

		installedAppCount = 0;
		// The package query runs off the UI thread. Any exception is only printed and leaves the
		// count at 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List packages = mContext.getPackageManager()
							.getInstalledApplications(0);
					installedAppCount = packages.size();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

        LogUtils.logVerbose("ScanMainActivity", "onResume");

        // Rebuilds the ad views when either one is missing, before the banner load below can use
        // them.
        if (AdUtil2.getApplovinBannerView() == null || AdUtil2.getApplovinNativeView() == null) {
            AdConfigManager.setApplovinView();
        }

		if (MemberPrefs.isAdEnabled()) {
			AdConsentHelper.runWhenReadyForAdRequest(this::loadBannerAd);
        }

		// Refreshes the whole screen and calls startAvDbUpdate on every resume, not only the
		// first.
		initNaviBar();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops a restore that is still queued so it does not touch the views after
			// destruction.
			handler.removeCallbacks(clickableRunnable);
		}
		// Pairs with registerPermissionReceiver in the scan tile listeners.
		unregisterPermissionReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With entryType 4, pressing back reopens SlidePanel if it is not alive. The key still
		// goes to super, so the activity closes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && entryType == 4 && !SlidePanel.alive) {
			startActivity(new Intent(mContext, SlidePanel.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing back during an update cancels it first; default handling then follows.
		if (isUpdating && keyCode == KeyEvent.KEYCODE_BACK) {
			cancelProcessor();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Rebuilds the status parts of the screen from stored preferences. Fixed defaults are used
	 * when nothing is stored yet, so the version and time texts are never empty.
	 */
	private void refreshUi() {
		LogUtils.logVerbose("ScanMainActivity", "refreshUi");

        // Only looks the view up; the result is not kept.
        findViewById(R.id.updatedb_layout);
        this.eventsText = (TextView) findViewById(R.id.txt);

		//统计数字
		if (CommonMethod.hasAnyResult(mContext)) {
			thread.setVisibility(View.VISIBLE);
			String txt = getResources().getString(
					R.string.scan_untreated_events,
					String.valueOf(CommonMethod.getTotalCount(mContext)));
			eventsText.setText(txt);
		} else {
			thread.setVisibility(View.GONE);
		}

		//更新病毒库
		boolean mIsVirusDBExpired = ScanCommon.isVirusDbExpired(mContext);
		LogUtils.logVerbose("zht", "isVirusDBExpired = " + mIsVirusDBExpired);
		// An expired database switches the top area, the header and the events row to the red
		// backgrounds.
		if (mIsVirusDBExpired) {
			topArea.setBackgroundResource(R.drawable.backg_nqshade_red);
			headerView.setBackgroundColor(getResources().getColor(R.color.nq_943523));
			thread.setBackgroundResource(R.drawable.thread_red_bg);
		} else {
			topArea.setBackgroundResource(R.drawable.backg_nqshade);
			headerView.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
			thread.setBackgroundResource(R.drawable.list_selector_black);
		}

		String virusLibVer = ConfigPrefs.getString(mContext,
				NQSPFManager.EnumIMConfig.virusDBVer, "20191028.bo");
		TextView tv = (TextView) findViewById(R.id.database_vesion_text);
		tv.setText(getString(R.string.scan_text_virus_libver) + " "
				+ virusLibVer);
		String update_time = ConfigPrefs.getString(mContext,
                NQSPFManager.EnumIMConfig.virusDBUpdateTime, "2019-07-12");
		// When expired, the last-update time is shown and the version text gets the second style;
		// otherwise it keeps the first style.
		if (mIsVirusDBExpired) {
			virusUpdateTimeText.setText(getString(
					R.string.scan_virus_update_time, update_time));
			updateAvdbText
					.setText(getResources().getString(R.string.scan_update_av_db_not_member));

			tv.setTextAppearance(mContext, R.style.second_face_text_two);

		} else {
			// The "newest" text needs both a completed update and no required update; any other
			// case shows the not-member text.
			if (ScanCommon.isVirusDbUpdated(mContext) && !ScanCommon.isUpdateRequired()) {
				updateAvdbText.setText(R.string.scan_update_av_db_newest);
			} else {
				updateAvdbText
					.setText(getResources().getString(R.string.scan_update_av_db_not_member));
			}
			
			tv.setTextAppearance(mContext, R.style.second_face_text_one);
		}

		updateProgressBar.setVisibility(View.GONE);

		//防病毒角速更新情况
		this.securityNewsUpdateCount = SpfSettings.getIntOr(mContext,
				NQSPFManager.EnumJallaRen.securitynews_update_num,
				0);
		// The badge is hidden, not removed, when there are no news updates or the tile has been
		// opened. INVISIBLE keeps its space in the layout.
		if ((this.securityNewsUpdateCount == 0) || (this.securityNewsOpened)) {
			this.line2Badge.setVisibility(View.INVISIBLE);
            this.line2Img.setVisibility(View.VISIBLE);
            line2RedImg.setVisibility(View.GONE);
            this.line2Img.setBackgroundResource(R.drawable.virus_broadcast);
		} else {
			this.line2Badge.setVisibility(View.VISIBLE);
			this.line2Badge.setText(Integer
					.toString(this.securityNewsUpdateCount));
			this.line2Img.setVisibility(View.GONE);
            this.line2RedImg.setVisibility(View.VISIBLE);
            line2RedImg.setBackgroundResource(R.drawable.icon_check_list_virus_file_error);
		}
		TextView tvTime = (TextView) findViewById(R.id.scan_main_block_line2_subtitle);
		String forecastTime = SpfSettings.getStringOr(mContext, NQSPFManager.EnumJallaRen.securitynews_update_time, "2019-07-12");
		// Only the part before the first space is shown. A stored value of a date, then a space,
		// then a time shows just the date.
		String[] ss = forecastTime.trim().split(" ");
		tvTime.setText(getString(R.string.scan_virus_forecast_time, ss[0]));
	}

	/**
	 * Handles the two intent extras that start an update. A non-empty "showdialog" extra shows a
	 * confirm dialog, and confirming starts an update with code 175. Otherwise, a non-empty
	 * "mainTitle" extra starts that update with no dialog at all.
	 */
	private void handleIntentDialog() {
		Intent intent = getIntent();
		String msg = intent.getStringExtra("showdialog");
		if (!TextUtils.isEmpty(msg)) {
			// Any dialog left from earlier is cancelled first, so at most one is shown at a time.
			if (messageDialog != null) {
				messageDialog.cancel();
				messageDialog = null;
			}
			int align = Gravity.LEFT;
			Locale locale = Locale.getDefault();

			// Arabic locales align the web view to the right; all others align it left.
			if (locale.getLanguage().equalsIgnoreCase("AR")) {
				align = Gravity.RIGHT;
			}

			LogUtils.logVerbose("ScanMainActivity", "update = " + msg);
			messageDialog = new ActionDialog(this, getString(R.string.more_app_name), msg,
					getString(R.string.more_label_cancel),
					getString(R.string.update_db_state_update));

			// The message is shown as HTML in the web view instead of in the plain text view.
			messageDialog.getMsgView().setVisibility(View.GONE);
			messageDialog.getWebView().setVisibility(View.VISIBLE);
			// Messages with Arabic text get a right-to-left HTML document; other messages are
			// wrapped in a black span with a line break before and after.
			if (CommonMethod.containsArabic(msg)) {
				messageDialog.setHtmlText("<html dir=\"rtl\" lang=\"ar\"><body>" + msg + "</body></html>");
			} else {
				messageDialog.setHtmlText("<span style=\"color: #000000\"><br />" + msg + "<br /></span>");
			}
			messageDialog.getWebView().setGravity(align);
			messageDialog.setLeftButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.setRightButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.logDebug("zht", "onClick: OK click");
					// Recorded before the update starts; onUpdateButtonClick clears it again.
					dialogYesClicked = true;
					startUpdateWithCode(175);

					messageDialog.dismiss();

					AnalyticsTracker.trackEvent(
							"ScheduleNET Notification",
							"ScheduleNET Dialog YesClick", null, 10);
				}
			});
			messageDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			messageDialog.show();
			AnalyticsTracker.trackEvent("ScheduleNET Notification",
					"ScheduleNET Dialog Show", null, 10);
		} else if (!TextUtils.isEmpty(intent.getStringExtra("mainTitle"))) {

			LogUtils.logDebug("zht", "onClick: OK no click");
			startUpdateWithCode(175);

		}
	}

	/**
	 * Puts the screen into its locked update look. Clicks are disabled on all three tiles and the
	 * overflow icon, the status text is swapped for the progress text, and icons are dimmed to
	 * alpha 50 of 255 with greyed text. resetAreaAppearance undoes every step.
	 */
	private void showUpdatingState() {
		line0View.setClickable(false);
		line1View.setClickable(false);
		line2View.setClickable(false);
		overflowIcon.setClickable(false);
		updateTextLayout.setVisibility(View.GONE);
		updateProgressLayout.setVisibility(View.VISIBLE);
		updateProgressText.setText(R.string.more_text_process_wait);
		line0Img.setAlpha(50);
		line0Icon.setAlpha(50);
		line0Title.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		line0Subtitle.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		line1Img.setAlpha(50);
		line1Icon.setAlpha(50);
		line1Title.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		line1Subtitle.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		// Picks the blurred version of whichever news image refreshUi chose, based on the same
		// count.
		if (this.securityNewsUpdateCount == 0) {
            this.line2Img.setVisibility(View.VISIBLE);
            line2RedImg.setVisibility(View.GONE);
            this.line2Img.setBackgroundResource(R.drawable.virus_broadcast_fuzzy);
        } else {
			this.line2Img.setVisibility(View.GONE);
            this.line2RedImg.setVisibility(View.VISIBLE);
            line2RedImg.setBackgroundResource(R.drawable.icon_check_list_virus_file_error_fuzzy);
        }
		line2Icon.setAlpha(50);
		line2Title.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		line2Subtitle.setTextColor(getResources().getColor(R.color.nq_ebebeb));
		line2Badge.setBackgroundResource(R.drawable.icon_main_alert_number_fuzzy);
		line2Badge.setTextColor(getResources().getColor(R.color.nq_ebebeb));

		// Set last, after the views show the locked state.
		isUpdating = true;
	}

	/**
	 * A new intent is treated as a finished update. The tiles are restored and the success path
	 * runs, including its toast or the member result screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.logDebug("ScanMainActivity", "enter onNewIntent: ");
		enableAreaClick();
		updateAvDbSuccess();

		super.onNewIntent(intent);
	}

	@Override
	protected void onClickNaviUp() {
		// Like the back key: an entry of type 4 reopens SlidePanel if needed before this screen
		// closes.
		if (entryType == 4) {
			if (!SlidePanel.alive) {
				startActivity(new Intent(mContext, SlidePanel.class));
			}
		}
		finish();
	}

	/**
	 * Created once and reused, so onDestroy can remove it by identity from the handler queue.
	 */
	private Runnable clickableRunnable = null;

	private Runnable getAreaClickRunnable() {
		if (null == clickableRunnable) {
			clickableRunnable = new Runnable() {
				@Override
				public void run() {
					LogUtils.logVerbose("ScanMainActivity", "bAreaClickAble(true)");
					resetAreaAppearance(true);
				}
			};
		}
		return clickableRunnable;
	}

	/**
	 * Posts rather than runs, so the restore happens on the handler's thread after the current
	 * work. Calling it several times just queues the same runnable again.
	 */
	private void enableAreaClick() {
		LogUtils.logVerbose("ScanMainActivity", "bAreaClickAble()");
		if (null != handler)
		{
			handler.post(getAreaClickRunnable());
		}
	}

	/**
	 * Undoes showUpdatingState: full alpha, normal text colours, clickable tiles, status text back
	 * in place, and isUpdating cleared. flashScreen true also re-runs initNaviBar for a full
	 * refresh; initNaviBar itself passes false because it refreshes right afterwards.
	 */
	private void resetAreaAppearance(boolean flashScreen) {
		LogUtils.logVerbose("ScanMainActivity", "bAreaClickAble flashScreen=" + flashScreen);
		line0Title.setTextColor(getResources().getColor(R.color.nq_000000));
		line0Subtitle.setTextColor(getResources().getColor(R.color.nq_666666));
		line0Img.setAlpha(255);
		line0Icon.setAlpha(255);
		line1Title.setTextColor(getResources().getColor(R.color.nq_000000));
		line1Subtitle.setTextColor(getResources().getColor(R.color.nq_666666));
		line1Img.setAlpha(255);
		line1Icon.setAlpha(255);
		line2Title.setTextColor(getResources().getColor(R.color.nq_000000));
		line2Subtitle.setTextColor(getResources().getColor(R.color.nq_666666));
		if (this.securityNewsUpdateCount == 0) {
            this.line2Img.setVisibility(View.VISIBLE);
            line2RedImg.setVisibility(View.GONE);
            this.line2Img.setBackgroundResource(R.drawable.virus_broadcast);
        } else {
			this.line2Img.setVisibility(View.GONE);
            this.line2RedImg.setVisibility(View.VISIBLE);
            line2RedImg.setBackgroundResource(R.drawable.icon_check_list_virus_file_error);
        }
		line2Icon.setAlpha(255);
		line2Badge.setBackgroundResource(R.drawable.icon_main_alert_number);
		line2Badge.setTextColor(getResources().getColor(R.color.nq_ffffff));
		updateProgressBar.setVisibility(View.GONE);
		line0View.setClickable(true);
		line1View.setClickable(true);
		line2View.setClickable(true);
		overflowIcon.setClickable(true);
		updateTextLayout.setVisibility(View.VISIBLE);
		updateProgressLayout.setVisibility(View.GONE);
		isUpdating = false;
		if (flashScreen) {
			initNaviBar();
		}
	}

	private void initNaviBar() {
		// The "62000" event is logged only on the first call for this instance.
		if (!isFirstResume)
		{
			isFirstResume = true;
            EventReporter.logEvent(this, "62000");
		}
		isPaused = false;

		// An update that is flagged but has no update dialog showing is treated as stale, and the
		// tiles are unlocked.
		if (isUpdating) {
			if (updateHelper != null && !updateHelper.isShowing()) {
				resetAreaAppearance(false);
			}
		}

		updateUi2();
	}

	@Override
	public int resolveScanType() {
		return 1;
	}

	private boolean isFirstResume = false;
	/**
	 * Re-enables the tiles 2500 ms later, leaving time for the member result screen to open.
	 */
	private void resetAfterUpdateDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableAreaClick();
			}
		}, 2500);
	}

	/**
	 * Shown after a rewarded ad pays out. Its button locks the tiles, zeroes the bar and starts
	 * the engine update.
	 */
	private void showRewardDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_for_show_after_rewarded, null);
		View show_video = layout.findViewById(R.id.show_video_rip);
		TextView msgTv = (TextView) layout.findViewById(R.id.reward_video_dialog_title);
		msgTv.setText(R.string.earned_update);

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Reward_Main).create();
		show_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpdatingState();
				updateProgressBar.setVisibility(View.VISIBLE);
				updateProgressBar.setProgress(0);
				startVirusDbUpdate();
                dialog.dismiss();
			}
		});

		// The listener is set up first, but the dialog is shown only while the activity is still
		// alive, since showing on a finishing activity fails.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		dialog.show();
		// setContentView must follow show, because an AlertDialog builds its own content when
		// first shown and would replace this layout otherwise.
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Stops any engine update that is still running. The new one starts 500 ms later on the
	 * handler instead of at once.
	 */
	private void startVirusDbUpdate() {
		AnalyticsTracker.trackEvent("VirusDB Update WW",
				"VirusDB Update WW Click");
        AVLEngine.stopUpdate();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runVirusDbUpdate();
			}
		}, 500);
	}

	@Override
	public void onNetConnectFinished(String result) {
		LogUtils.logVerbose("ScanMainActivity", "onNetConnectFinished errorCode=" + result + " mIsPaused=" + isPaused);
		// The tiles are re-enabled only while in the foreground and only for a non-empty result. A
		// null or empty result leaves them as they are.
		if (!isPaused) {
			if ((null != result && (result.length() > 0))) {
				LogUtils.logVerbose("ScanMainActivity", "onNetConnectFinished errorCode=" + result + " mIsPaused=" + isPaused + " bAreaClickAble()");
				enableAreaClick();
			}
		}
	}

	@Override
	public void onNetConnectFail(int errorCode) {
		super.onNetConnectFail(errorCode);
		LogUtils.logVerbose("ScanMainActivity", "onNetConnectFail state=" + errorCode + " mIsPaused=" + isPaused);
		if (!isPaused) {
			enableAreaClick();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 666:
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    /**
     * Waits for the storage-permission result below Android R. A failure action shows a toast; any
     * other action starts the scan that fullScanRequested names.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_storage_permission_action_failed".equalsIgnoreCase(action)) {
                showToast(R.string.permission_sdcard);
            } else if (fullScanRequested) {
                startFullScan();
            } else {
                startQuickScan();
            }
        }
    };

    // Which scan tile asked for the storage permission that permissionReceiver waits for.
    private boolean fullScanRequested = false;

    private void registerPermissionReceiver() {
        CommonMethod.registerStorageReceiver(permissionReceiver);
    }

    private void unregisterPermissionReceiver() {
        CommonMethod.unregisterStorageReceiver(permissionReceiver);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving billing with anything other than RESULT_OK falls back to a rewarded ad. The
		// manager is created here if startUpdate's instance is gone, for example after the
		// activity was recreated.
		if (requestCode == 1029 && resultCode != RESULT_OK) {
			if (null == rewardedAdManager) {
				rewardedAdManager = new RewardedAdManager(ScanMainActivity.this, "ca-app-pub-0000000000000000/0000000000");
			}
			rewardedAdManager.showRewardedAd();
		}

		// 1557 and 1601 come back from the all-files-access settings screen. The scan starts only
		// if the permission is now granted; otherwise nothing happens.
		if (requestCode == 1557 && CommonMethod.hasStoragePermission()) {
			startQuickScan();
		}

		if (requestCode == 1601 && CommonMethod.hasStoragePermission()) {
			startFullScan();
		}
	}

    private OnClickListener line0ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // When AndroidVersion.isAndroid10() is true, the quick scan starts without any storage
            // check.
            if (AndroidVersion.isAndroid10()) {
                startQuickScan();
            } else if (CommonMethod.hasStoragePermission()) {
                startQuickScan();
            } else {
                // From Android R the all-files-access settings page is opened for this package;
                // older versions use the runtime request and the receiver, which is told this is a
                // quick scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1557);
                } else {
                    fullScanRequested = false;
                    registerPermissionReceiver();
                    CommonMethod.requestStoragePermission();
                }
            }
        }
    };

    String[] queryPermissions = {Manifest.permission.QUERY_ALL_PACKAGES};
	List installedPackages = new ArrayList();
	/**
	 * Same permission flow as the quick-scan tile, but with request code 1601 and
	 * fullScanRequested set, so both paths lead to startFullScan.
	 */
	private OnClickListener line1ClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            EventReporter.logEvent(ScanMainActivity.this, "62003");
			EventReporter.reportEvent(mContext, ResultCodes.FULL_SCAN_CLICK);
            if (!CommonMethod.hasStoragePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1601);
                } else {
                    fullScanRequested = true;
                    registerPermissionReceiver();
                    CommonMethod.requestStoragePermission();
                }
            } else {
                startFullScan();
            }
        }
    };

	private OnClickListener line2ClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Marks the news as seen, so the next refreshUi hides the badge. The event reports "1"
			// when unread news exists and "0" otherwise.
			securityNewsOpened = true;
			int cnt = SpfSettings.getIntOr(mContext, NQSPFManager.EnumJallaRen.securitynews_update_num, 0);
            EventReporter.logEvent(ScanMainActivity.this, "62004");
			if (cnt != 0)
			{
                EventReporter.reportEvent(mContext, ResultCodes.SECURITY_NEWS_CLICK, "1");
			}
			else
			{
                EventReporter.reportEvent(mContext, ResultCodes.SECURITY_NEWS_CLICK, "0");
			}
			startActivity(new Intent(mContext, SecurityNewsActivity.class));

			AnalyticsTracker.trackEvent("Virus Scan",
					"Security News Click", null, 50);
		}
	};

	/**
	 * One tap either starts an update or cancels the running one; see onUpdateButtonClick.
	 */
	private OnClickListener updateDbClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            EventReporter.logEvent(ScanMainActivity.this, "62001");
			EventReporter.reportEvent(mContext, ResultCodes.UPDATE_DB_CLICK);
			onUpdateButtonClick();
		}
    };

    private void startQuickScan() {
        EventReporter.logEvent(this, "62002");
        EventReporter.reportEvent(mContext,
                ResultCodes.QUICK_SCAN_CLICK);
        startActivity(new Intent(mContext, ScanActivity.class));
        AnalyticsTracker.trackEvent("Virus Scan",
                "Quick Scan Click", null, 50);
    }

	/**
	 * The extra "scanType" 1 is what tells ScanActivity to run a full scan. The quick scan starts
	 * the same activity with no extra.
	 */
	private void startFullScan() {
		Intent intent = new Intent();
		intent.setClass(mContext, ScanActivity.class);
		intent.putExtra("scanType", 1);
		startActivity(intent);
		AnalyticsTracker.trackEvent("Virus Scan",
				"Full Scan Click", null, 50);
	}

    private OnClickListener threadClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ScanCommon.showUntreatedEvents(mContext, ScanMainActivity.this);
        }
    };

	/**
	 * Every menu entry, whatever its index, dismisses the popup and opens the settings screen.
	 */
	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			EventReporter.reportEvent(mContext,ResultCodes.SETTINGS_MENU_CLICK);
			popupMenu.dismiss();
			startActivity(new Intent(mContext, ScanMainSetting.class));
		}
	};

	/**
	 * Starts the engine update and maps its end result. A negative result goes to updateAvDbError.
	 * Zero or more saves the new engine database version: 0 marks the database unexpired and
	 * reports success, while a positive result marks it not unexpired and runs checkForUpdates,
	 * which then reports success.
	 */
	public void runVirusDbUpdate() {

		AVLEngine.update(new AVLUpdateCallback() {

			@Override
			public void updateStart() {
				updateProgressText.setText(getString(R.string.scan_update_avdb_progress, 0));
			}

			@Override
			public void updateProgress(int progress) {
				// Forwards the engine percentage with progressMax as the total, so the bar and
				// text follow the engine directly.
				ScanMainActivity.this.updateProgress(progress, progressMax, 0);
			}

			@Override
			public void updateEnd(int result) {
				if (result >= 0) {
					String updateVersion = AVLEngine.getVirusDatabaseVersion();
					CommonMethod.saveVirusDbVersion(CrashApplication.getInstance(), updateVersion);
					if(result == 0)
					{
						virusDbUnexpired = true;
						updateAvDbSuccess();
					}else
					{
						virusDbUnexpired = false;
						checkForUpdates();
					}
				} else {
					updateAvDbError();
				}
			}

		});
	}

	private boolean virusDbUnexpired;
    private RewardedAdManager rewardedAdManager;

	/**
	 * Members update at once. Others get a rewarded ad preloaded and are sent to billing with
	 * request code 1029. If they return without paying, onActivityResult shows the ad, and
	 * afterReward opens the dialog that finally starts the update.
	 */
	@Override
	public void startUpdate() {
		if (MemberPrefs.isMember(mContext)) {
			startVirusDbUpdate();
		} else {
			rewardedAdManager = new RewardedAdManager(ScanMainActivity.this, "ca-app-pub-0000000000000000/0000000000");
			rewardedAdManager.loadRewardedAd();
            startActivityForResult(new Intent(this, BilllingActivity.class),
                    1029);
		}
	}

	/**
	 * Stores whether the engine says the virus library needs an update, true only when
	 * virusLibUpdate equals 1. A null check result leaves the stored flag as it was; either way
	 * the success path runs.
	 */
	private void checkForUpdates() {
		AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
			@Override
			public void updateCheckStart() {
			}
			@Override
			public void updateCheckEnd(AVLCheckUpdate arg0) {
				if(arg0 != null){

					NQSPFManager.getInstance(mContext).jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, arg0.virusLibUpdate == 1);
				}

				updateAvDbSuccess();
			}
		});
	}

	/**
	 * Redraws the status from preferences, then hands over to the base class's startAvDbUpdate.
	 */
	public void updateUi2() {
		LogUtils.logVerbose("ScanMainActivity", "updateUi()");
		refreshUi();
		startAvDbUpdate();
	}

	/**
	 * Also stores the view for later clickable toggling, which is why it runs in onCreate before
	 * any update can start.
	 */
	private void hideOverflowIcon() {
		overflowIcon = findViewById(R.id.ic_action_overflow);
		overflowIcon.setVisibility(View.GONE);
	}

	/**
	 * Toggles the update. While updating, it unlocks the tiles, stops the engine and shows a
	 * cancel toast. Otherwise it locks the tiles, zeroes the bar, calls startUpdate and records
	 * event 120.
	 */
	private void onUpdateButtonClick() {
		dialogYesClicked = false;
		if (isUpdating) {
			enableAreaClick();
			AVLEngine.stopUpdate();
			Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();
		} else {
			showUpdatingState();
			updateProgressBar.setVisibility(View.VISIBLE);
			updateProgressBar.setProgress(0);
			startUpdate();
			LogDatabase.saveEvent(120, "", getFilesDir().getPath());
		}
	}

	/**
	 * Like onUpdateButtonClick, but during an update it cancels only when the base class's
	 * updateIdle is true; otherwise the call does nothing. A new update goes through
	 * startUpdateWithLimit with the given code instead of startUpdate.
	 */
	private void startUpdateWithCode(int code) {
		if (isUpdating) {
			if (updateIdle) {
				enableAreaClick();
				cancelProcessor();
				Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();
			}
		} else {
			showUpdatingState();
			updateProgressBar.setVisibility(View.VISIBLE);
			updateProgressBar.setProgress(0);
			startUpdateWithLimit(code);
			LogDatabase.saveEvent(120, "", getFilesDir().getPath());
		}
	}

	private void loadBannerAd() {
        AdBanner adBanner = new AdBanner("10");
        // If placement "10" is enabled, the banner is shown in the container now; otherwise it is
        // only loaded into it.
        if (AdBanner.isEnabled("10")) {
            adBanner.show(adContainer);
        } else {
            adBanner.load(adContainer);
        }
	}

}

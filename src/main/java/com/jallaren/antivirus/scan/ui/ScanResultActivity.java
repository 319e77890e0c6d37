/*
 * Shows the outcome of a virus scan, lets the user remove what was found, runs a virus-database
 * update from an inline panel, and shows ads and rating dialogs when the user leaves. onCreate
 * reads the launch extras, loadResultItems pulls the results from the source picked by the static
 * sourceFrom, collectLeakItems inserts vulnerability entries, initViews binds and colours the
 * views, and refreshAdapter builds the list. Each onResume calls refreshUi, which either colours
 * the result list or, once isDelAll finds nothing left, plays animateCollapse then
 * animateTopAlpha, which shows ads and then applyUpdateState. The base class's update callbacks
 * switch the panel between its pending, updating, done, failed and network-error looks. Leaving
 * the screen goes through showUpToProDialog, whose preference flags chain the rate, score,
 * feedback and threat dialogs.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.ScanAdManager;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.materialdesign.view.ProgressBarIndeterminate;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateHolder;
import com.jallaren.antivirus.securityreport.SecurityReportItem;
import com.jallaren.antivirus.securityreport.SecurityReportManager;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.widget.LockableScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrelix.antivirus20.R;

import packages.PackageListUtil;
import com.jallaren.antivirus.scan.WhiteListManager;
import app.dordera.DordeRaManager;
import app.scan.result.ScanResultListAdapter;
import com.jallaren.antivirus.scan.AppScanResults;
import com.jallaren.antivirus.util.AndroidVersion;
import app.core.MemberPrefs;
import scan.report.LogFacade;
import scan.report.ResultCodes;
import app.dialog.ActionDialog;
import app.dialog.ScanProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The screen is its own click listener only for the finish layout that showRepairButton wires up;
 * the list, repair and update buttons use the listener fields declared below.
 */
public class ScanResultActivity extends ScanBaseActivity implements
		ScanProgressDialog.Listener, View.OnClickListener {

	/**
	 * Count of resultType 0 entries at the head of resultItems; collectLeakItems also uses it as
	 * the insert index for leak entries, so it must be set before that call.
	 */
	private int virusCount = 0;

	/**
	 * Count of resultType 1 entries, which sit after the viruses and any leak entries.
	 */
	private int riskyCount = 0;
	/**
	 * Number of vulnerability entries; collectLeakItems sets it and only resets it to 0 when leak
	 * collection does not apply.
	 */
	private int leakCount = 0;
	/**
	 * Static, so it is shared by every instance and is overwritten both by onCreate and by
	 * refreshReceiver; loadResultItems uses it to choose where results come from (0 to 4, anything
	 * else reads ScanActivity's controller).
	 */
	private static int sourceFrom;
	public ScanResultListAdapter adapter;
	/**
	 * True when the "isScanAllDone" extra is set or when the source is 1 or 2; it selects which
	 * completion statistics loadResultItems sends and which header initViews shows.
	 */
	private boolean scanAllDone = false;
	private boolean shouldRefresh = false;

	/**
	 * Counts progress callbacks that reached 100 percent; the guard in updateProgress stops it at
	 * 2, and startRepair resets it to 0.
	 */
	private int completedCount = 0;
	private int scannedNum;
	/**
	 * Scan kind from the "scanType" extra (default 2) or forced to 5 for sources 1 and 2;
	 * initViews shows the quick title for 2, the full title for 1 and 5 and the custom title for
	 * 3.
	 */
	private int scanType2;
	/**
	 * Static flag set by the repair and complete buttons; while it is true, onKeyDown swallows
	 * back for every source except 2, and refreshUi, applyUpdateState and showUpToProDialog clear
	 * it again.
	 */
	public static boolean suppressBackKey = false;
	/**
	 * Raw list of ResultItem objects: viruses first, then leak entries, then risky ones. For
	 * sources 1 and the ScanActivity case it is the controller's own results list, not a copy.
	 */
	private ArrayList resultItems;

	/**
	 * Asked whether a leak entry is still active, both when marking items deleted and when
	 * counting solved items on exit.
	 */
	private DordeRaManager leakChecker;
	private boolean cloudSuccess = false;

	/**
	 * True while the update overlay covers the list; only showUpdatingState sets it and
	 * hideUpdateProgress clears it.
	 */
	private boolean updatingDb = false;
	/**
	 * Gate for startRepair: when false, that method only sends statistics and starts no update.
	 */
	private boolean needsUpdateCheck = true;
	private ActionDialog progressDialog;
	/**
	 * Set once an update fails; checkUpdateStatus then does nothing, and handleCompleteClick
	 * starts a new update instead of leaving.
	 */
	private boolean updateFailed = false;
	/**
	 * Set by updateAvDbSuccess; every panel refresh then shows the finished state.
	 */
	private boolean dbUpdated = false;
	/**
	 * Computed in onCreate as the inverse of MemberPrefs.isAdEnabled(), not from any network
	 * check.
	 */
	private boolean isOffline = false;
	private boolean hasSecurityFlag = false;
	private int screenHeight = 0;
	/**
	 * Scan durations from the intent, clamped to 0 in onCreate and summed for the duration report.
	 */
	private long localScanSecond;
	private long cloudScanSecond;
	private Handler handler = new Handler();
	private FrameLayout scanFrame;
	private RelativeLayout repairCompleteLayout;
	private ImageView safeImage;
	private TextView safeTextView;
	private TextView topStatusText;
	private ImageView topIcon;
	private TextView updateStateText;
	private TextView updateVersionText;
	private TextView updateDetailText;
	private TextView updateButton;
	private TextView titleView;
	private TextView scanCountText;
	private ImageView scanIcon;
	private RelativeLayout resultFrontLayout, resultTopLayout;
	private LockableScrollView adScrollView;
	private ProgressBarIndeterminate updateProgressBar;
	private View updateDividerView;
	private ObjectAnimator collapseAnimator;
	private ObjectAnimator fadeAnimator;
	/**
	 * Viruses plus risky plus leaks, set in loadResultItems; it is passed to showUpToProDialog,
	 * where a value above 0 can open the threat rating dialog.
	 */
	private int threatTotal = 0;
	public static boolean pendingFinish;
	private boolean adPreloaded = false;
	private LinearLayout adsContainer;
	/**
	 * Distinct item count taken when the adapter was last built; reportSolvedCount subtracts the
	 * items still present from it.
	 */
	private int resolvedCount = 0;
	private LinearLayout updateDbLayout;
	private View updateDivider;
	private View includeView;
	private View listLayout;
	private boolean hasVirusFound = false;
	private Button autoRepairButton;
	private LinearLayout nativeAdContainer;
	private LinearLayout nqFamilyCard;
	private LinearLayout nqFamilyLayout;
	/**
	 * Read only when sourceFrom is 0; it unlocks the rating dialogs for that source and the finish
	 * button handler.
	 */
	private boolean scanAllDoneFromIntent = false;
	private LinearLayout resultContainer;

	/**
	 * Preference store that holds the rating flags and counters checked by showUpToProDialog;
	 * assigned in onCreate before anything reads it.
	 */
	PreferenceStore prefs;

	@Override
	public int resolveScanType() {
		// Always reports scan type 2 to the base activity, whatever scanType2 holds.
		return 2;
	}

	/**
	 * Second step after "Great" in showRateDialog: it asks for a store rating. Writing
	 * havepush_scoredialog_safe before the dialog opens keeps the safe-path rule in
	 * showUpToProDialog from firing again, even if the user only dismisses it.
	 */
	private void showScoreDialog() {
		LogUtils.logVerbose("test", "---------------score dialog="
				+ (dialog != null));

		// Only a dialog that is actually showing blocks this; a cancelled one left in the field is
		// replaced.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		LogUtils.logVerbose("test", "---------------score dialog set safe");
		prefs.putBoolean(EnumJallaRen.havepush_scoredialog_safe, true);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialogShowing = true;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wmlp.gravity = Gravity.CENTER;
		wmlp.dimAmount = 0.45f;
		window.setAttributes(wmlp);

		// The layout goes into the window after show(), because the dialog installs its own
		// content when it is first shown and would replace a layout set earlier.
		window.setContentView(R.layout.rate_5star_dialog);
		TextView tv = (TextView) window.findViewById(R.id.rate_5star_dialog_body);
		Button btnOk = (Button) window.findViewById(R.id.rate_5star_dialog_ok_sure);
		ImageView iv = (ImageView) window.findViewById(R.id.iv_rate);

		try {
			// The image's drawable must be an AnimationDrawable; if the cast fails the exception
			// is only printed and rateAnimation keeps whatever value it had before.
			rateAnimation = (AnimationDrawable) iv.getDrawable();
			rateAnimation.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This flag stops the upgrade branch of showUpToProDialog from opening the rate
				// dialog again.
				prefs.putBoolean(EnumJallaRen.isratebtn_click, true);
				dialog.cancel();
				dialog = null;
				String packageName = "com.melrelix.antivirus20";
				openMarketPage(packageName);
				if (rateAnimation != null) {
					rateAnimation.stop();
				}

			}

		});

		Button btnNotThanks = (Button) window.findViewById(R.id.rate_5star_dialog_no_thanks);
		btnNotThanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.cancel();
					dialog = null;
					if (rateAnimation != null) {
						rateAnimation.stop();
					}
				}

			}

		});

		// The listener's parameter hides the field, so the field is reached through
		// ScanResultActivity.this; clearing it lets the next show method create a new dialog.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (ScanResultActivity.this.dialog != null) {
					ScanResultActivity.this.dialog.cancel();
					ScanResultActivity.this.dialog = null;
					if (rateAnimation != null) {
						rateAnimation.stop();
					}
				}
			}
		});

	}

	/**
	 * Asks whether the user likes the app: "Great" leads to showScoreDialog and "Not really" to
	 * showFeedbackDialog. Unlike the other dialogs it backs off whenever the field is non-null,
	 * even if that dialog is no longer showing.
	 */
	private void showRateDialog() {
		LogUtils.logVerbose("test", "rate dialog  -------------");
		if (dialog != null) {
			return;
		}
		// Once this flag is set, showUpToProDialog resets score_counts to 0 on each safe exit, so
		// the counter rule can never match again.
		prefs.putBoolean(EnumJallaRen.havepush_choose_dialog, true);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialogShowing = true;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wmlp.gravity = Gravity.CENTER;
		wmlp.dimAmount = 0.45f;
		window.setAttributes(wmlp);
		window.setContentView(R.layout.no_threats_rate);
		TextView tv = (TextView) window.findViewById(R.id.no_threats_dialog_title);
		tv = (TextView) window.findViewById(R.id.no_threats_dialog_body);

		Button btnGreat = (Button) window.findViewById(R.id.on_threats_dialog_great);
		btnGreat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is cancelled and cleared before the next dialog is built, so the next
				// dialog's guard does not see a showing dialog.
				dialog.cancel();
				dialog = null;
				showScoreDialog();
			}
		});

		Button btnNotReally = (Button) window.findViewById(R.id.no_threats_dialog_not_really);
		btnNotReally.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
				showFeedbackDialog();
			}
		});
	}

	/**
	 * Offers to send feedback by email after "Not really"; cancelling by any route clears the
	 * dialog field.
	 */
	private void showFeedbackDialog() {
		LogUtils.logVerbose("test", "---------------safeFeedBackDialog dialog="
				+ (dialog != null));
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialogShowing = true;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wmlp.gravity = Gravity.CENTER;
		wmlp.dimAmount = 0.45f;
		window.setAttributes(wmlp);
		window.setContentView(R.layout.feedback_dialog);
		TextView tv = (TextView) window.findViewById(R.id.feedback_dialog_body);

		Button btnOk = (Button) window.findViewById(R.id.feedback_dialog_ok_sure);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
				CommonMethod.sendFeedbackEmail(ScanResultActivity.this);
			}
		});

		Button btnNotThanks = (Button) window.findViewById(R.id.feedback_dialog_no_thanks);
		btnNotThanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (ScanResultActivity.this.dialog != null) {
					ScanResultActivity.this.dialog.cancel();
					ScanResultActivity.this.dialog = null;
				}
			}
		});
	}

	private View titleLayoutView;

	private TextView activityNameText;

	private void onScanStart() {
	}

	private void onUpdateStart() {
	}

	/**
	 * Redraws the whole screen from the current state: it picks the all-repaired view or the
	 * coloured list, sets the update panel, and finally marks items that no longer exist. It runs
	 * on every resume and after each scan or update callback.
	 */
	private void refreshUi() {
		prepareLayout();
		prepareAdLayout();
		hideUpdateProgress();
		suppressBackKey = false;
		LogUtils.logVerbose("ScanResultActivity:", "refreshUi");
		LogUtils.logVerbose("ScanResultActivity",
				"isDelAll() = " + isDelAll()+ " tvTitle != null?" + (titleView != null)
						+ " mFrom = " + sourceFrom + " mScanType = "
						+ scanType2);
		// Nothing left to remove: the result list is swapped for the repair-complete layout and
		// the title backgrounds become transparent.
		if (isDelAll()) {
			scanFrame.setVisibility(View.GONE);
			repairCompleteLayout.setVisibility(View.VISIBLE);
			titleLayoutView.setBackgroundResource(android.R.color.transparent);
			includeView.setBackgroundResource(android.R.color.transparent);

			updateTitle();

			// Members with ads disabled get the finish button. Everyone else gets the collapse
			// animation, posted 1000 ms later so the layouts have measured heights; once adReady
			// is true the animations are skipped and the update panel is set directly.
			if (MemberPrefs.isMember(mContext) && isOffline) {
				showRepairButton();
			} else {

				if (!adReady) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							animateCollapse();
						}
					}, 1000);
				} else {
					applyUpdateState();
				}
			}

		} else {
			scanFrame.setVisibility(View.VISIBLE);
			repairCompleteLayout.setVisibility(View.GONE);
			// Sources 2 and 3 always use one fixed colour. Other sources turn red when viruses
			// remain and orange when only risky or leak items remain; with none of either, the
			// colours from initViews stay.
			if (sourceFrom == 3 || sourceFrom == 2) {
				includeView.setBackgroundResource(R.color.nq_473a62);
			} else {
				if (virusCount > 0) {
					scanTitleLayout.setBackgroundResource(R.drawable.backg_threat_red);
					includeView.setBackgroundResource(R.color.nq_d42f2f);
					scanCountText.setText(getResources().getString(R.string.scan_find_thread));
					scanIcon.setImageResource(R.drawable.virus_icon);
				} else if (virusCount == 0 && (riskyCount > 0 || leakCount > 0)) {
					scanTitleLayout.setBackgroundResource(R.drawable.backg_remind);
					includeView.setBackgroundResource(R.color.nq_ff6d00);
					scanCountText.setText(getResources().getString(R.string.scan_risk_remind));
					scanIcon.setImageResource(R.drawable.remind_icon);
				}
				
			}

		}

		// For these two sources the result header is hidden and the auto repair button takes its
		// place.
		if (sourceFrom == 3 || sourceFrom == 2) {
			findViewById(R.id.scan_result_title_layout).setVisibility(View.GONE);
			autoRepairButton.setVisibility(View.VISIBLE);
			
		}

		// Same panel rules as applyUpdateState, except that with cloud scan off and no finished
		// update it only clears needsUpdateCheck (when no failure happened) and does not call
		// checkUpdateStatus.
		if (ScanCommon.isCloudScanEnabled(mContext)) {
			if (updatingDb) {
				if (needsUpdateCheck) {
					showUpdatingDb();
				} else {
					showUpdatingDb();
				}
			} else if (dbUpdated) {
				showUpdateDbDone(true);
			} else {
				showUpdateDbPending();
			}
		} else {
			if (dbUpdated) {
				showUpdateDbDone(true);
			} else {
				if (!updateFailed) {
					needsUpdateCheck = false;
				}
			}
		}

		// The overlay is hidden whenever the base class's update helper exists but is not showing.
		if (updateHelper != null && !updateHelper.isShowing()) {
			hideUpdateProgress();
		}

		// Runs last so the adapter is notified after every item's deleted flag has been refreshed.
		refreshDeleteState();

	}

	/**
	 * Handles a scan restart by cancelling the running update and removing its overlay.
	 */
	private void restartScan() {
		cancelUpdate();
		hideUpdateProgress();
	}

	/**
	 * Undoes showUpdatingState. Clearing updatingDb changes the branch taken by startRepair,
	 * onCompleteClick and onKeyDown, and the list becomes clickable again.
	 */
	private void hideUpdateProgress() {
		updatingDb = false;
		listLayout.setClickable(false);
		resultList.setClickable(true);
		listLayout.setVisibility(View.GONE);
	}

	private void prepareLayout() {
	}

	private void prepareAdLayout() {
	}

	/**
	 * The scroll view takes focus before its children, and every touch pulls focus back to it;
	 * returning false still lets the touch scroll normally.
	 */
	private void setupScrollView() {
		adScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		adScrollView.setFocusable(true);
		adScrollView.setFocusableInTouchMode(true);
		adScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * Returns true only when it opened a dialog, so every caller finishes the activity only on
	 * false. num is threatTotal, or -2 for a safe exit. Source 0 returns false unless the whole
	 * scan finished, and nothing opens while another dialog is flagged as showing.
	 */
	private boolean showUpToProDialog(int num) {
		suppressBackKey = false;
		if (sourceFrom == 0 && !scanAllDoneFromIntent) {
			return false;
		}
		if (dialogShowing) {
			return false;
		}
		LogUtils.logVerbose("ScanResultActivity", "ScanResultActivity doShowUpToProDialog");
		// Counts safe exits until the choose dialog has been shown. Example: on a first safe exit
		// with no flags set, score_counts goes 0 to 1, and if no upgrade is needed the third rule
		// below opens showRateDialog; on the next safe exit the count is 2 and nothing opens.
		if (num == -2) {
			if (!prefs.getBoolean(EnumJallaRen.havepush_choose_dialog, false)) {
				long counts = prefs.getLong(EnumJallaRen.score_counts, 0L);
				prefs.putLong(EnumJallaRen.score_counts, counts + 1L);
			} else {
				prefs.putLong(EnumJallaRen.score_counts, 0L);
			}
		}
		
		// With threats present, the threat rating dialog opens on every exit until its rate button
		// has been pressed once.
		if (!prefs.getBoolean(EnumJallaRen.isratentm_virus_click, false) && num > 0 && adEnabled) {
			showThreatsRateDialog();
			return true;
		}
		
		// When CommonMethod.needsUpgrade is true, each safe exit opens the rate dialog until its
		// rate button has been pressed.
		if (CommonMethod.needsUpgrade(mContext) && !prefs.getBoolean(EnumJallaRen.isratebtn_click, false)
				&& num == -2 && adEnabled) {
			showRateDialog();
			return true;
		}
		if (!CommonMethod.needsUpgrade(mContext) && num == -2 && prefs.getLong(EnumJallaRen.score_counts, 0L) == 1L
				&& !prefs.getBoolean(EnumJallaRen.havepush_scoredialog_safe, false)
				&& !prefs.getBoolean(EnumJallaRen.havepush_choose_dialog, false) && adEnabled) {
			showRateDialog();
			return true;
		}
		
		return false;
	}

	/**
	 * Rating prompt used when threats were found; it mirrors showScoreDialog but sets the danger
	 * flag, and its rate button records isratentm_virus_click, which ends future prompts on that
	 * path.
	 */
	private void showThreatsRateDialog() {
		LogUtils.logVerbose("test", "---------------score dialog="
				+ (dialog != null));
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		LogUtils.logVerbose("test", "---------------score dialog set virus");
		prefs.putBoolean(EnumJallaRen.havepush_scoredialog_danger, true);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialogShowing = true;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wmlp.gravity = Gravity.CENTER;
		wmlp.dimAmount = 0.45f;
		window.setAttributes(wmlp);
		window.setContentView(R.layout.threats_rate);
		TextView tv = (TextView) window.findViewById(R.id.threats_dialog_title);
		tv = (TextView) window.findViewById(R.id.threats_dialog_body);
		ImageView iv = (ImageView) window.findViewById(R.id.iv_rate);
		try {
			rateAnimation = (AnimationDrawable) iv.getDrawable();
			rateAnimation.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Button btnOk = (Button) window.findViewById(R.id.threats_dialog_ok_sure);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.putBoolean(EnumJallaRen.isratentm_virus_click, true);
				dialog.cancel();
				dialog = null;
				String packageName = "com.melrelix.antivirus20";
				openMarketPage(packageName);
				if (rateAnimation != null) {
					rateAnimation.stop();
				}
			}

		});

		Button btnNotThanks = (Button) window.findViewById(R.id.threats_dialog_no_thanks);
		btnNotThanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.cancel();
					dialog = null;
					if (rateAnimation != null) {
						rateAnimation.stop();
					}
				}
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ScanResultActivity.this.dialog != null) {
					ScanResultActivity.this.dialog.cancel();
					ScanResultActivity.this.dialog = null;
					if (rateAnimation != null) {
						rateAnimation.stop();
					}
				}
			}
		});
	}

	/**
	 * Opens the store page for the given package through PackageListUtil.
	 */
	private void openMarketPage(String packageName) {
		PackageListUtil.openMarket(mContext, packageName);
	}

	/**
	 * Fills resultItems and the counters from the source picked by sourceFrom, adds leak entries,
	 * stores whether any threat was found, and sends statistics. Every call starts from a new
	 * empty list, so calling it again from the receiver rebuilds the list rather than appending to
	 * it.
	 */
	private void loadResultItems() {
		resultItems = new ArrayList(2);
		LogUtils.logVerbose("fromResult", ",mFrom=" + sourceFrom);
		// Periodic-scan result: the tip's static lists are cleared, and the listeners are detached
		// from the shared controller before it is destroyed, so it cannot call back into this
		// screen; the holder is then cleared.
		if (sourceFrom == 1) {
			PeriodScanVirusTip.virusItems = null;
			PeriodScanVirusTip.virusResults = null;
			scannedNum = PeriodScanVirusTip.periodCount;
			scanAllDone = true;
			scanType2 = 5;
			ScanController scanController = ScanStateHolder.controller;
			if (scanController != null) {
				scanController.scanListener = null;
				scanController.progressListener = null;
				if (scanController.results != null) {
					resultItems = scanController.results;
				}
				virusCount = scanController.virusCount;
				riskyCount = scanController.riskyCount;
			}
			if (scanController != null) {
				scanController.destroy();
				ScanStateHolder.controller = null;
			}
		} else if (sourceFrom == 2) {
			PeriodScanVirusTip.virusItems = null;
			PeriodScanVirusTip.virusResults = null;
			scannedNum = PeriodScanVirusTip.periodCount;
			scanAllDone = true;
			scanType2 = 5;
			loadSecurityReportItems();
		} else if (sourceFrom == 3 || sourceFrom == 0) {
			Intent intent = getIntent();
			if (intent != null) {
				scanType2 = intent.getIntExtra("scanType", 2);
			}
			Object mlist = WhiteListManager.getResultItems(mContext);
			ArrayList whiteListItems = (ArrayList) mlist;
			virusCount = 0;
			riskyCount = 0;
			for (int i = 0; i < whiteListItems.size(); i++) {
				ResultItem item = (ResultItem) whiteListItems.get(i);

				if (item.resultType == 0) {
					resultItems.add(virusCount++, item);
				} else if (item.resultType == 1) {
					resultItems.add(virusCount + riskyCount++, item);
				}
				// Sorts by resultType ascending and, within one resultType, by type descending.
				// Example: risky type 1, virus type 1, virus type 2 becomes virus type 2, virus
				// type 1, risky type 1.
				Collections.sort(resultItems, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						ResultItem one = (ResultItem) lhs;
						ResultItem another = (ResultItem) rhs;
						if (one.resultType == another.resultType) {
							return another.type - one.type;
						}
						return one.resultType - another.resultType;
					}
				});
			}
			EventReporter.reportStats(mContext, ResultCodes.SCAN_RESULT_MAIN, "" + virusCount, "" + leakCount, "" + riskyCount);
		} else if (sourceFrom == 4) {
			ArrayList appsNoTrustList = (ArrayList) WhiteListManager
					.getResultItems(mContext);
			virusCount = 0;
			riskyCount = 0;
			for (int i = 0; i < appsNoTrustList.size(); i++) {
				ResultItem item = (ResultItem) appsNoTrustList.get(i);
				if (item.resultType == 0) {
					resultItems.add(virusCount++, item);
				} else if (item.resultType == 1) {
					resultItems.add(virusCount + riskyCount++, item);
				}
				Collections.sort(resultItems, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						ResultItem one = (ResultItem) lhs;
						ResultItem another = (ResultItem) rhs;
						if (one.resultType == another.resultType) {
							return another.type - one.type;
						}
						return one.resultType - another.resultType;
					}
				});

			}

		} else {
			// The lock is held while the results are taken from ScanActivity's static controller
			// and the controller is destroyed and cleared, so that handover happens as one step.
			synchronized (ScanActivity.SCAN_LOCK) {
				if (ScanActivity.scanController != null) {
					ScanActivity.scanController.scanListener = null;
					ScanActivity.scanController.progressListener = null;

					scanType2 = getIntent().getIntExtra("scanType", 2);
					if (ScanActivity.scanController.results != null) {
						resultItems = ScanActivity.scanController.results;
					}
					virusCount = ScanActivity.scanController.virusCount;
					riskyCount = ScanActivity.scanController.riskyCount;
					ScanActivity.scanController.destroy();
					ScanActivity.scanController = null;
				}
			}
		}
		// Must follow the counters being set, since leak entries are inserted at index virusCount.
		collectLeakItems();
		int leak1 = virusCount + riskyCount;
		// Analytics label. Example: 0 viruses, 0 risky and 2 leaks give total 2 and
		// "Vulnerability"; any virus or risky item gives "Virus"; total 0 gives "Safe".
		if (sourceFrom != 1 && sourceFrom != 2 && sourceFrom != 3) {
			int total = leak1 + leakCount;
			String resultLog = (total == 0) ? "Safe"
					: ((leak1 == 0) ? "Vulnerability" : "Virus");
			AnalyticsTracker.sendEvent("Scan Result",
					"Virus Scan", resultLog, total);
		}
		int leak2 = leak1 + leakCount;
		threatTotal = leak2;
		LogUtils.logVerbose("ScanResultActivity", "avNum  = " + leak1
				+ " mLeakCount = " + leakCount);
		// onCreate reads this flag back into hasVirusFound right after this call, so it reflects
		// the results just loaded.
		if (threatTotal > 0) {
			NQSPFManager.getInstance(this).jallarenPrefs.putBoolean(
					EnumJallaRen.booster_isfindvirus, true);
		} else {
			NQSPFManager.getInstance(this).jallarenPrefs.putBoolean(
					EnumJallaRen.booster_isfindvirus, false);
		}
		String cloudValue = ScanCommon.isCloudScanEnabled(mContext) ? "1" : "0";
		long scanSecond = localScanSecond + cloudScanSecond;
		if (scanAllDone) {
			String scanTypeString = "0";
			// Scan type code for the report: full scan (1) sends "1", custom (3) sends "2", and
			// every other type sends "0".
			switch (scanType2) {
			case 1:
				scanTypeString = "1";
				break;

			case 3:
				scanTypeString = "2";
				break;
			}

			String cloudSuccessString = cloudSuccess ? "1" : "0";
			EventReporter.reportStats(mContext,
					ResultCodes.SCAN_COMPLETE,
					cloudValue, scanTypeString, scanSecond + "", virusCount + "",
					riskyCount + "", cloudSuccessString, localScanSecond + "",
					cloudScanSecond + "");

			EventReporter.reportScanDuration(mContext, scanSecond, true,
					ScanCommon.isCloudScanEnabled(mContext), true);
		} else {
			// For a partial scan, statistics are sent only for quick (2) and full (1) scans.
			if (scanType2 == 2) {
				EventReporter.reportStats(mContext,
						ResultCodes.QUICK_SCAN_RESULT, cloudValue, virusCount + "",
						leakCount + "", riskyCount + "");
				EventReporter.reportScanDuration(mContext, scanSecond, false,
						ScanCommon.isCloudScanEnabled(mContext), true);
			} else if (scanType2 == 1) {
				EventReporter.reportStats(mContext,
						ResultCodes.FULL_SCAN_RESULT, cloudValue, virusCount + "",
						leakCount + "", riskyCount + "");
				EventReporter.reportScanDuration(mContext, scanSecond, false,
						ScanCommon.isCloudScanEnabled(mContext), true);
			}
		}
	}

	/**
	 * Reads the security report's controller results for the report item named by reportItemId.
	 * Item 8 keeps viruses and sets virusCount; item 9 keeps risky items and sets riskyCount. Any
	 * other id, or a missing controller, leaves the list empty. titleView must already be bound,
	 * which onCreate does before loading.
	 */
	private void loadSecurityReportItems() {
		SecurityReportManager securityReportManager = SecurityReportManager
				.getInstance();
		AppScanResults.getInstance(mContext);
		if (securityReportManager.getScanController() != null) {
			if (securityReportManager.getScanController().results != null) {
				ArrayList array = securityReportManager.getScanController().results;
				int type = reportItemId;
				if (type == 8) {
					for (Object object : array) {
						ResultItem item = (ResultItem) object;
						if (item.resultType == 0) {
							// && binds tighter than ||, so an app entry is skipped when it is
							// ignored or no longer installed; file entries are always kept.
							if (item.type == 2
									&& AppScanResults.isIgnored(item.packageName)
									|| item.type == 2
									&& !PackageListUtil.isInstalled(mContext,
											item.packageName)) {
								LogUtils.logVerbose("RESULTVIRUS", "continue");
								continue;
							}
							// contains() keeps duplicate results from the controller list out of
							// the shown list.
							if (!resultItems.contains(item)) {
								resultItems.add(item);
							}

						}

					}
					titleView.setText(R.string.scan_result_detail);
					virusCount = resultItems.size();
				}

				else if (type == 9) {
					for (Object object : securityReportManager
							.getScanController().results) {
						ResultItem item = (ResultItem) object;
						if (item.resultType == 1) {
							if (!AppScanResults.isIgnored(item.packageName)
									&& PackageListUtil.isInstalled(mContext, item.packageName)) {
								if (!resultItems.contains(item)) {
									resultItems.add(item);
								} else {
									LogUtils.logVerbose("ADVICE_UNINSTALL_APP",
											"else");
								}

							} else {
								LogUtils.logVerbose(
										"ADVICE_UNINSTALL_APP",
										"continue");
							}

						}
					}
					riskyCount = resultItems.size();
					titleView.setText(R.string.scan_result_pirate_detail);
				}
				LogUtils.logVerbose("ANTIVIRUS_SCAN", "ViursCount:" + virusCount
						+ ",mRiskyCount=" + riskyCount);
			}

		}
	}

	/**
	 * Does nothing after a failed update. Non-members and the isOffline case show the finished
	 * look without the state line; members on a supported device get the same; other members get
	 * the pending look with updates enabled.
	 */
	private void checkUpdateStatus() {
		if (!updateFailed) {
			if (isOffline || !MemberPrefs.isMember(mContext)) {
				needsUpdateCheck = false;
				showUpdateDbDone(false);
			} else {
				if (CommonMethod.isSupportedDevice(mContext)) {
					needsUpdateCheck = false;
					showUpdateDbDone(false);
				} else {
					needsUpdateCheck = true;
					showUpdateDbPending();
				}
			}
		}
	}

	/**
	 * Online members, and anyone after a failed update, start the update. Everyone else leaves
	 * through the rating check, and updates are switched off.
	 */
	private void handleCompleteClick() {
		if (!isOffline && MemberPrefs.isMember(mContext) || updateFailed) {
			needsUpdateCheck = true;
			startRepair();
		} else {
			if (!showUpToProDialog(threatTotal))
				finish();
			needsUpdateCheck = false;
		}

	}

	/**
	 * Binds views, sets the header colour and the title, and wires the buttons. It must run after
	 * loadResultItems because it reads the counters, scanAllDone and reportItemId.
	 */
	private void initViews() {
		listLayout = findViewById(R.id.listview_rl);
		scanTitleLayout = findViewById(R.id.scan_result_title_layout);
		updateDbLayout = (LinearLayout) findViewById(R.id.uqdate_db_LL);
		includeView = findViewById(R.id.include);
		updateDivider = findViewById(R.id.view_update_db_divider_with_ad);
		autoRepairButton = (Button) findViewById(R.id.auto_repair_btn);
		resultList = (ListView) findViewById(R.id.result_list);
		scanFrame = (FrameLayout) findViewById(R.id.scan_frame);
		repairCompleteLayout = (RelativeLayout) findViewById(R.id.repair_complete_layout);
		safeTextView = (TextView) findViewById(R.id.tv_scan_result);
		safeImage = (ImageView) findViewById(R.id.img_safe);
		updateButton = (TextView) findViewById(R.id.tv_update_db);
		topStatusText = (TextView) findViewById(R.id.tv_scanresult_top);
		updateStateText = (TextView) findViewById(R.id.tv_update_db_state);
		updateVersionText = (TextView) findViewById(R.id.tv_update_db_version);
		updateDetailText = (TextView) findViewById(R.id.tv_update_db_text);
		topIcon = (ImageView) findViewById(R.id.iv_scanresult_top);
		adScrollView = (LockableScrollView) findViewById(R.id.result_ad_scrollview);
		resultFrontLayout = (RelativeLayout) findViewById(R.id.rl_result_front);
		resultTopLayout = (RelativeLayout) findViewById(R.id.rl_result_top);
		updateProgressBar = (ProgressBarIndeterminate) findViewById(R.id.pb_update);
		updateDividerView = findViewById(R.id.view_update_db_divider);
		titleLayoutView = findViewById(R.id.activity_title);
		activityNameText = (TextView) titleLayoutView.findViewById(R.id.activity_name);
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		adsContainer = (LinearLayout) findViewById(R.id.ads_container);
		finishLayout = (LinearLayout) findViewById(R.id.finish);
		// The update panel button uses the same handler as the completion flow.
		updateButton.setOnClickListener(onCompleteClick);
		nqFamilyLayout = (LinearLayout) findViewById(R.id.nq_family);
		nqFamilyCard = (LinearLayout) findViewById(R.id.nq_family_card);
		resultContainer = (LinearLayout) findViewById(R.id.ll_result_container);
		adScrollView.setScrollingEnabled(true);
		setupScrollView();
		scanCountText = (TextView) findViewById(R.id.scan_result_scan_count);
		scanIcon = (ImageView) findViewById(R.id.scan_result_scan_icon);
		
		safeTextView.setText(R.string.scan_result_nothreats_remain);
		topStatusText.setText(R.string.scan_result_nothreats_remain);
		if (virusCount > 0) {
			scanTitleLayout.setBackgroundResource(R.drawable.backg_threat_red);
			includeView.setBackgroundResource(R.color.nq_d42f2f);
			scanCountText.setText(getResources().getString(R.string.scan_find_thread));
			scanIcon.setImageResource(R.drawable.virus_icon);
		} else if (virusCount == 0 && (riskyCount > 0 || leakCount > 0)) {
			scanTitleLayout.setBackgroundResource(R.drawable.backg_remind);
			includeView.setBackgroundResource(R.color.nq_ff6d00);
			scanCountText.setText(getResources().getString(R.string.scan_risk_remind));
			scanIcon.setImageResource(R.drawable.remind_icon);
		}
		if (scanType2 == 2) {
			if (sourceFrom == 3) {
				titleView.setText(R.string.scan_label_result);
			} else {
				titleView.setText(R.string.scan_type_quick);
			}
		} else if (scanType2 == 1 || scanType2 == 5) {
			titleView.setText(R.string.scan_type_all);
		} else if (scanType2 == 3) {
			titleView.setText(R.string.scan_virus_main_scan_custom);
		} else {
			titleView.setText(R.string.scan_label_result);
		}
		
		// A security-report item id replaces the scan-type title chosen just above.
		if (reportItemId == 9) {
			titleView.setText(R.string.scan_result_pirate_detail);
		} else if (reportItemId == 8) {
			titleView.setText(R.string.scan_result_detail);
		} else if (reportItemId == 6) {
			titleView.setText(R.string.scan_result_leak_detail);
		}
		autoRepairButton.setOnClickListener(onRepairClick);
		TextView mHeadTv = (TextView) findViewById(R.id.scan_result_scan_count);
		// A scan that did not cover everything shows the cancelled-scan text in the header.
		if (scanAllDone == false) {
			mHeadTv.setText(R.string.scan_label_cancel_scaning);
		}
	}

	/**
	 * Adds an entry for each active USSD or PHISHING_401 vulnerability, inserted at the index just
	 * after the viruses. Because every insert uses the same index, a later entry lands ahead of an
	 * earlier one. Only source 2 or CommonMethod.hasScanItems lets this run; otherwise leakCount
	 * becomes 0.
	 */
	private void collectLeakItems() {
		int idx = virusCount;
		if (sourceFrom == 2
				|| CommonMethod.hasScanItems(mContext)) {
			DordeRaManager manager = new DordeRaManager(mContext);
			ResultItem installedItem = null;
			Intent intent = getIntent();
			boolean isShowAntiExploite = intent.getBooleanExtra("isShowLeak",
					false);
			// With the "isShowLeak" extra, the virus and risky counters and the insert index are
			// zeroed, so leak entries go to the top of the list.
			if (isShowAntiExploite) {
				virusCount = 0;
				riskyCount = 0;
				idx = 0;
				leakCount = CommonMethod.getDatabaseItemCount(mContext);
			} else if (sourceFrom == 2) {
				leakCount = 0;
				return;
			}

			leakCount = CommonMethod.getDbItemCount(mContext);
			LogUtils.logVerbose("ScanResultActivity",
					"isShowAntiExploite " + isShowAntiExploite + " mLeakCount = "
							+ leakCount);
			for (EnumDordeRa type : manager.getLeaks()) {
				boolean isDisable = manager.isDisabled(type);
				// Both halves need !isDisable, so only enabled leak types are added, and their
				// isDeleted is therefore always false.
				if (isShowAntiExploite && !isDisable || !isShowAntiExploite && !isDisable) {
					if (type == EnumDordeRa.USSD) {
						installedItem = buildResultItem(2,
								type,
								getString(R.string.scan_leak_ussd_name),
								getString(R.string.leak_desc_text),
								getString(R.string.scan_leak_ussd_details),
								ScanCommon.EnumVirusEngine.other, isDisable);
						resultItems.add(idx, installedItem);
					} else if (type == EnumDordeRa.PHISHING_401) {
						installedItem = buildResultItem(
								2,
								type,
								getString(R.string.scan_leak_phishing_name),
								getString(R.string.leak_desc_text),
								getString(R.string.scan_leak_phishing_details),
								ScanCommon.EnumVirusEngine.other, isDisable);
						resultItems.add(idx, installedItem);
					}
				}
			}
		} else {
			leakCount = 0;
		}
	}

	/**
	 * Builds an in-memory result entry; resultType 2 marks it as a leak, which refreshDeleteState
	 * and reportSolvedCount check.
	 */
	private ResultItem buildResultItem(int resultType, EnumDordeRa leakType, String fileName, 
			String category, String description, ScanCommon.EnumVirusEngine classify, boolean isDeleted) {
		ResultItem item = new ResultItem();
		item.resultType = resultType;
		item.leakType = leakType;
		item.fileName = fileName;
		item.category = category;
		item.description = description;
		item.classify = classify;
		item.isDeleted = isDeleted;
		return item;
	}

	/**
	 * True when nothing is left to remove. Type 1 entries remain while their file exists. Type 2
	 * entries are checked only when AppScanResults has no result for the package, and remain while
	 * the package resolves. Leak entries are not checked in the loop; instead
	 * CommonMethod.hasScanItems being true makes the answer false. An empty list depends on that
	 * call alone.
	 */
	private boolean isDelAll() {
		if (sourceFrom == 2) {
			return hasDeletedReportItems();
		}
		int autoRepairCount = 0;
		ArrayList expertList = resultItems;
		autoRepairCount = expertList.size();
		boolean allRepaired = true;
		AppScanResults appScanResult = AppScanResults
				.getInstance(mContext);
		for (int i = 0; i < autoRepairCount; i++) {
			if (((ResultItem) expertList.get(i)).type == 1) {
				File file = new File(
						((ResultItem) expertList.get(i)).fullPath);
				if (file.exists()) {
					allRepaired = false;
					break;
				}
			} else if (((ResultItem) expertList.get(i)).type == 2
					&& appScanResult.getResult(((ResultItem) expertList.get(i)).packageName) == null) {
				try {
					mContext.getPackageManager().getApplicationInfo(
							((ResultItem) expertList.get(i)).packageName,
							PackageManager.GET_ACTIVITIES);
					allRepaired = false;
					break;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if (allRepaired) {
			allRepaired = !CommonMethod.hasScanItems(mContext);
		}
		return allRepaired;
	}

	/**
	 * The same test as isDelAll, run over the security report controller's results; with no
	 * controller or results it comes down to the hasScanItems check alone.
	 */
	private boolean hasDeletedReportItems() {
		SecurityReportManager securityReportManager = SecurityReportManager
				.getInstance();
		boolean repairCompleted = true;
		if (securityReportManager.getScanController() != null) {
			if (securityReportManager.getScanController().results != null) {
				ArrayList<ResultItem> info = securityReportManager.getScanController().results;
				if (info != null) {
					int distinctCount = info.size();
					LogUtils.logVerbose("ScanResultActivity", "count = " + distinctCount);
					repairCompleted = true;
					AppScanResults appScanResult = AppScanResults
							.getInstance(mContext);
					for (int i = 0; i < distinctCount; i++) {
						if (info.get(i).type == 1) {
							File file = new File(
									info.get(i).fullPath);
							if (file.exists()) {
								repairCompleted = false;
								break;
							}
						} else if (info.get(i).type == 2
								&& appScanResult.getResult(info.get(i).packageName) == null) {
							try {
								mContext.getPackageManager()
										.getApplicationInfo(
												info.get(i).packageName,
												PackageManager.GET_ACTIVITIES);

								repairCompleted = false;
								break;
							} catch (PackageManager.NameNotFoundException ne) {
								ne.printStackTrace();
							}

						}
					}
				}
			}

		}
		if (repairCompleted) {
			repairCompleted = !CommonMethod.hasScanItems(mContext);
		}
		return repairCompleted;
	}

	/**
	 * True as soon as one file entry's path still exists.
	 */
	private boolean hasExistingVirusFiles() {
		int autoRepairCount = resultItems.size();
		for (int i = 0; i < autoRepairCount; i++) {
			if (((ResultItem) resultItems.get(i)).type == 1) {
				File file = new File(((ResultItem) resultItems.get(i)).fullPath);
				if (file.exists()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any entry's package name resolves, whatever the entry's type.
	 */
	private boolean hasInstalledPackage() {
		int installedItems = resultItems.size();
		for (int i = 0; i < installedItems; i++) {
			try {
				mContext.getPackageManager()
						.getApplicationInfo(
								((ResultItem) resultItems.get(i)).packageName,
								PackageManager.GET_ACTIVITIES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Covers the list with a clickable overlay while an update runs, so taps do not reach the
	 * list.
	 */
	private void showUpdatingState() {
		updatingDb = true;
		listLayout.setClickable(true);
		resultList.setClickable(false);
		listLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Auto repair button: it sends an event whose code depends on cloud scan. If nothing is left
	 * it leaves through the rating check; otherwise refreshResultState starts on the next removal
	 * step.
	 */
	private View.OnClickListener onRepairClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			suppressBackKey = true;
			String actionName = ScanCommon.isCloudScanEnabled(mContext) ? "62007"
					: "62006";
			EventReporter.reportEvent(mContext, actionName);
			if (isDelAll()) {
				if (!showUpToProDialog(threatTotal)) {
					finish();
				}
				return;
			}

			refreshResultState();
		}
	};

	/**
	 * With no virus or risky entries, the adapter removes the next leak under the overlay. With
	 * files left, no installed package and scan items present, it refreshes file status under the
	 * overlay. Otherwise it is asked to delete every item.
	 */
	private void refreshResultState() {
		if (virusCount + riskyCount == 0) {
			showUpdatingState();
			onScanStart();
			adapter.removeNextLeak();
		} else if (hasExistingVirusFiles() && !hasInstalledPackage() && CommonMethod.hasScanItems(mContext)) {
			showUpdatingState();
			adapter.refreshFileStatus();
		} else {
			adapter.deleteAllItems();
		}
	}

	/**
	 * A new adapter is built on every call with the current list and counters. resolvedCount
	 * records the distinct total as the baseline for reportSolvedCount.
	 */
	public void refreshAdapter() {
		adapter = new ScanResultListAdapter(this,
				mContext, resultItems,
				virusCount, leakCount, riskyCount);
		resultList.setAdapter(adapter);
		resolvedCount = CollectionUtil.distinct(resultItems).size();
	}

	private View.OnClickListener onUpdateClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventReporter.reportEvent(mContext, "62011");
			startRepair();
		}
	};

	/**
	 * Update panel button. While items remain, it acts as the removal step. Once everything is
	 * removed: members with ads disabled leave; with cloud scan on it starts the update, or leaves
	 * once the update has finished; with cloud scan off it leaves after an update, or falls back
	 * to handleCompleteClick.
	 */
	private View.OnClickListener onCompleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			suppressBackKey = true;
			if (isDelAll()) {
				if (isOffline && MemberPrefs.isMember(mContext)) {
					if (!showUpToProDialog(threatTotal)) {
						finish();
					}
				} else if (ScanCommon.isCloudScanEnabled(mContext)) {
					// During an update this calls startRepair, which cancels the update only when
					// the base class reports it idle.
					if (updatingDb) {
						if (needsUpdateCheck) {
							EventReporter.reportEvent(mContext, "62009");
							startRepair();
						}
					} else if (dbUpdated) {
						EventReporter.reportEvent(mContext, "62010");
						if (!showUpToProDialog(threatTotal)) {
							finish();
						}
					} else {
						EventReporter.reportEvent(mContext, "62009");
						startRepair();
					}
				} else if (dbUpdated) {
					EventReporter.reportEvent(mContext, "62010");
					if (!showUpToProDialog(threatTotal)) {
						finish();
					}
				} else {
					handleCompleteClick();
				}
			} else {
				refreshResultState();
			}
		}
	};

	/**
	 * Shows the finish layout and makes this activity its click listener.
	 */
	private void showRepairButton() {
		finishLayout.setVisibility(View.VISIBLE);
		finishLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Reacts only when the whole scan finished; finish() runs whether or not a rating dialog
		// was opened.
		if (v.getId() == R.id.finish && scanAllDoneFromIntent) {
			if (!showUpToProDialog(threatTotal))
				finish();
			else {
				finish();
			}
		}
	}

	/**
	 * Resets the title from the source and scan type, then copies it into the title bar's name
	 * view. A sourceFrom 0 scan type other than 1, 2 or 3 keeps the current text.
	 */
	private void updateTitle() {
		if (titleView != null) {
			if (sourceFrom == 0) {
				if (scanType2 == 1) {
					titleView.setText(getResources().getString(R.string.scan_type_all));
				} else if (scanType2 == 3) {
					titleView.setText(getResources()
							.getString(R.string.scan_virus_main_scan_custom));
				} else if (scanType2 == 2) {
					titleView.setText(getResources()
							.getString(R.string.scan_type_quick));
				}
			} else if (sourceFrom == 1) {
				titleView.setText(getResources().getString(R.string.scan_result_detail));
			} else if (sourceFrom == 2) {
				titleView.setText(getResources().getString(R.string.scan_result_detail));
				titleView.setText(getResources().getString(R.string.scan_result_detail));
			} else if (sourceFrom == 3) {
				titleView.setText(getResources().getString(R.string.scan_result_detail));
			}

			activityNameText.setText(titleView.getText());
		}
	}

	/**
	 * Runs at most once per activity. If no family ad can be shown, the result container is
	 * replaced by a white view whose height is the screen height minus nq_margin_320dip; for
	 * example, a 1920 px screen with that dimension at 960 px gives 960 px.
	 */
	private void showNqFamilyAd() {
		if (!familyAdShown) {
			familyAdShown = true;
			boolean isNoNQAdAvailable = !NqFamilyAd.showNqFamily(nqFamilyLayout, 3);
			if (isNoNQAdAvailable) {
				// Fill the remaining screen with a white placeholder
				View topView = new View(mContext);
				topView.setBackgroundColor(Color.WHITE);
				int actionbarHeight = mContext.getResources()
						.getDisplayMetrics().heightPixels
						- mContext.getResources().getDimensionPixelSize(
								R.dimen.nq_margin_320dip);
				LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						actionbarHeight);
				resultContainer.removeAllViews();
				resultContainer.addView(topView, topParams);
				
			} else {
				nqFamilyCard.setVisibility(View.VISIBLE);
				nqFamilyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the update panel: cloud scan on shows updating, finished or pending; cloud scan off
	 * shows finished or defers to checkUpdateStatus. It also re-enables the back key.
	 */
	private void applyUpdateState() {
		suppressBackKey = false;
		if (ScanCommon.isCloudScanEnabled(mContext)) {
			if (updatingDb) {
				if (needsUpdateCheck) {
					showUpdatingDb();
				} else {
					showUpdatingDb();
				}
			} else {
				if (dbUpdated) {
					showUpdateDbDone(true);
				} else {
					showUpdateDbPending();

				}
			}
		} else {
			if (dbUpdated) {
				showUpdateDbDone(true);
			} else {
				checkUpdateStatus();
			}
		}
	}

	/**
	 * Set from PackageListUtil.isRateEnabled; every rating dialog in showUpToProDialog requires
	 * it.
	 */
	private boolean adEnabled;

	/**
	 * Single slot shared by all four rating and feedback dialogs; null means none is open, and
	 * each button or cancel path clears it.
	 */
	private AlertDialog dialog;

	/**
	 * The animated rating image of the open dialog, stopped by the dialog's buttons and cancel
	 * path.
	 */
	private AnimationDrawable rateAnimation;

	/**
	 * Second animation step: over 400 ms the top layout fades from 0.5 to 1 alpha, and each frame
	 * copies that value to the status text and icon. When it ends, adReady is set, a native ad is
	 * tried with the family ad as a fallback, and the update panel is applied.
	 */
	private void animateTopAlpha() {
		ViewHelper.setAlpha(topStatusText, 0.5f);
		ViewHelper.setAlpha(topIcon, 0.5f);
		fadeAnimator = ObjectAnimator.ofFloat(resultTopLayout, "alpha", new float[] { 0.5f, 1f});
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				ViewHelper.setAlpha(topStatusText, value);
				ViewHelper.setAlpha(topIcon, value);
			}
		});

		fadeAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				adReady = true;
				if(MemberPrefs.isAdEnabled()){
					boolean isNativeAdAvailable = ScanAdManager.showNativeAd(nativeAdContainer);
					if(!isNativeAdAvailable){
						adsContainer.setVisibility(View.GONE);
						showNqFamilyAd();
					}
						
				}
				applyUpdateState();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		if (fadeAnimator != null) {
			fadeAnimator.setDuration(400);
			fadeAnimator.start();
		}

	}

	/**
	 * Once true, refreshUi applies the update panel directly instead of replaying the animations.
	 */
	private boolean adReady = false;

	/**
	 * First animation step: it shrinks the front layout from full height to the top layout's
	 * height over 800 ms while fading the safe image and text. The heights are read when it
	 * starts, which is why refreshUi posts it after a delay.
	 */
	private void animateCollapse() {

		final float totalHeight = resultFrontLayout.getMeasuredHeight();
		// Target fraction of the full height. Example: a 1200 px front and a 300 px top give 0.25,
		// so the animated value runs from 1 down to 0.25.
		final float scale = resultTopLayout.getMeasuredHeight()
				/ totalHeight;
		collapseAnimator = ObjectAnimator.ofFloat(resultFrontLayout, "height", new float[] { 1f, scale });
		collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// Each frame sets the height directly; with the example above, a value of 0.625
				// gives a height of 750 px.
				int height = (int) (value.floatValue() * totalHeight);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						height);

				resultFrontLayout.setLayoutParams(params);
				float alphaValue = 1f;
				// Starts at 0.8 and falls faster than the height. Example with scale 0.25: a value
				// of 0.625 gives 0.8 - 0.375/0.75 = 0.3, and any value at or below 0.4 is clamped
				// to 0.
				alphaValue = 0.8f - (alphaValue - value)/(1f - scale);
				if (alphaValue < 0) {
					alphaValue = 0f;
				}
				ViewHelper.setAlpha(safeImage, alphaValue);
				ViewHelper.setAlpha(safeTextView, alphaValue);

			}
		});

		collapseAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The front layout is hidden and the ad scroll view shown before the fade step
				// starts.
				resultFrontLayout.setVisibility(View.INVISIBLE);
				adScrollView.setVisibility(View.VISIBLE);
				animateTopAlpha();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		if (collapseAnimator != null) {
			collapseAnimator.setDuration(800);
			collapseAnimator.start();
		}

	}

	/**
	 * Idle look: green update button and the default description, with no progress bar or state
	 * line.
	 */
	private void showUpdateDbPending() {
		updateDividerView.setVisibility(View.VISIBLE);
		updateProgressBar.setVisibility(View.GONE);
		updateStateText.setVisibility(View.GONE);
		updateDetailText.setText(R.string.update_db_content_default);

		updateButton.setTextColor(getResources().getColor(R.color.nq_55a05a));
		updateButton.setText(R.string.update_db_state_update);
	}
	
	/**
	 * Failure look: a green retry button with the failed state line and a try-later description.
	 */
	private void showUpdateFailed() {
		updateDividerView.setVisibility(View.VISIBLE);
		updateProgressBar.setVisibility(View.GONE);
		updateButton.setTextColor(getResources().getColor(R.color.nq_55a05a));

		updateButton.setText(R.string.update_db_try_again);

		updateStateText.setVisibility(View.VISIBLE);
		updateStateText.setText(R.string.update_db_state_failed);

		updateDetailText.setText(R.string.update_db_try_again_later);
	}
	/**
	 * Finished look: the button and progress bar are hidden and the database version is shown,
	 * read from ConfigPrefs with a fixed default. showState decides whether the "finished" line
	 * appears; checkUpdateStatus passes false.
	 */
	private void showUpdateDbDone(boolean showState) {
		updateProgressBar.setVisibility(View.GONE);
		updateButton.setVisibility(View.INVISIBLE);

		if (showState) {
			updateStateText.setVisibility(View.VISIBLE);
			updateStateText.setText(R.string.update_db_state_finished);

		} else {
			updateStateText.setVisibility(View.GONE);
		}
		updateDividerView.setVisibility(View.GONE);
		updateDetailText.setText(R.string.update_db_state_newest);

		Object[] objFormat = new Object[1];
		objFormat[0] = ConfigPrefs.getString(mContext,
				EnumIMConfig.virusDBVer,
				"20191028.bo");

		updateVersionText.setText(getResources().getString(R.string.update_db_dbversion, objFormat));
	}

	/**
	 * Network error look: a retry button with the network error line and a hint to check the
	 * network settings.
	 */
	private void showNetworkError() {
		updateDividerView.setVisibility(View.VISIBLE);
		updateProgressBar.setVisibility(View.GONE);
		updateButton.setTextColor(getResources().getColor(R.color.nq_55a05a));

		updateButton.setText(R.string.update_db_try_again);

		updateStateText.setVisibility(View.VISIBLE);
		updateStateText.setText(R.string.update_db_network_error);

		updateDetailText.setText(R.string.update_db_check_network_set);
	}

	/**
	 * Running look: the progress bar shows and the button turns grey with the updating text.
	 */
	private void showUpdatingDb() {
		updateDividerView.setVisibility(View.GONE);
		updateProgressBar.setVisibility(View.VISIBLE);
		updateStateText.setVisibility(View.GONE);
		updateDetailText.setText(R.string.update_db_content_default);

		updateButton.setTextColor(getResources().getColor(R.color.nq_969696));
		updateButton.setText(getResources().getText(R.string.scan_db_updating));
	}
	
	/**
	 * Starts or cancels the database update from the panel. It sends statistics only for quick and
	 * full scans. With needsUpdateCheck off nothing else happens. During an update it cancels only
	 * when the base class's updateIdle is true, resetting the panel and showing a toast; otherwise
	 * it shows the overlay and the running look, then calls startUpdate.
	 */
	private void startRepair() {
		completedCount = 0;
		if (scanType2 == 2) {
			EventReporter.reportStats(mContext, ResultCodes.QUICK_SCAN_UPDATE);
		} else if (scanType2 == 1) {
			EventReporter.reportStats(mContext, ResultCodes.FULL_SCAN_UPDATE);
		}
		if (needsUpdateCheck) {
			if (updatingDb) {
				if (updateIdle) {
					refreshScanResult();
					hideUpdateProgress();
					prepareLayout();
					showUpdateDbPending();
					Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();
				}
			} else {
				showUpdatingState();
				onUpdateStart();
				showUpdatingDb();
				startUpdate();
			}
		}
	}

	@Override
	public void createProgressDialog(String title, String message, boolean enableCancelButton) {
		// The base class's progress dialog request is shown as the inline overlay instead of a
		// dialog.
		showUpdatingState();
	}

	@Override
	public void cancelWaitingDialog() {
		super.cancelWaitingDialog();
	}

	private View.OnClickListener onDialogButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.right_button) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				hideUpdateProgress();
				startUpdate();

			} else if (v.getId() == R.id.left_button) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();

			}
		}
	};

	@Override
	public void listenerCustomDialogButtonCancel() {
		// Cancelling the custom dialog redraws the screen from the current state.
		refreshUi();
	}

	@Override
	public void updateAvDbError() {
		// After a failure the overlay is removed and the failed look shown; updateFailed also
		// changes what checkUpdateStatus and handleCompleteClick do later.
		super.updateAvDbError();
		hideUpdateProgress();
		updateFailed = true;
		showUpdateFailed();
	}
	
	/**
	 * On success the panel switches to the finished look. For source 2, the report's database item
	 * (id 7) gets its result level recomputed and goes back into the sorted list at the same
	 * index.
	 */
	@Override
	public void updateAvDbSuccess() {

		super.updateAvDbSuccess();
		hideUpdateProgress();
		dbUpdated = true;
		needsUpdateCheck = false;
		Toast.makeText(mContext, R.string.more_virus_db_unexpried_success, Toast.LENGTH_LONG).show();
		applyUpdateState();
		// Update the database item of the security report.
		if (sourceFrom == 2) {
			SecurityReportItem updatedVirusItem = SecurityReportManager
					.getInstance().findItemByType(7);
			if (updatedVirusItem != null) {
				updatedVirusItem.setResultLevel(updatedVirusItem.computeResultLevel());
				ArrayList sortedItems = SecurityReportManager.getInstance()
						.getSortedItems();
				if (sortedItems == null) {
					return;
				}
				int size = sortedItems.size();
				int index = -1;
				// The loop keeps the last index holding item 7; with no match the sorted list is
				// left as it is.
				for (int i = 0; i < size; i++) {
					if (((SecurityReportItem) sortedItems.get(i)).getItemId() == 7) {
						index = i;
					}
				}
				if (index != -1) {
					sortedItems.remove(index);
					sortedItems.add(index, updatedVirusItem);
					SecurityReportManager.getInstance()
							.setItems(sortedItems);
				}
			}
		}
	}

	@Override
	public void updateProgress(long progress, long total, int resultType) {
		super.updateProgress(progress, total, resultType);
		// The multiplication happens in long before the cast, and a total of 0 or less is treated
		// as 1. Example: 45 of 60 gives 75.
		int current = (int) (progress * 100 / (total > 0 ? total : 1));
		if (current >= 100 && completedCount <= 1) {
			completedCount += 1;
		}
		showUpdatingDb();
	}

	@Override
	public void onScanComplete() {
		refreshUi();
	}

	@Override
	public void onScanCancelled() {
		// A cancelled scan only removes the overlay; the panel text stays as it was.
		hideUpdateProgress();
	}

	@Override
	public void onScanRestart() {
		restartScan();
	}

	private boolean dialogShowing = false;

	@Override
	public void onUpdateComplete() {
		refreshUi();
	}

	@Override
	public void onNetConnectFail(int type) {
		// refreshUi runs before showNetworkError so the panel state it applies does not cover the
		// error text.
		super.onNetConnectFail(type);
		hideUpdateProgress();
		refreshUi();
		showNetworkError();
	}

	@Override
	public void onNetConnectFinished(String cmd) {
		hideUpdateProgress();
		refreshUi();
	}

	/**
	 * Toolbar back follows the same rules as the back key. Source 2 returns RESULT_OK; if threats
	 * were found, a rating dialog is tried only once everything is removed; otherwise the
	 * safe-exit value -2 is used.
	 */
	@Override
	protected void onClickNaviUp() {
		if (sourceFrom == 2) {
			setResult(RESULT_OK);
			if (isDelAll()) {
				if (!showUpToProDialog(threatTotal))
					finish();
			} else
				finish();
		} else if (hasVirusFound) {
			if (isDelAll()) {
				if (!showUpToProDialog(threatTotal))
					finish();
			} else
				finish();
		} else {
			if (!showUpToProDialog(-2)) {
				finish();
			}
		}
	}
	
	/**
	 * Every resume redraws the screen and asks the base class to start a database update.
	 */
	public void onResumeRefresh() {
		refreshUi();
		startAvDbUpdate();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogFacade.stopActivityLog(this);
		onResumeRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen drops the overlay and clears updatingDb, so a resumed screen does not
		// show a stale running state.
		hideUpdateProgress();
		LogFacade.startActivityLog(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogFacade.initLogging(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogFacade.stopLogging(this);
	}

	/**
	 * Order matters here: the extras, titleView and prefs are set before loadResultItems, which
	 * can write the title and reads the preferences. initViews follows because it reads the
	 * counters, and refreshAdapter comes last so the list gets the final data.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.scan_result_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		EventReporter.reportEvent(mContext, "62014");
		isOffline = !MemberPrefs.isAdEnabled();
		hasSecurityFlag = CommonMethod.isSuiteInstalled(mContext);
		Intent intent = getIntent();
		EventReporter.trackLaunch(this, intent);
		// Stored in the static field, so a later instance or refreshReceiver can change it for
		// everyone.
		sourceFrom = intent.getIntExtra("from", 0);
		scannedNum = intent.getIntExtra("scanedNum", 0);

		if (sourceFrom == 0) {
			scanAllDoneFromIntent = intent.getBooleanExtra("isScanAllDone", false);
			LogUtils.logVerbose("ScanResultActivity", "mIsScanAllDone = " + scanAllDoneFromIntent);
		}

		cloudScanSecond = intent.getLongExtra("cloudScanSecond",
				0L);
		localScanSecond = intent.getLongExtra("localScanSecond",
				0L);

		// Negative durations from the intent are treated as zero before they are summed and
		// reported.
		if (localScanSecond < 0) {
			localScanSecond = 0;
		}
		if (cloudScanSecond < 0) {
			cloudScanSecond = 0;
		}
		// Read for every source, unlike scanAllDoneFromIntent; sources 1 and 2 overwrite it with
		// true in loadResultItems.
		scanAllDone = intent.getBooleanExtra("isScanAllDone", false);
		cloudSuccess = intent.getBooleanExtra("isCloudSuccess", false);

		reportItemId = intent.getIntExtra("report_item_id", -1);

		leakChecker = new DordeRaManager(mContext);
		titleView = (TextView) this.findViewById(R.id.activity_name);
		prefs = NQSPFManager.getInstance(this).jallarenPrefs;
		adEnabled = PackageListUtil.isRateEnabled(mContext);
		loadResultItems();
		hasVirusFound = NQSPFManager.getInstance(this).jallarenPrefs
				.getBoolean(EnumJallaRen.booster_isfindvirus, false);
		initViews();
		// The native ad is preloaded only for sources 1 to 3 with ads enabled on a supported
		// version, and the request waits until consent allows it.
		if ((sourceFrom == 3
				|| sourceFrom == 2 || sourceFrom == 1)
				&& !isOffline) {
			adPreloaded = true;
			if (MemberPrefs
					.isAdEnabled()) {
				if (AndroidVersion.isSupported(mContext)) {
					AdConsentHelper.runWhenReadyForAdRequest(ScanAdManager::preloadNativeAd);
				}
			}
		}
		refreshAdapter();

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallaren.antivirus.REFRESHSCANRESULT");
		// From API 33 a receiver registered at run time must state whether it is exported; this
		// one only accepts broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter);
		}
	}

	private final int requestCodeFirst = 100;
	private final int requestCodeSecond = 101;

	/**
	 * Each refresh broadcast reloads the results and rebuilds the adapter. The "from" extra,
	 * default 0, replaces the static source. The reload sends the load statistics again, and the
	 * package name is only logged.
	 */
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("packageName");
			sourceFrom = intent.getIntExtra("from", 0);
			LogUtils.logVerbose("ScanResultActivity", "refreshReceiver packageName=" + action);

			loadResultItems();
			refreshAdapter();
		}
	};
	private List pendingList = new ArrayList();
	private boolean familyAdShown = false;

	/**
	 * Marks every entry that no longer exists as deleted, then notifies the adapter. A leak entry
	 * counts as present while active, though an active leak is not reset to undeleted here. A file
	 * entry is present only if the file exists with its recorded size; for example, a file
	 * recorded at 2048 bytes that is now 4096 bytes is marked deleted. An app entry is present
	 * only while it is installed and its package size equals the recorded size.
	 */
	private void refreshDeleteState() {
		for (int i = 0; resultItems != null && i < resultItems.size(); i++) {
			ResultItem item = (ResultItem) resultItems
					.get(i);
			boolean isExist = true;
			if (item.resultType == 2) {
				isExist = leakChecker.isActive(item.leakType);
			} else {
				if (item.type == 1) {
					if (new File(item.fullPath).exists() && item.fileSize == new File(item.fullPath).length()) {
						isExist = true;
						item.isDeleted = false;
					} else {
						isExist = false;
					}
				} else if (item.type == 2
						&& PackageListUtil.isInstalled(mContext, item.packageName)
						&& item.fileSize == ScanCommon.getPackageSize(
								mContext, item.packageName)) {
					isExist = true;
					item.isDeleted = false;
				} else {
					isExist = false;
				}
			}
			if (!isExist) {
				item.isDeleted = true;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private View scanTitleLayout;

	private ListView resultList;

	/**
	 * Removes the overlay and redraws; startRepair calls it when it cancels an update.
	 */
	public void refreshScanResult() {
		hideUpdateProgress();
		refreshUi();
	}
	
	@Override
	public void onDestroy() {
		// The solved count is reported before super.onDestroy, while the list and package checks
		// are still usable.
		reportSolvedCount();
		super.onDestroy();
		if (adapter != null)
			adapter.disableResume();
		if (pendingList != null && pendingList.size() > 0) {
			pendingList.clear();
		}

		if (nativeAdContainer != null) {
			nativeAdContainer.removeAllViews();
			nativeAdContainer = null;
		}
		if (updateHelper != null) {
			updateHelper.setUpdateListener(null);
		}
		// Listeners are removed before end(), because end() would otherwise fire the end callbacks
		// that start the fade, show ads and touch the views of a destroyed screen.
		if (collapseAnimator != null) {
			collapseAnimator.removeAllListeners();
			collapseAnimator.removeAllUpdateListeners();
			collapseAnimator.end();
			collapseAnimator = null;
		}

		if (fadeAnimator != null) {
			fadeAnimator.removeAllListeners();
			fadeAnimator.removeAllUpdateListeners();
			fadeAnimator.end();
			fadeAnimator = null;
		}
		// Undoes the registration made in onCreate.
		if(refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}

		LogUtils.showToast(mContext, "扫描结果", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during an update first cancels it and resets the panel. Source 2 returns RESULT_OK
		// and consumes the key only if a rating dialog opens after everything was removed. Other
		// sources consume it while suppressBackKey is set, then use the same threat or safe-exit
		// rules as onClickNaviUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (updatingDb) {
				cancelProcessor();
				showUpdateDbPending();
			}
			if (sourceFrom == 2) {
				setResult(RESULT_OK);
				if (isDelAll() && showUpToProDialog(threatTotal)) {
					return true;
				}
			} else {
				if (suppressBackKey) {
					return true;
				}
				if (hasVirusFound) {
					if (isDelAll() && showUpToProDialog(threatTotal)) {
						return true;
					}
				} else if (showUpToProDialog(-2)) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Security report item from the "report_item_id" extra, -1 when absent: 8 lists viruses, 9
	 * lists risky apps, and 6 only changes the title.
	 */
	private int reportItemId;

	private LinearLayout finishLayout;

	/**
	 * Counts entries still present and sends the difference from resolvedCount when it is
	 * positive. Example: 5 distinct entries at load with 2 still present gives SOlVED = 3. Files
	 * are checked only for existence, not size. Apps are matched case-insensitively against the
	 * full installed list, including uninstalled-package entries.
	 */
	private void reportSolvedCount() {
		int remaining = 0;
		if (resultItems != null) {
			for (int i = 0; i < resultItems.size(); i++) {
				boolean exist = false;
				ResultItem item = (ResultItem) resultItems.get(i);
				if (item.resultType == 2) {
					exist = leakChecker.isActive(item.leakType);
				} else {
					if (item.type == 1) {
						File file = new File(item.fullPath);
						if (file.exists()) {
							exist = true;
						}
					} else if (item.type == 2) {
						PackageManager pkgMgr = getPackageManager();
						List<ApplicationInfo> lsApplicationInfo = pkgMgr
								.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
						for (ApplicationInfo temp : lsApplicationInfo) {
							if (temp.packageName.compareToIgnoreCase(item.packageName) == 0) {
								exist = true;
								break;
							}
						}
					}
				}
				if (exist) {
					remaining++;
				}
			}
		}
		if (remaining < 0) {
			remaining = 0;
		}
		int solvedCount = resolvedCount - remaining;
		if (solvedCount > 0) {
			LinkedHashMap<String, String> event = new LinkedHashMap<String, String>();
			event.put("SOlVED", solvedCount + "");
			EventReporter.reportEventWithParams(this, "10001", event);
		}
	}
}

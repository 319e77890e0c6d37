/*
 * Runs the scan screen. A worker thread starts one shared ScanController, whose ScanListener
 * callbacks update counters on this activity. A Timer posts a redraw to the UI handler every 250
 * ms, which updates the percentage, the current file name and the threat counts. The percentage
 * combines scanned local items with a synthetic cloud share. That share creeps forward after local
 * files finish and is stepped to full once the engine reports its end. At full progress, or when
 * the user stops through the stop view, the up arrow or the back key, an interstitial ad may
 * appear before a result screen opens and this activity finishes.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.ScanAdManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.scan.ScanStateHolder;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.core.MemberPrefs;
import scan.report.LogDatabase;
import scan.report.ResultCodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

public class ScanActivity extends Activity implements ScanListener {

	public static final String TAG = "com.jallaren.antivirus.scan.ui.ScanActivity";

	private TextView scanItemView;

	private View titleView;
	private TextView stopText;
	private TextView scanningTextView;
	private ImageView loadingImageView;
	private TextView progressTextView;
	private TextView progressPercentView;
	private ImageView dividerView;

	private TextView virusCountView; // virus found
	private TextView leakCountView; // application leaks
	private TextView pirateCountView; // pirate packs

	private Context context;

	/**
	 * Counts only non-duplicate items reported to onScanItem; it is the numerator of the
	 * percentage together with cloudProgress.
	 */
	private volatile int mScannedNum = 0;
	/**
	 * Both of these stay at Integer.MAX_VALUE until the counting thread in onScanBegin replaces
	 * them; onCreate presets totalFileCount for types 1 and 2. Meanwhile the sum either wraps
	 * negative or is huge, so the shown percent stays 0.
	 */
	private volatile int pendingFileCount = Integer.MAX_VALUE;
	private volatile int totalFileCount = Integer.MAX_VALUE;
	/**
	 * Types 1 and 2 pick the full and quick titles in onCreate, type 3 scans scanPaths and gets no
	 * cloud share; the default is 2.
	 */
	private int scanType = 2;

	private volatile String strLastFileName = null;

	private Timer timer;
	private volatile int count = 0;
	/**
	 * Milliseconds between timer ticks, each of which runs one refreshProgress on the UI thread.
	 */
	private final int interval = 250;

	/**
	 * Cycle length of count, and the number of slices the remaining cloud share is cut into once
	 * the engine reports its end.
	 */
	private final int fileCount = 4;
	private int cloudProgress = 0;
	/**
	 * Synthetic cloud share of the total, a quarter of local items: 80 apps plus 320 files gives
	 * 100.
	 */
	private volatile int cloudX = 0;
	private int progressCount = 0;
	/**
	 * Number of post-end ticks that add progressStep before the following tick jumps straight to
	 * cloudX.
	 */
	private int progressCount_max = 3;
	private int progressStep = 0;
	/**
	 * Set once the timer-driven completion path has run, so stopScan then skips showing the result
	 * again.
	 */
	private boolean scanAllDone = false;
	boolean scanEnded = false;
	boolean reportScanAll = false;
	boolean progressDone = false;
	private boolean scanningCloud = false;
	private boolean beginCloud = false;
	private LinkedHashSet<String> scanPaths;

	private volatile int mScannedNumFile = 0;

	private FrameLayout adLayout;

	private final String fontPath = "fonts/Roboto-Thin.ttf";

	/**
	 * Last value written to progressTextView; 0 means the delayed "1" has not been shown yet, and
	 * until then only that delayed bump can change the text.
	 */
	private int oldLastPercent = 0;

	/**
	 * Keeps the shown percent from going backwards: a call with 0 schedules a one-time "1" after 2
	 * s if nothing has been shown yet. Other values are ignored while nothing is shown, when
	 * unchanged, or when lower than the last one. Anything at or above 100, or a call made after
	 * 100 was reached, shows "100". With 1 shown, 37 shows "37" and a later 35 is ignored.
	 */
	private void updatePercentText(int percent) {
		if (percent == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (percent == 0 && oldLastPercent == 0) {
						progressTextView.setText("1");
						oldLastPercent = 1;
					}

				}
			}, 2 * 1000);
			return;
		}

		if (oldLastPercent == percent || percent == 0 || oldLastPercent == 0 || percent < oldLastPercent)
			return;

		if (oldLastPercent < 100 && percent < 100) {
			progressTextView.setText(percent + "");
			oldLastPercent = percent;
		} else {
			progressTextView.setText("100");
			oldLastPercent = percent;
		}
	}

	/**
	 * Runs at most once because isFinished is set first; the stop button, up arrow and back key
	 * all end here.
	 */
	private void stopScan() {
		if (isFinished) {
			return;
		}

		isFinished = true;

		// Event 101 marks a stop; startScan logs 100 and natural completion logs 102.
		LogDatabase.saveEvent(101, "", getFilesDir().getPath());

		if (timer != null) {
			timer.cancel();
		}

		// Clearing the running flag under SCAN_LOCK keeps this from racing startController, which
		// swaps the shared controller on another thread.
		synchronized (SCAN_LOCK) {
			ScanController controller = scanController;
			if (controller != null) {
				controller.setRunning(false);
			}
		}

		// When progress already completed, the completion tick has shown the result, so it is not
		// shown twice.
		if (!scanAllDone)
			showAdThenResult();

		if (scanningCloud) {
			if (scanType == 2) {
				EventReporter.reportEvent(context, ResultCodes.KEY_CLOUD_SCAN_CANCEL, "1");
			} else if (scanType == 1) {
				EventReporter.reportEvent(context, ResultCodes.KEY_CLOUD_SCAN_CANCEL, "2");
			}
		}
	}

	private void showAdThenResult() {
		boolean ad = ScanAdManager.showInterstitialAd(adLayout, new Runnable() {
			@Override
			public void run() {
				showResult();
			}
		});

		// If the ad manager reports that it showed nothing, the result opens at once instead of
		// waiting for the callback.
		if (ad == false) {
			showResult();
		}

	}

	/**
	 * Computes the durations and final percent, then opens the result screen with findings, or the
	 * empty result screen, and finishes.
	 */
	private void showResult() {
		long msCloudTime = 0;
		// Cloud time is measured from onScanCloud and reset to 0 so a second call does not count
		// it again.
		if (cloudBeginTime != 0) {
			long cloudTime = System.currentTimeMillis() - cloudBeginTime;
			if (cloudTime < 0)
				cloudTime = 0;

			msCloudTime = cloudTime;
			cloudBeginTime = 0;
		}

		long msScanTime = 0;
		ScanController controller = scanController;
		if (controller != null) {
			msScanTime = controller.getScanDuration();
			// A zero duration from the controller falls back to now minus its start time, clamped
			// to 0.
			if (msScanTime == 0)
				msScanTime = System.currentTimeMillis() - scanController.getStartTime();

			if (msScanTime < 0)
				msScanTime = 0;
			scanController.stopTiming();
		}

		synchronized (SCAN_LOCK) {
			// Same formula as refreshProgress, so the passed percent matches what was last
			// computed on screen.
			int allNum = totalFileCount + pendingFileCount + cloudX;
			if (allNum > 0) {
				percent = (mScannedNum + cloudProgress) * 100 / allNum;
			} else {
				percent = 0;
			}

			ScanController current = scanController;
			// When the controller is gone and the scan was not stopped, no screen is opened and
			// this activity stays.
			if (current != null || isFinished) {
				ArrayList results = current != null ? current.results : null;
				// Findings kept by the controller or items reported by CommonMethod.hasScanItems
				// choose the full result screen.
				if ((results != null && results.size() > 0) || CommonMethod.hasScanItems(context)) {
					Intent intent = new Intent();
					intent.setClass(context, ScanResultActivity.class);
					intent.putExtra("scanType", scanType);
					intent.putExtra("scanedNum", mScannedNum);
					intent.putExtra("scanPercent", percent);
					// Durations are passed in whole seconds, truncated: 2999 ms becomes 2.
					intent.putExtra("cloudScanSecond", msCloudTime / 1000);
					intent.putExtra("localScanSecond", msScanTime / 1000);
					intent.putExtra("isScanAllDone", scanAllDone);
					intent.putExtra("isCloudSuccess", cloudScanSuccess);
					startActivitySafely(this, intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					finish();
				} else {
					AnalyticsTracker.trackEvent("Scan Result", "Virus Scan", "Safe");
					Intent intent = new Intent();
					intent.setClass(context, ScanResultEmptyActivity.class);
					intent.putExtra("scanType", scanType);
					intent.putExtra("scanedNum", mScannedNum);
					intent.putExtra("scanPercent", percent);
					intent.putExtra("cloudScanSecond", msCloudTime / 1000);
					intent.putExtra("localScanSecond", msScanTime / 1000);
					intent.putExtra("isScanAllDone", scanAllDone);
					intent.putExtra("isCloudSuccess", cloudScanSuccess);
					startActivitySafely(this, intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
				return;
			}

		}
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	/**
	 * Runs on the Timer thread, so it only posts the UI work to uiHandler and does nothing once
	 * the scan is finished.
	 */
	private class ScanProgressTask extends TimerTask {

		@Override
		public void run() {
			if (isFinished)
				return;
			uiHandler.post(runnable);
		}
	}

	/**
	 * Created with the activity on the main thread, so posted runnables touch views safely.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Each tick either advances progress or, after progressDone, runs the completion path exactly
	 * once; later ticks fall into the cleanup branches until the timer is cancelled.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!progressDone) {
				refreshProgress();
			} else {
				// 如果已经finish
				if (isFinished) {
					// After a stop, the static controller reference is dropped here; the stop path
					// has already opened the result.
					synchronized (SCAN_LOCK) {
						scanController = null;
					}
				} else if (scanAllDone) {
					scanningCloud = false;
					beginCloud = false;
				} else {
					// First tick after progressDone: mark everything done, cancel the timer and go
					// to the result.
					scanningCloud = false;
					beginCloud = false;
					scanAllDone = true; // true 表示全部完成

					LogDatabase.saveEvent(102, "", getFilesDir().getPath());

					if (timer != null) {
						timer.cancel();
					}

					if (isFinished) {
						synchronized (SCAN_LOCK) {
							scanController = null;
						}
					} else {
						showAdThenResult();
					}
				}
			}
		}
	};

	/**
	 * Before the engine ends, the percent follows scanned items; afterwards the cloud share is
	 * finished in fixed steps. It also refreshes the file name and counts on each tick.
	 */
	public void refreshProgress() {
		if (isFinished)
			return;

		count++;
		if (count == fileCount)
			count = 0;

		if (!scanEnded) {
			int allNum = totalFileCount + pendingFileCount + cloudX;
			if (allNum > 0) {
				updatePercentText((mScannedNum + cloudProgress) * 100 / allNum);
			} else {
				updatePercentText(0);
			}

			// local files done: let the cloud part creep forward
			if (mScannedNum >= totalFileCount + pendingFileCount) {
				// Adds a 1/120 share per 250 ms tick, so the cloud part fills in about 30 s:
				// cloudX 600 adds 5 a tick and is capped at 600.
				cloudProgress += cloudX / 120;
				if (cloudProgress > cloudX)
					cloudProgress = cloudX;
			}
		} else {
			if (progressStep == 0) {
				// Splits what is left into four; cloudX 100 with 20 done gives a step of 20.
				progressStep = (cloudX - cloudProgress) / fileCount;
			}

			// With a step of 20 and 20 done, three ticks give 40, 60 and 80, the fourth sets 100
			// and progressDone.
			if (progressCount < progressCount_max) { // 非100%
				cloudProgress += progressStep;
				progressCount++;
			} else { // 100%
				cloudProgress = cloudX;
				progressDone = true;
			}

			int allNum = totalFileCount + pendingFileCount + cloudX;
			if (allNum != 0) {
				updatePercentText((mScannedNum + cloudProgress) * 100 / allNum);
			} else {
				// With no items at all, the end is shown as 100.
				updatePercentText(100);
			}
		}

		if (scanningCloud) {
			// The cloud labels are set once when beginCloud is raised, then the flag is cleared.
			if (beginCloud) {
				scanItemView.setVisibility(View.VISIBLE);
				scanningTextView.setText(R.string.more_scan_clouding);
				scanItemView.setText("");
				stopText.setText(R.string.scan_label_cancel_cloud_scaning);
			}
			beginCloud = false;
		} else {
			String name = strLastFileName;

			if (name != null && name.length() > 1) {
				Display display = getWindowManager().getDefaultDisplay();
				// Limits the file name to four fifths of the screen width; names of one character
				// or null are not shown.
				int maxWidth = display.getWidth() / 5 * 4;
				scanItemView.setMaxWidth(maxWidth);
				scanItemView.setText(name);
			}
		}

		ScanController controller = scanController;
		if (controller != null) {
			pirateCountView
					.setText(getString(R.string.scan_activity_count, controller.riskyCount));
			virusCountView
					.setText(getString(R.string.scan_activity_count, scanController.virusCount));
		} else {
			pirateCountView.setText(getString(R.string.scan_activity_count, 0));
			virusCountView.setText(getString(R.string.scan_activity_count, 0));
		}
		// The leak count comes from CommonMethod.getDbItemCount, not from the controller.
		leakCountView.setText(getString(R.string.scan_activity_count, CommonMethod.getDbItemCount(context)));
	}

	/**
	 * 全局锁
	 */
	public static Object SCAN_LOCK = new Object();

	/**
	 * 停止并销毁扫描控制器
	 */
	private static synchronized void destroyController() {
		// Destroys and clears the shared controller under SCAN_LOCK; notify wakes one thread
		// waiting on the lock, if any.
		synchronized (SCAN_LOCK) {
			ScanController controller = scanController;
			if (controller != null) {
				controller.destroy();
				scanController = null;
			}

			SCAN_LOCK.notify();
		}
	}

	/**
	 * Resets the scan state, starts the controller off the UI thread and starts the progress
	 * timer; progress is driven only by that timer.
	 */
	private void startScan() {
		LogDatabase.saveEvent(100, "", getFilesDir().getPath());

		stopText.setText(getString(R.string.scan_label_cancel_scaning));

		scanAllDone = false;
		beginCloud = true;
		scanningCloud = false;
		cloudScanSuccess = false;
		mScannedNum = 0;
		mScannedNumFile = 0;

		new Thread() {
			@Override
			public void run() {
				// startController locks SCAN_LOCK and builds a controller, so it runs here rather
				// than on the UI thread.
				startController(context, ScanActivity.this, uiHandler, scanType, scanPaths);
			}
		}.start();

		cloudScanSuccess = false;
		mScannedNum = 0;
		strLastFileName = null;

		// Any older timer is cancelled so only one ticks at a time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		timer.scheduleAtFixedRate(new ScanProgressTask(), 1, interval);

		AdBanner adBanner = new AdBanner("14");
		adContainer2.removeAllViews();
		// The banner loads only when ads are enabled, and then only once ad consent allows a
		// request.
		if (MemberPrefs.isAdEnabled()) {
			AdConsentHelper.runWhenReadyForAdRequest(() -> showBannerAd(adBanner));
		}

	}

	private void showBannerAd(AdBanner adBanner) {
		String lim = "14";
		// A cached banner is shown directly; otherwise it is loaded first.
		if (AdBanner.hasCache(lim)) {
			adBanner.show(adContainer2);
		} else {
			adBanner.loadAndShow(adContainer2);
		}
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	@Override
	public void onScanFiles() {
	}

	private boolean cloudScanSuccess = false;

	@Override
	public void onScanBegin() {
		if (isFinished) {
			return;
		}
		// counting the files may take a while, so do it off the UI thread
		new Thread() {
			@Override
			public void run() {
				// Reads the shared controller once it is set; if the controller is not yet set,
				// the counts stay at their initial values.
				if (scanController != null) {
					String tag = TAG;
					LogUtils.logVerbose(tag, "begin getScanFileTotalNum");
					pendingFileCount = scanController.getScanFileTotalNum();
					LogUtils.logVerbose(tag, "end getScanFileTotalNum");
					if (isFinished) {
						return;
					}
					if (scanType != 3) {
						totalFileCount = scanController.getScanAppTotalNum();
						// Type 3 has no app part and no cloud share, so only the file count drives
						// its percent.
						cloudX = (totalFileCount + pendingFileCount) / 4;
					} else {
						cloudX = 0;
						totalFileCount = 0;
					}
				}
			}
		}.start();
	}

	@Override
	public void onScanEnd() {
		LogUtils.logVerbose("Scan Engine Log", "Scan End");
		// Lets refreshProgress switch to finishing the cloud share; an error does the same.
		scanEnded = true;
	}

	@Override
	public void onScanErr(int errno) {
		LogUtils.logVerbose("Scan Engine Log", "Scan Error:" + String.valueOf(errno));
		scanEnded = true;
	}

	@Override
	public void onScanItem(int flag, String sDisplayName, String sFileName, String appName,
			boolean isDuplicate, boolean safe) {
		// Flag 1 items are shown by display name and counted in mScannedNumFile; others are shown
		// by file name.
		if (flag == 1) {
			strLastFileName = sDisplayName;
			mScannedNumFile++;
			LogUtils.logVerbose("test", "myesScan num: file:" + mScannedNumFile);
		} else {
			strLastFileName = sFileName;
		}
		strLastFileName = strLastFileName.trim();
		// Duplicates still update the shown name but do not raise the percentage.
		if (!isDuplicate) {
			mScannedNum++;
			LogUtils.logVerbose("test", "mScanedNum:" + mScannedNum);
		}
	}

	@Override
	public void onScanPackage() {
	}

	@Override
	public void onScanCloud() {
		// Raises beginCloud so the next tick changes the labels, and starts the cloud timer used
		// by showResult.
		beginCloud = true;
		cloudBeginTime = System.currentTimeMillis();
	}

	private volatile long cloudBeginTime;
	private boolean destroyOnHome;
	private int percent = 0;
	/**
	 * Shared across instances; only startController assigns it, and the activity, stop and destroy
	 * paths clear it.
	 */
	public static ScanController scanController;
	/** What the old scan result screen (scan.ScanResult) reads of the last scan. */
	public static boolean fromScanActivity;
	public static int scannedCount;
	public static int scanSeconds;
	public static boolean scanComplete;

	private LinearLayout adContainer2;

	/**
	 * Reports which scan type was stopped (1 and 2 map to reported values "2" and "1"), then runs
	 * the common stop.
	 */
	private View.OnClickListener stopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (scanType == 1) {
				EventReporter.reportEvent(context, ResultCodes.KEY_SCAN_STOP, "2");
			} else if (scanType == 2) {
				EventReporter.reportEvent(context, ResultCodes.KEY_SCAN_STOP, "1");
			}

			ScanActivity.this.stopScan();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = this.getApplicationContext();
		AdUtil2.init(this);

		Intent intent = getIntent();
		// Type defaults to 2; the second extra makes the activity finish when it is no longer
		// visible.
		scanType = intent.getIntExtra("scanType", 2);
		destroyOnHome = intent.getBooleanExtra("key_destroy_after_click_home", false);

		titleView = findViewById(R.id.scanning_title);

		final TextView activityName = (TextView) findViewById(R.id.activity_name);

		stopText = (TextView) findViewById(R.id.scan_stop_text);

		virusCountView = (TextView) findViewById(R.id.virus_num);
		leakCountView = (TextView) findViewById(R.id.leak_num);
		pirateCountView = (TextView) findViewById(R.id.pirate_num);
		scanningTextView = (TextView) findViewById(R.id.scanning_text);

		progressTextView = (TextView) findViewById(R.id.scan_progress_text);
		progressPercentView = (TextView) findViewById(R.id.scan_progress_percent);
		loadingImageView = (ImageView) findViewById(R.id.scan_loading);
		dividerView = (ImageView) findViewById(R.id.divider_line);

		adLayout = (FrameLayout) findViewById(R.id.ad_container);
		adContainer2 = (LinearLayout) this.findViewById(R.id.ad_container2);
		titleView.setBackgroundColor(this.getResources().getColor(
				android.R.color.transparent));
		dividerView.setBackgroundColor(getResources().getColor(R.color.nq_635977));

		// progress bar
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scanning_anim);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		loadingImageView.startAnimation(anim);

		try {
			AssetManager assets = this.getAssets();

			Typeface typeFace = Typeface.createFromAsset(assets, fontPath);
			progressTextView.setTypeface(typeFace);
			progressPercentView.setTypeface(typeFace);
		} catch (Exception ex) {
		}

		// Only types 1 and 2 preset the app count from ScanMainActivity; type 3 keeps
		// Integer.MAX_VALUE until counting ends.
		if (scanType == 1) {
			activityName.setText(R.string.scan_type_all);
			totalFileCount = ScanMainActivity.installedAppCount;
		} else if (scanType == 2) {
			activityName.setText(R.string.scan_type_quick);
			totalFileCount = ScanMainActivity.installedAppCount;
		}

		scanItemView = (TextView) findViewById(R.id.scaning_item);
		scanItemView.setVisibility(View.VISIBLE);
		View stopView = findViewById(R.id.scan_stop);
		stopView.setOnClickListener(stopClickListener);

		// Schedules the delayed "1" so the screen shows movement before real counts arrive.
		updatePercentText(0);
		startScan();

		View navi_go_up = findViewById(R.id.navi_go_up);
		navi_go_up.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                stopScan();
			}
		});
	}

	@Override
	public void onStop() {
		// With destroyOnHome set, leaving the screen finishes it, which runs onDestroy and
		// destroys the controller.
		if (destroyOnHome) {
			this.finish();
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stops the ticks, detaches this activity as the controller's listener under SCAN_LOCK, and
	 * destroys the controller so no callback reaches a dead activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		loadingImageView.clearAnimation();

		if (scanPaths != null) {
			scanPaths.clear();
			scanPaths = null;
		}
		synchronized (SCAN_LOCK) {
			if (scanController != null) {
				isFinished = true;
				if (timer != null) {
					timer.cancel();
				}

				if (uiHandler != null) {
					uiHandler.removeMessages(1);
					uiHandler.removeCallbacks(runnable);
				}
				scanController.setScanListener(null, null);
			}
		}
		destroyController();
		System.gc();
	}

	/**
	 * Set by stopScan or onDestroy; every callback and tick checks it to stop touching the UI.
	 */
	private boolean isFinished = false;

	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		// A null intent is ignored.
		if (intent == null)
			return;

		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the screen directly; it stops the scan, which opens the result and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopScan();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes this activity's controller the only running one: controllers held by ScanStateHolder
	 * and BackgroundScanHandler are stopped, and the previous shared one is destroyed before a new
	 * one is prepared and started.
	 */
	private static synchronized void startController(Context context, ScanListener scanListener,
			Handler uiHandler, int scanConfig, LinkedHashSet<String> inUsePaths) {
		synchronized (SCAN_LOCK) {
			ScanController controller = ScanStateHolder.controller;
			if (controller != null) {
				controller.setRunning(false);
				ScanStateHolder.controller = null;
			}
			controller = BackgroundScanHandler.mScanController;
			if (controller != null) {
				controller.setRunning(false);
				BackgroundScanHandler.mScanController = null;
			}

			controller = scanController;
			if (controller != null) {
				controller.destroy();
				scanController = null;
			}
			controller = new ScanController(context);
			scanController = controller;
			controller.virusCount = 0;
			controller.riskyCount = 0;
			controller.prepare();

			try {
				scanController.setRunning(true);
				scanController.setScanListener(scanListener, uiHandler);
				scanController.setScanType(scanConfig);
				// Only type 3 scans the passed paths.
				if (scanConfig == 3) {
					scanController.setScanPaths(inUsePaths);
				}

				scanController.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			SCAN_LOCK.notify();
		}
	}
}

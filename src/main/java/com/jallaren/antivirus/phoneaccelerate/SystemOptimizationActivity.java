/*
 * Runs a one-tap optimization screen. On each resume it starts a CacheManager scan, whose
 * completion arrives on CacheHandler as message 3; the handler stores cacheSize and, unless an
 * optimization is running, fills the memory and cache summaries. A tap on the optimization row
 * calls optimize(), which either shows a ready-made good state or starts CacheCleanTask. On a
 * worker thread that task kills the one-key kill list, with each kill posting message 2 to move
 * the progress bar, asks PackageManager to free storage, rescans, and polls gettingCache until the
 * handler clears it. The volatile flags optimizing and gettingCache are shared between the UI
 * thread and that task and block re-entry.
 */
package com.jallaren.antivirus.phoneaccelerate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.cloud.config.CloudConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.log.ActivityStats;
import com.jallaren.antivirus.phoneaccelerate.sysclean.CacheActivity;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.taskmanager.TaskList;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.system.ActivityChecker;
import com.melrelix.antivirus20.R;

import app.cleaner.CacheManager;
import app.cleaner.FileSizeFormatter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Several paths compare the current time with DialogActivity.lastKillTime, and within 10000 ms of
 * the last kill they show fixed good-state texts instead of measured values.
 */
public class SystemOptimizationActivity extends BaseActivity {
	/**
	 * Built in onCreate with this screen's handler and cancelled in onDestroy; it must exist
	 * before onResume calls startCacheScan.
	 */
	private CacheManager cacheManager;

	/**清理进度*/
	private ProgressBar progressBar;

	private TextView phoneAccelerateText;

	private TextView clearCacheText;

	private TextView systemOptimizationTitle;

	private RelativeLayout systemOptimizationButton;

	private LinearLayout systemOptimizationLayout;

	private RelativeLayout phoneAccelerateButton;

	private RelativeLayout clearCacheButton;

	private ImageView icon1;

	private ImageView icon2;

	private ProgressBar weekBar1;

	private ProgressBar weekBar2;

	private TextView systemOptimizationText;

	private TextView activityName;

	/**
	 * True while a CacheCleanTask run is in progress. While it is set, onResume skips the rescan,
	 * the handler leaves the views alone and the back key is swallowed; applyResult or the
	 * early-exit branches of optimize() clear it.
	 */
	private volatile boolean optimizing = false;

	/** 手机总内存 */
	private long totalMemory = ActivityChecker.getTotalMemory() / 1048576L;

	/** 可用内存（M） */
	private long freeMemory;

	/** 内存百分比 */
	private int memoryPercent;

	/** 缓存百分比 */
	private int cachePercent;

	/** 释放内存百分比 */
	private int cacheCleanPercent;

	/** 系统缓存大小 */
	public int cacheSize;

	/** 优化后的分数 */
	private int performanceScore;

	/**
	 * Written by doInBackground on the worker thread and read in applyResult after the task ends;
	 * zero selects the plain no-kill text.
	 */
	private int killedAppCount = 0;

	/**
	 * True from the moment a scan is requested until message 3 arrives or onDestroy runs. It stops
	 * a second scan from starting, makes the clear-cache row ignore taps, and is the flag
	 * doInBackground polls.
	 */
	private volatile boolean gettingCache = false;

	PrefStore<NQSPFManager.EnumJallaRen> prefStore;

	/**
	 * Built during field initialization, on the thread that constructs the activity, so its
	 * messages are handled there; CacheManager and killOneKeyApps both post to it.
	 */
	private Handler handler = new CacheHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a closed
	 * screen from being collected.
	 */
	static class CacheHandler extends Handler {

		WeakReference<SystemOptimizationActivity> activityRef;

		CacheHandler(SystemOptimizationActivity activity) {
			activityRef = new WeakReference<SystemOptimizationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SystemOptimizationActivity activity = activityRef.get();
			super.handleMessage(msg);
			// When the activity is gone or no longer marked as existing, only message 3 is acted
			// on, and only to clear gettingCache so the doInBackground polling loop can end.
			if (activity == null || !activity.isActivityExist) {
				if (activity != null && msg.what == 3) {
					activity.gettingCache = false;
				}
				return;
			}

			switch (msg.what) {
			// cache check complete
			case 3:
				LogUtils.logDebug("SystemOptimizationActivity", "CacheManager.CHECK_CACHE_COMPLETE");
				activity.gettingCache = false;
				// arg2 of the completion message carries the scanned cache size; arg1 is not read
				// for this message.
				activity.cacheSize = msg.arg2;
				LogUtils.logDebug("SystemOptimizationActivity", "cacheSize = " + activity.cacheSize);
				// During an optimization applyResult owns the views, so the rescan started by
				// doInBackground only releases the polling loop.
				if (!activity.optimizing) {
					activity.updateResultViews();
				}
				System.gc();
				break;
			// kill progress update
			case 2:
				// arg1 is the number of apps killed so far and arg2 the total, scaled into the
				// first 80 of 100; for example, 3 of 6 gives 40. doInBackground sets 100 after the
				// rescan.
				activity.progressBar.setProgress(msg.arg1 * 80 / msg.arg2);
				break;
			}
		}
	}

	/**
	 * Called when the cache check completes.
	 */
	private void updateResultViews() {
		// Inside the 10000 ms window the memory row shows a fixed good text. If the last run set
		// isCheckKillApp, the title shows the good-optimization text; otherwise updateMemoryHint
		// picks a hint.
		if (System.currentTimeMillis() - DialogActivity.lastKillTime <= 10000L) {
			LogUtils.logDebug("Optimize", " <= DialogActivity.UPDATE_REPEAT_TIME");
			if (prefStore.getBoolean(NQSPFManager.EnumJallaRen.isCheckKillApp, false)) {
				LogUtils.logDebug("Optimize", "isCheckKillApp true");
				systemOptimizationTitle.setVisibility(View.VISIBLE);
				systemOptimizationTitle.setText(getString(R.string.speed_phone_good_optimization));
				systemOptimizationText.setVisibility(View.GONE);
			}
			else {
				updateMemoryHint();
			}

			phoneAccelerateText.setText(getString(R.string.speed_memory_good));
			// A positive size is shown formatted by FileSizeFormatter, and zero shows the no-cache
			// text; the other branch below follows the same rule.
			if (cacheSize > 0) {
				clearCacheText.setText(String.format(getString(R.string.speed_clear_rubbish_text), FileSizeFormatter.formatSize(cacheSize)));
			}
			else {
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
			}
		}
		else {

			LogUtils.logDebug("Optimize", " > DialogActivity.UPDATE_REPEAT_TIME");
			// Outside the window the flag written by doInBackground is reset, so later visits fall
			// back to measured values.
			NQSPFManager.getInstance(mContext).jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.isCheckKillApp, false);

			freeMemory = ActivityChecker.getAvailableMemory(mContext) / 1048576L;
			// Free memory as a share of total; for example, 600 MB free of 2000 MB gives 30, and
			// the text pairs it with the running-app count.
			memoryPercent = (int) ((double) freeMemory / (double) totalMemory * 100.0);
			LogUtils.logDebug("SystemOptimizationActivity", "freeMemory=" + freeMemory + "totalMemory=" + totalMemory);
			String humanFreeMemory = String.format(getString(R.string.speed_phone_used_memory_size),
					CommonMethod.getRunningApps(mContext).size(), memoryPercent);
			phoneAccelerateText.setText(humanFreeMemory);
			updateMemoryHint();
			if (cacheSize > 0) {
				clearCacheText.setText(String.format(getString(R.string.speed_clear_rubbish_text), FileSizeFormatter.formatSize(cacheSize)));
			}
			else {
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
			}
		}
	}

	/**
	 * 按界面提示设置显示内存不足、含有缓存等提示信息。
	 */
	private void updateMemoryHint() {
		systemOptimizationText.setVisibility(View.VISIBLE);
		phoneAccelerateText.setVisibility(View.VISIBLE);
		systemOptimizationTitle.setVisibility(View.GONE);
		// The branches split on two tests: whether free memory is above 20% of total, and whether
		// cacheSize is zero. For example, 300 MB free of 2000 MB (the threshold is 400) with cache
		// present gives the low-memory-plus-cache text. The first branch also wins whenever the
		// last kill was under 10000 ms ago, and the four branches together cover every
		// combination.
		if (((freeMemory > totalMemory * 0.2 && cacheSize == 0) || (System.currentTimeMillis() - DialogActivity.lastKillTime <= 10000L))) {
			systemOptimizationText.setVisibility(View.VISIBLE);
			systemOptimizationText.setText(R.string.speed_system_optimization_text);
		}
		else if ((freeMemory <= totalMemory * 0.2 && cacheSize == 0)) {
			systemOptimizationText.setVisibility(View.VISIBLE);
			systemOptimizationText.setText(R.string.speed_phone_Memory_big);
		}
		else if ((freeMemory > totalMemory * 0.2 && cacheSize != 0)) {
			systemOptimizationText.setVisibility(View.VISIBLE);
			systemOptimizationText.setText(R.string.speed_phone_found_cache);
		}
		else if ((freeMemory <= totalMemory * 0.2 && cacheSize != 0)) {
			systemOptimizationText.setVisibility(View.VISIBLE);
			systemOptimizationText.setText(R.string.speed_phone_Memory_big_found_cache);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStats.onActivityPause(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing gettingCache after the cancel lets a doInBackground loop that is still polling
		// finish.
		if (cacheManager != null) {
			cacheManager.cancel();
		}
		gettingCache = false;
	};

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStats.onActivityResume(this);
		// Each return to the screen rescans unless a run is active, since that run starts its own
		// rescan; the detecting texts stay until message 3 arrives.
		if (!optimizing) {
			phoneAccelerateText.setText(R.string.speed_phone_detection_memory);
			clearCacheText.setText(R.string.speed_detection_cache);
			startCacheScan();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onSessionStart(this);
	};

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onSessionStop(this);
	};

	/**
	 * 开始扫描缓存
	 */
	private void startCacheScan() {
		LogUtils.logDebug("SystemOptimizationActivity", "isGettingCache=" + gettingCache);
		// Allows one scan at a time; the flag is cleared by the handler's message 3 or by
		// onDestroy.
		if (gettingCache)
			return;
		gettingCache = true;
		LogUtils.logDebug("SystemOptimizationActivity", "mCacheManager.getAppInfoList();");
		cacheManager.scanCache(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before content is set, so it runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_up_main);
		prefStore = NQSPFManager.getInstance(mContext).jallarenPrefs;
		activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.speed_phone_speedup);

		phoneAccelerateText = (TextView) findViewById(R.id.phone_accelerate_text);
		clearCacheText = (TextView) findViewById(R.id.clear_cache_text);
		systemOptimizationTitle = (TextView) findViewById(R.id.system_optimization_title);
		systemOptimizationText = (TextView) findViewById(R.id.speed_system_optimization_text);
		systemOptimizationButton = (RelativeLayout) findViewById(R.id.system_optimization);
		cacheManager = new CacheManager(mContext, handler, null);
		icon1 = (ImageView) findViewById(R.id.icon1);
		icon2 = (ImageView) findViewById(R.id.icon2);
		weekBar1 = (ProgressBar) findViewById(R.id.weekBar1);
		weekBar2 = (ProgressBar) findViewById(R.id.weekBar2);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		// Kept in the inherited mGoBack so optimize() can disable back navigation during a run.
		mGoBack = findViewById(R.id.navi_go_up);
		initListeners();
	}

	private void initListeners() {
		systemOptimizationLayout = (LinearLayout) findViewById(R.id.system_optimization_ly);
		systemOptimizationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				optimize();
			}
		});

		phoneAccelerateButton = (RelativeLayout) findViewById(R.id.phone_accelerate);
		phoneAccelerateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = TaskList.createIntent(mContext);
				startActivity(intent);
			}
		});
		clearCacheButton = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCacheButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while a scan is running, because cacheSize is not known yet.
				if (gettingCache)
					return;
				Intent intent = new Intent(mContext, CacheActivity.class);
				// The extra type=cache is sent only when no cache was found; otherwise
				// CacheActivity gets no extra.
				if (cacheSize == 0) {
					intent.putExtra("type", "cache");
				}
				startActivity(intent);
			}
		});

	}

	/**
	 * 开始优化
	 */
	private void optimize() {
		systemOptimizationTitle.setVisibility(View.VISIBLE);

		// A repeated tap during a run only logs the event with value 0.
		if (optimizing) {
			EventLogger.logEvent(mContext, "11401", new String[] { "0" });
			return;
		}
		// Within 10000 ms of the last kill nothing is done and the good state is shown.
		if (System.currentTimeMillis() - DialogActivity.lastKillTime <= 10000L) {
			systemOptimizationTitle.setText(getString(R.string.speed_phone_good_optimization));
			systemOptimizationText.setVisibility(View.GONE);
			phoneAccelerateText.setText(getString(R.string.speed_memory_good));
			clearCacheText.setText(getString(R.string.speed_phone_cache_no));
		}
		else {
			// optimizing is set before the counts are taken. Each branch that does not start the
			// task resets it; on the task branch applyResult resets it.
			optimizing = true;
			int runningAppsCount = CommonMethod.getRunningApps(mContext).size();
			int oneKeyAppsCount = CommonMethod.getOneKeyKillApps(mContext).size();

			// The run ends at once when there is at most one running app and no cache, or when
			// there is no cache and the kill list is empty. Otherwise the bar is reset to 0 of
			// 100, and both rows and back navigation stay disabled until applyResult turns them
			// back on.
			if (runningAppsCount <= 1 && cacheSize == 0) {
				systemOptimizationTitle.setText(getString(R.string.speed_phone_good_optimization));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.speed_memory_good));
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
				optimizing = false;
			}
			else if (cacheSize == 0 && oneKeyAppsCount == 0) {
				systemOptimizationTitle.setText(getString(R.string.check_system_cache_security_text_one_key));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.check_system_cache_security_text_one_key));
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
				optimizing = false;
			}
			else {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				phoneAccelerateButton.setEnabled(false);
				clearCacheButton.setEnabled(false);
				mGoBack.setEnabled(false);
				startOptimizeTask();
			}
		}

	}

	/**
	 * Copy of cacheSize taken in doInBackground before the rescan overwrites cacheSize through
	 * message 3; applyResult reports this value as the amount cleared.
	 */
	private int mPreviousCacheSize;


	/**
	 * CacheCleanTask is an AsyncTask to clean memory and clear cache
	 */
	private class CacheCleanTask extends AsyncTask<Void, Integer, Void> {
	    //approximate value for memory freed
		private long memoryFreedMb = 0;
		/**
		 * beforeCacheSize and afterCacheSize hold available memory in bytes, sampled before and
		 * after the kills.
		 */
		private long beforeCacheSize = 0;
		private long afterCacheSize = 0;
		private int previousRunningApps = 0;
		private int previousOneKeyKillApps = 0;
		/**
		 * The counts are taken in the constructor, on the thread that creates the task, so
		 * onPreExecute can choose a layout without querying again.
		 */
		public CacheCleanTask() {
			super();
			previousRunningApps = CommonMethod.getRunningApps(mContext).size();
			previousOneKeyKillApps = CommonMethod.getOneKeyKillApps(mContext).size();
		}

		@Override
		protected void onPreExecute() {
			systemOptimizationTitle.setVisibility(View.VISIBLE);
			// The static icons are swapped for weekBar spinners on the rows that will do work.
			// Both rows spin when there are kill-list apps and cache, only the cache row when the
			// kill list is empty, and only the memory row when there is no cache.
			if (previousOneKeyKillApps > 0 && cacheSize != 0) {
				icon1.setVisibility(View.GONE);
				icon2.setVisibility(View.GONE);
				weekBar1.setVisibility(View.VISIBLE);
				weekBar2.setVisibility(View.VISIBLE);
				systemOptimizationTitle.setText(getString(R.string.speed_system_optimization_state));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.speed_phone_cleaning_memory));
				clearCacheText.setText(getString(R.string.speed_phone_cleaning_cache));
			}
			else if (previousOneKeyKillApps == 0 && cacheSize != 0) {
				icon1.setVisibility(View.VISIBLE);
				icon2.setVisibility(View.GONE);
				weekBar1.setVisibility(View.GONE);
				weekBar2.setVisibility(View.VISIBLE);
				systemOptimizationTitle.setText(getString(R.string.speed_system_optimization_state));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.check_system_cache_security_text_one_key));
				clearCacheText.setText(getString(R.string.speed_phone_cleaning_cache));
			}
			else if (previousRunningApps <= 1 && cacheSize != 0) {
				icon1.setVisibility(View.VISIBLE);
				icon2.setVisibility(View.GONE);
				weekBar1.setVisibility(View.GONE);
				weekBar2.setVisibility(View.VISIBLE);
				systemOptimizationTitle.setText(getString(R.string.speed_system_optimization_state));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.speed_memory_good));
				clearCacheText.setText(getString(R.string.speed_phone_cleaning_cache));
			}
			else if (previousOneKeyKillApps > 0 && cacheSize == 0) {
				icon1.setVisibility(View.GONE);
				icon2.setVisibility(View.VISIBLE);
				weekBar1.setVisibility(View.VISIBLE);
				weekBar2.setVisibility(View.GONE);
				systemOptimizationTitle.setText(getString(R.string.speed_system_optimization_state));
				systemOptimizationText.setVisibility(View.GONE);
				phoneAccelerateText.setText(getString(R.string.speed_phone_cleaning_memory));
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			beforeCacheSize = 0;
			// Available memory is read before the kills and again after a 1000 ms pause, giving
			// the kills time to release memory.
			beforeCacheSize = ActivityChecker.getAvailableMemory(mContext);
			killedAppCount = killOneKeyApps(mContext);
			progressBar.setProgress(80);
		    try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
			afterCacheSize = 0;
			afterCacheSize = ActivityChecker.getAvailableMemory(mContext);
			memoryFreedMb = 0;

			// Converts bytes to MB, and a drop or no change is reported as 1; for example, a rise
			// of 52,428,800 bytes gives 50.
			memoryFreedMb = (afterCacheSize - beforeCacheSize) / (1024 * 1024);
			if(memoryFreedMb <= 0){
				memoryFreedMb = 1;
			}

			mPreviousCacheSize = cacheSize;
			LogUtils.logDebug("Optimize", "mPreviousCacheSize =" + mPreviousCacheSize);
			// Storage is freed before the rescan, so the new scan measures what remains.
			freeStorage();
			// Records that a kill happened now; updateResultViews and optimize() show the good
			// state for the next 10000 ms.
			NQSPFManager.getInstance(mContext).jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.isCheckKillApp, true);
			DialogActivity.lastKillTime = System.currentTimeMillis();
			// The flag is set before scanCache so the loop below waits for this scan's message 3.
			gettingCache = true;
			cacheManager.scanCache(false);
			// wait until the handler reports that the cache check is complete
			while (gettingCache) {
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
				}
			}
			// Completes the bar after the 80 reached by the kill phase.
			progressBar.setProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			applyResult(result);
		}

		/**
		 * Shows the optimization result.
		 * @param result
		 */
		protected void applyResult(Void result) {
			// getString fills in killedAppCount and memoryFreedMb; zero kills shows the plain
			// text.
			String killResult = killedAppCount == 0 ?
					getString(R.string.check_system_cache_security_text_one_key) :
						getString(R.string.more_one_kill_result,killedAppCount,memoryFreedMb);
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			weekBar1.setVisibility(View.GONE);
			weekBar2.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			phoneAccelerateText.setText(killResult);
			LogUtils.logDebug("Optimize", "mPhoneAccelerateText.setText(killResult)");
			systemOptimizationText.setVisibility(View.GONE);
			// Freed MB as a percent of total RAM, floored at 1; for example, 50 MB of 2000 MB
			// gives 2.
			cacheCleanPercent = (int) ((double) (memoryFreedMb * 100) / (double) totalMemory);
			if (cacheCleanPercent <= 0) {
				cacheCleanPercent = 1;
			}
			LogUtils.logDebug("SystemOptimizationActivity", "onPostExecute cacheSize = " + mPreviousCacheSize);
			if (mPreviousCacheSize != 0) {
				// The cache share is computed in long, cast, then multiplied by 10; for example,
				// 50,000,000 bytes of 1,000,000,000 gives 5, then 50.
				cachePercent = (int) ((long) mPreviousCacheSize * 100 / ActivityChecker.getTotalCacheSpace()) * 10;
				clearCacheText.setText(getString(R.string.speed_phone_cache_clear_finsh,
						FileSizeFormatter.formatSize(mPreviousCacheSize)));
			}
			else {
				clearCacheText.setText(getString(R.string.speed_phone_cache_no));
			}
			// The clamp to 10..100 runs in both branches. With no cache, the field's previous
			// value is clamped, which is 0 on a first run and so becomes 10.
			if (cachePercent < 10) {
				cachePercent = 10;
			}
			else if (cachePercent > 100) {
				cachePercent = 100;
			}
			// The shown score is the sum of the two parts; for example, 2 + 50 = 52.
			performanceScore = cacheCleanPercent + cachePercent;
			String performance = getString(R.string.speed_phone_performance, performanceScore);
			systemOptimizationTitle.setVisibility(View.VISIBLE);
			systemOptimizationTitle.setText(performance);
			LogUtils.logDebug("Optimize", "mSystemOptimizationtitle.setText(performance)");
			// Clearing optimizing and enabling the controls ends the lockout that optimize()
			// began.
			optimizing = false;
			phoneAccelerateButton.setEnabled(true);
			clearCacheButton.setEnabled(true);
			mGoBack.setEnabled(true);
			// The freed and total memory values are multiplied by 1024, turning MB into KB for the
			// event.
			EventLogger.logEvent(mContext, "11401", "" + performanceScore, "" + killedAppCount, ""
					+ memoryFreedMb * 1024, "" + EventLogger.formatCacheSize(mPreviousCacheSize), "" + totalMemory * 1024);
		}

	}

	/** 启动一键优化的异步任务 */
	private void startOptimizeTask() {
		// A new task is made for each run, since an AsyncTask instance can execute only once.
		new CacheCleanTask().execute(new Void[0]);
	}

	/**
	 * Block count times block size of the data partition, which is its total size in bytes rather
	 * than its free space.
	 */
	private long getDataDirectorySize() {
		File f = Environment.getDataDirectory();
		StatFs sf = new StatFs(f.getPath());
		long count = sf.getBlockCount();
		long size = sf.getBlockSize();

		return count * size;
	}

	/** 释放系统缓存空间 */
	private void freeStorage() {
		try {
			PackageManager pm = getApplicationContext().getPackageManager();

			Method mMethodFreeStorageAndNotify;
			// The method is found by reflection on the PackageManager's runtime class. Any failure
			// in the lookup or the call is printed and swallowed, so the task carries on.
			mMethodFreeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			// This local cacheSize hides the field and holds the partition size; the request asks
			// for that size less one byte, with an observer that does nothing.
			long cacheSize = getDataDirectorySize();
			mMethodFreeStorageAndNotify.invoke(pm, cacheSize - 1, new IPackageDataObserver.Stub() {

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) {
				}
			});
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private int killOneKeyApps(Context context) {
		int killedCount = 0;
		LogUtils.logDebug("Optimizaton", "start getOneKeyKillApps ");
		// total is counted before the optional cloud filter, so if the filter drops entries,
		// progress stays below 80 until doInBackground sets it.
		List<ProcessInfo> list = CommonMethod.getOneKeyKillApps(context);
		LogUtils.logDebug("Optimizaton", "end getOneKeyKillApps ");
		int total = list.size();
		if(CloudConfig.isKillFilterEnabled()){
			CommonMethod.filterKillList(context,list);
		}

		for (ProcessInfo ti : list) {
			// Each kill call posts message 2 with the progress so far; the returned count is the
			// number of kill calls made.
			CommonMethod.killApp(context, ti, false);
			killedCount++;
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = killedCount;
			msg.arg2 = total;
			LogUtils.logDebug("Optimizaton", "start sendMessage ");
			handler.sendMessage(msg);
			LogUtils.logDebug("Optimizaton", "end sendMessage ");
		}
		return killedCount;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while optimizing, matching the disabled go-back view.
		if (keyCode == KeyEvent.KEYCODE_BACK && optimizing) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}
}

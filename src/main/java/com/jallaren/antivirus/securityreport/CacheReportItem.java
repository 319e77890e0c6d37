/*
 * Measures cache size and cleans the cache as one item in a chained security report. startCheck
 * starts a HandlerThread, builds a CacheHandler on its looper and a CacheManager that reports back
 * to that handler, then posts runScan onto the same thread. Message 3 carries the size and
 * publishes the result; message 4 marks the clean as done and calls finishCheck. reset quits the
 * thread and cancels the manager, so the next startCheck begins with a new thread, handler and
 * manager.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import app.cleaner.CacheManager;
import memory.MemoryInfo;

import java.lang.ref.WeakReference;

public class CacheReportItem extends SecurityReportItem {
	private CacheManager cacheCleaner;
	private int cacheSize = 0;
	private CacheHandler cacheHandler;
	private HandlerThread cacheThread;
	/**
	 * Set by the first size message of a run so that later size messages are ignored; cleared
	 * again in startCheck.
	 */
	private boolean sizeReady = false;

	public CacheReportItem(BaseActivity context, SecurityReportItem parentItem,
			ReportCallback callback) {
		super(context, parentItem, callback);
	}

	@Override
	public int getScoreDeduction() {
		return 10;
	}

	@Override
	public void runScan() {
		// Runs on the handler thread; the size comes back later as message 3, not as a return
		// value.
		cacheCleaner.scanCache(false);
	}

	@Override
	public void clean() {
		// The end of the clean is signalled by message 4, which sets OPTIMIZED and calls
		// finishCheck; this call itself does not finish the item.
		cacheCleaner.scheduleRefresh(context);
	}

	@Override
	public Report_result_level computeResultLevel() {
		// Any nonzero size, even 1, makes the item an OPTIMIZATION suggestion.
		if (cacheSize == 0) {
			return Report_result_level.SECURITY;
		} else {
			return Report_result_level.OPTIMIZATION;
		}
	}

	@Override
	public void reset() {
		cacheSize = 0;
		if (cacheThread != null && cacheThread.isAlive()) {
			try {
				cacheThread.quit();
			} catch (Exception e) {
				// ignored, the thread is being discarded anyway
			}
		}
		cacheHandler = null;
		if (cacheCleaner != null) {
			cacheCleaner.cancel();
		}
		super.reset();
	}

	@Override
	public View bindView(View convertView) {
		convertView = super.bindView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (getResultLevel().equals(Report_result_level.OPTIMIZATION)) {
			holder.title.setText(context.getString(
					R.string.speed_clear_rubbish_text,
					MemoryInfo.formatSize(cacheSize)));
		} else {
			holder.title.setText(context
					.getString(R.string.check_system_cache_security_text));
		}
		return convertView;
	}

	@Override
	public int getItemId() {
		return 5;
	}

	@Override
	public View bindProgressView(View convertView) {
		convertView = super.bindProgressView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setText(context.getString(
				R.string.speed_clear_rubbish_text, MemoryInfo.formatSize(cacheSize)));
		return convertView;
	}

	@Override
	public int getProgressMax() {
		return 10;
	}

	@Override
	public String getReadyText() {
		String readyText = context
				.getString(R.string.check_system_memery_alert);
		return readyText;
	}

	@Override
	public String[] getDetails() {
		// Integer division: a size of 2048 gives "2", and any size under 1024 gives "0".
		String[] items = new String[] { String.valueOf(cacheSize / 1024) };
		return items;
	}

	@Override
	public String getSolvingText() {
		return context.getString(R.string.check_soling_system_cache);
	}

	@Override
	public View bindClearedView(View convertView) {
		convertView = super.bindClearedView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setText(context.getString(
				R.string.check_system_cache_clear_text,
				MemoryInfo.formatSize(cacheSize)));
		return convertView;
	}

	private static class CacheHandler extends Handler {
		WeakReference reportRef = null;

		private CacheHandler(Looper looper, CacheReportItem item) {
			super(looper);
			// Held weakly so that a pending message does not keep a discarded item alive;
			// handleMessage drops messages once the item is gone.
			reportRef = new WeakReference(item);
		}

		@Override
		public void handleMessage(Message msg) {
			CacheReportItem report = (CacheReportItem) reportRef.get();
			if (report == null) {
				return;
			}
			// what 3: cache size found, what 4: cache cleaned
			if (msg.what == 3 && !report.sizeReady) {
				report.sizeReady = true;
				report.cacheSize = msg.arg2;
				LogUtils.logVerbose("GarbageCacheReport", "GarbageCacheReport size : " + report.cacheSize);
				// If the whole check has already ended, the size is stored but nothing is
				// published.
				if (SecurityReportManager.getInstance().isCheckFinished()){
					return;
				}
				report.setResultLevel(report.computeResultLevel());
				// publishResult runs here on the handler thread, so its progress sleeps block this
				// thread and not the UI.
				report.publishResult();
			} else if (msg.what == 4) {
				report.setResultLevel(Report_result_level.OPTIMIZED);
				report.finishCheck();
			}
		}
	}

	@Override
	public void openResultPage() {
	}

	@Override
	public void startCheck() {
		callback.showMessage(getReadyText());
		// The ready message is shown even when the check has ended and nothing is started.
		if (SecurityReportManager.getInstance().isCheckFinished()){
			return;
		}
		sizeReady = false;
		cacheThread = new HandlerThread("GarbageCacheReport");
		cacheThread.start();
		cacheHandler = new CacheHandler(cacheThread.getLooper(), this);
		cacheCleaner = new CacheManager(context, cacheHandler, null);
		// Posting runScan keeps the scan off the caller's thread; cacheCleaner must be assigned
		// before this runs because runScan uses it.
		cacheHandler.post(new Runnable() {
			@Override
			public void run() {
				runScan();
			}
		});
	}

	@Override
	public void startClean() {
		// With nothing to clean, finishing directly still starts the parent's clean and the
		// progress ticks.
		if (getResultLevel().equals(Report_result_level.SECURITY)) {
			finishCheck();
		} else {
			callback.showMessage(context.getString(R.string.check_clear_system_memery_alert));
			// Runs on the caller's thread; finishing waits for message 4.
			clean();
		}
	}
}

/*
 * Scans a list of ScanItems with the cloud scanner on its own thread. Items go out in batches, and
 * each result gets a verdict, label and timing, is cached under slot 2 and is reported to the
 * listener. With a latch set, run filters and prepares the items, scans them and releases the
 * latch. Without a latch, run scans everything, adds its time to statistics that all workers
 * share, and then resets. shouldScan decides whether the scanner is used at all; when it is not,
 * scanItems writes fallback results instead.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.text.TextUtils;

import com.cyroza.engine.scan.core.ItemMeta;
import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.scan.core.cache.CacheManager;
import com.cyroza.engine.scan.core.cloud.CloudScanner;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.scan.core.config.policy.ScanPolicy;
import com.cyroza.engine.cloud.CloudScanUtil;
import com.cyroza.engine.cloud.ExtraInfoUtil;
import com.cyroza.engine.cloud.ResultFilter;
import com.cyroza.engine.sdk.ScanPermission;
import com.cyroza.engine.sdk.ScanTask;
import com.cyroza.engine.sdk.SettingsStore;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

class CloudScanWorker implements Runnable {

	private static final ReentrantLock statsLock = new ReentrantLock();
	// [0]: total scan time in ms, [1]: number of runs
	private static long[] stats = new long[2];

	/**
	 * Once set, it stops the batch loop and the fallback loop before their next step and silences
	 * notifyResultState; reset leaves it set.
	 */
	protected final AtomicBoolean stopped = new AtomicBoolean(false);

	CountDownLatch latch;

	CloudScanner scanner;
	protected CacheManager cache;
	protected ScanTask sdk;
	protected ScanConfig config;
	protected List items;
	ScanListener listener;

	protected volatile boolean running;
	protected volatile boolean done;
	/**
	 * This is 1 once the builder has created the scanner and -1 if that failed, and reset sets it
	 * back to 0. Only 1 allows the scanner to be used, and because scanner is set and cleared
	 * together with this field, 1 also means scanner is non-null.
	 */
	int state = 0;

	protected CloudScanWorker() {

	}

	static void resetStats() {
		statsLock.lock();
		try {
			stats[0] = stats[1] = 0;
		} finally {
			statsLock.unlock();
		}
	}

	/**
	 * Returns the mean run time in ms, or 1500 before any run is recorded; e.g. stats {3001, 2}
	 * gives 1500.5, truncated to 1500.
	 */
	static long averageScanTime() {
		statsLock.lock();
		try {
			if (stats[1] == 0) {
				return 1500L;
			}

			return (long) (stats[0] * (1.0f) / stats[1]);
		} finally {
			statsLock.unlock();
		}
	}

	private boolean isInitialized() {
		return state == 1;
	}

	public final void stop() {
		stopped.set(true);
	}

	final boolean isDone() {
		return done;
	}

	final boolean isRunning() {
		return running;
	}

	/**
	 * The checks run in order and the first failing one decides: no connection, no permission, the
	 * daily data limit exceeded, then the policy.
	 */
	protected final boolean shouldScan() {
		boolean available = NetworkUtil.isConnected(sdk.getContext());
		if (!available) {
			Log2.warn("CloudScan", "Network is not connected!");
			return false;
		}

		if (!ScanPermission.isGranted())
			return false;

		int networkType = NetworkUtil.getNetworkType(sdk.getContext());
		// the data limit is not checked on network type 1
		if (networkType != 1) {
			long totalLimit = config.getDataLimit();
			if (totalLimit >= 0) {
				long totalConsumed = recordDataUsage(0L);
				if (totalConsumed > totalLimit) {
					Log2.debug("CloudScan",
							"cloud scan disable: total data consumed: %d is larger than limit: %d",
							totalConsumed, totalLimit);
					return false;
				}
			}
		}

		// A policy matching 0 forbids cloud scans and one matching 1 allows them on any network;
		// otherwise each known network type needs its own policy value.
		ScanPolicy scanPolicy = config.getPolicy();
		if (scanPolicy.matches(0)) {
			return false;
		}
		if (scanPolicy.matches(1)) {
			return true;
		}

		switch (networkType) {
			case 1:
				available = scanPolicy.matches(2);
				break;
			case 2:
				available = scanPolicy.matches(16);
				break;
			case 3:
				available = scanPolicy.matches(8);
				break;
			case 4:
				available = scanPolicy.matches(4);
				break;
			default:
				available = false;
				Log2.debug("CloudScan",
						"cloud scan disable, reason: unknown network: %s",
						networkType);
				break;
		}

		if (!available) {
			Log2.debug("CloudScan",
					"cloud scan disable, reason: network: %s not in favor",
					networkType);
		} else {
			Log2.debug("CloudScan", "cloud scan enable, network: %s", networkType);
		}

		return available;
	}

	@Override
	public void run() {

		if (latch != null) {
			List data = items;
			List categoryList = config.getCategories();
			// Items that are ignored or have no path are dropped. An item in a listed category is
			// also dropped when the cache holds a trusted entry in state 3, 10 or 5 for which
			// ResultFilter.check returns false. Items in other categories are kept, and with no
			// categories the list is used unfiltered.
			if (null != categoryList && !categoryList.isEmpty()) {
				List tmp = new ArrayList();
				for (ScanItem item : (List<ScanItem>) data) {
					ItemMeta meta = item.meta;
					if (!meta.ignored && !TextUtils.isEmpty(meta.getPath())) {
						if (categoryList.contains(item.meta.category)) {
							ScanItem cached = cache.lookup(item);
							if (cached != null && cached.meta.trusted) {
								int cachedState = cached.state;
								if ((3 == cachedState || 10 == cachedState || 5 == cachedState)
										&& !ResultFilter.check(cached, config.getFilterRules())) {
									continue;
								}
							}
						}
						tmp.add(item);
					}
				}

				data = tmp;
			}

			if (!data.isEmpty() && shouldScan() && isInitialized()) {
				List pending = new ArrayList();
				AtomicReference<ScanItem> reference = new AtomicReference<>();
				for (ScanItem item : (List<ScanItem>) data) {
					reference.set(item);
					// Only items for which prepare returns null are queued, taking whatever item
					// prepare left in the reference.
					if (CloudScanUtil.prepare(reference, cache, config, sdk.getContext(), null, null, true) == null) {
						pending.add(reference.get());
					}
				}
				if (!pending.isEmpty()) {
					scanBatches(pending, config.getBatchSize(), false);
				}
			}

			// This is reached whether or not anything was scanned, so the waiting thread is
			// released either way.
			latch.countDown();
			return;
		}

		running = true;
		done = false;
		long startTime = System.nanoTime();
		
		scanItems(false);
		
		statsLock.lock();
		try {
			stats[0] += (System.nanoTime() - startTime) / 1000000;
			Log2.debug("CloudScan", "size:%d, time:%d", items.size(),
					(System.nanoTime() - startTime) / 1000000);
			stats[1] += 1;
		} finally {
			statsLock.unlock();
		}
		
		done = true;
		running = false;

		// Clears the very list handed to the builder and drops scanner and listener, so a rerun
		// finds no items and state 0.
		reset();
	}

	protected void reset() {
		items.clear();
		state = 0;
		scanner = null;
		listener = null;
	}

	/**
	 * When the cloud cannot be used and batchMode is false, each item gets a fallback result. That
	 * result is the cached slot-2 entry, or a new one with state 0 and verdict 5 if the entry is
	 * missing or in state 8. The source item is then cached in state 8. In batchMode nothing is
	 * reported.
	 */
	protected final void scanItems(boolean batchMode) {

		if (null == items || items.isEmpty())
			return;

		if (!shouldScan() || !isInitialized()) {
			if (!batchMode) {
				for (ScanItem item : (List<ScanItem>) items) {
					if (stopped.get())
						break;

					ScanItem dst = cache.get(item, 2);
					if (dst == null || dst.state == 8) {
						dst = new ScanItem(item.meta);
						dst.state = 0;
						dst.verdict = 5;
					}

					dst.updateStatus(item.meta.status, 4, false);
					dst.commit();

					item.state = 8;
					cache.put(item, 2, true);

					notifyResultState(dst);
				}
			}
			return;
		}

		if (stopped.get())
			return;

		int batchSize = config.getBatchSize();
		scanBatches(items, batchSize, batchMode);
	}

	/**
	 * Batch size is capped at 1000, so 2500 items go as [0,1000), [1000,2000), [2000,2500).
	 * Returns the last result handled, or null.
	 */
	private ScanItem scanBatches(List data, int batchSize, boolean batchMode) {

		if (null == scanner)
			throw new IllegalArgumentException(
					"CloudScanner should not be null!!!");

		ScanItem result = null;
		long totalBytes = 0;
		int toScan = data.size();
		int from = 0;
		int end = 0;

		if (batchSize > 1000) {
			batchSize = 1000;
		}

		while (from < toScan) {
			if (stopped.get())
				break;

			List batch;

			if (toScan - from >= batchSize) {
				end = from + batchSize;
				batch = data.subList(from, end);
			} else {
				end = toScan;
				batch = data.subList(from, toScan);
			}
			
			long startTime = System.nanoTime();
			List<ScanItem> mBatch = scanner.scan(batch);
			long endTime = System.nanoTime();

			// Per-item cost is the batch time divided by the result count, e.g. 300 ms over 3
			// results gives 100 ms; an empty result leaves 0.
			long eachTime = 0;
			if(!mBatch.isEmpty())
				eachTime = TimeUnit.NANOSECONDS.toMillis( (endTime - startTime) / mBatch.size() );


			for (ScanItem item : mBatch) {
				result = item;
				result.updateStatus(4, 4, false);
				result.scanSource = 1;
				result.verdict = 0;

				// Scanner state 0 becomes verdict 3 and state 1 becomes verdict 7; both are
				// committed and then set to state 8. Any other state is committed with verdict 0.
				switch (item.state) {
					case 0:
						setResultState(result, 3);
						break;
					case 1:
						setResultState(result, 7);
						break;
					default:
						result.commit();
						break;
				}

				totalBytes += result.dataSize;

				// Since setResultState already changed state to 8, "W" applies only to results
				// returned in state 3 with no virus name.
				if (result.state == 3
						&& TextUtils.isEmpty(result.virusName)) {
					result.meta.label = "W";
				} else {
					result.meta.label = result.virusName;
				}

				result.meta.flags |= 2;
				result.scanTime = System.currentTimeMillis();
				result.costTime = eachTime;

				if (batchMode)
					ExtraInfoUtil.attach(result, sdk.getContext(), config.getExtraInfoOptions());

				cache.put(result, 2, true);
				notifyResultState(result);
			}

			from = end;
		}

		if (data.size() == 1) {
			ScanRecordUtil.record(cache, 4);
		}

		recordDataUsage(totalBytes);

		return result;
	}

	/**
	 * Adds size to the day's counter in the settings store and returns the total, with the static
	 * dataLock making the read-and-update atomic across workers. On network type 1 nothing is
	 * written.
	 */
	private long recordDataUsage(long size) {
		SettingsStore settingsStore = sdk.getSettings();

		synchronized (dataLock) {
			long totalConsumed = settingsStore.getLong("TotalDataConsumed");
			if (NetworkUtil.getNetworkType(sdk.getContext()) != 1) {
				long recordDay = settingsStore.getLong("DataConsumeRecordDay");
				// Counts whole UTC days since the epoch. On a new day the counter restarts at
				// size.
				long currentDay = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
				// a new day restarts the counter
				if (recordDay != currentDay) {
					settingsStore.putLong("DataConsumeRecordDay", currentDay);
					settingsStore.putLong("TotalDataConsumed", size);
					totalConsumed = size;
				} else if (size != 0) {
					totalConsumed += size;
					settingsStore.putLong("TotalDataConsumed", totalConsumed);
				}
			}
			return totalConsumed;
		}
	}

	private static void setResultState(ScanItem result, int state) {
		result.verdict = state;
		result.commit();
		result.state = 8;
	}

	private void notifyResultState(ScanItem target) {
		
		if (stopped.get())
			return;
		
		// The field is read once, so the check and the call use the same listener even if reset
		// clears it meanwhile.
		ScanListener l = listener;
		if (null != l)
			l.onResultState(target, 4);
	}

	private static final Object dataLock = new Object();
}

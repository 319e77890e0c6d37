/*
 * Fills the fields of one CloudScanWorker and hands it out, so every build returns the same
 * instance. buildChecked requires sdk, config and cache, throwing IllegalArgumentException for the
 * first one missing. It then creates the CloudBatchScanner: success sets the worker's state to 1,
 * while a ScannerException sets it to -1 and still returns the worker, whose scans then take the
 * fallback path. Latch, items and listener are not checked.
 */
package com.cyroza.engine.d.a.cloudscan;

import com.cyroza.engine.scan.core.cache.CacheManager;
import com.cyroza.engine.d.a.cloud.CloudBatchScanner;
import com.cyroza.engine.d.a.cloud.ScannerException;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.sdk.ScanTask;
import com.cyroza.engine.util.Log2;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CloudScanWorkerBuilder {

	protected CloudScanWorker worker = new CloudScanWorker();

	CloudScanWorkerBuilder() {

	}

	final CloudScanWorkerBuilder setLatch(CountDownLatch latch) {
		worker.latch = latch;
		return this;
	}

	final CloudScanWorkerBuilder setItems(List items) {
		worker.items = items;
		return this;
	}

	final CloudScanWorkerBuilder setCache(CacheManager cache) {
		worker.cache = cache;
		return this;
	}

	final CloudScanWorkerBuilder setConfig(ScanConfig config) {
		worker.config = config;
		return this;
	}

	final CloudScanWorkerBuilder setSdk(ScanTask sdk) {
		worker.sdk = sdk;
		return this;
	}

	final CloudScanWorkerBuilder setListener(ScanListener listener) {
		worker.listener = listener;
		return this;
	}

	public CloudScanWorker build() {
		
		return this.buildChecked(false);
	}
	
	protected final CloudScanWorker buildChecked(boolean print) {
		
		ScanTask sdk = worker.sdk;
		if (null == sdk) {
			throw new IllegalArgumentException("sdk module not set!");
		}

		ScanConfig config = worker.config;
		if (null == config) {
			throw new IllegalArgumentException("cloud scan conf not set!");
		}

		if (null == worker.cache) {
			throw new IllegalArgumentException("cache manager not set!");
		}

		try {
			worker.scanner = new CloudBatchScanner(sdk, config);
			worker.state = 1;
		} catch (ScannerException e) {
			
			// print chooses a stack trace over a warning log.
			if (print) {
				e.printStackTrace();
			} else {
				Log2.warn("CloudScan", e.getLocalizedMessage());
			}
			
			worker.state = -1;
		}

		return worker;
	}
}

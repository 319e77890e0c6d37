/*
 * Runs one cloud query over a batch of scan items with retries, and returns the same ScanItem
 * objects with their verdict fields filled. The constructor derives the app id, builds the request
 * config once, and reads the retry count, retry delay and threat-type flags from the scan config.
 * scan then calls CloudClient.query until it succeeds, the retries run out, the cancelled flag is
 * set or the thread is interrupted. When no result comes back, every item is marked unscanned
 * instead, with a state that records whether any attempt timed out.
 */
package com.cyroza.engine.d.a.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.app.ScanItem;
import com.cyroza.engine.scan.app.config.ScanConfig;
import com.cyroza.engine.task.ScanTask;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.crypto.HashUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CloudBatchScanner implements CloudScanner {
	private final Context context;
	private final int maxRetries;
	private final long retryDelayMs;
	private final CloudRequestConfig request;
	private final int scanFlags;
	private volatile boolean cancelled;

	public CloudBatchScanner(ScanTask task, ScanConfig config) {
		this.context = task.getContext();
		String reportKey = task.getReportKey();
		String pkgName = task.getContext().getPackageName();
		String appId;
		// The app id is derived from the package name and the key
		if (TextUtils.isEmpty(reportKey) || TextUtils.isEmpty(pkgName)) {
			appId = "error";
		} else {
			// Both parts are upper-cased before hashing and the digest is lower-cased, so the
			// casing of the inputs does not change the id. An empty digest also falls back to
			// "error", which keeps build from rejecting an empty app id.
			appId = HashUtils.hash(pkgName.toUpperCase(Locale.US) + reportKey.toUpperCase(Locale.US)).toLowerCase(Locale.US);
			if (TextUtils.isEmpty(appId)) {
				appId = "error";
			}
		}
		// build throws ScannerException when the cloud url or secret key is empty or the timeout
		// is under 50 ms, so a bad config fails here in the constructor.
		this.request = new CloudRequestBuilder().setUrl(config.getCloudUrl()).setApiVersion("3.0").setSecretKey(config.getCloudSecretKey()).setAppId(appId).setTimeout(config.getCloudTimeout()).setFullScan(config.isFullScan()).setScanOptions(config.getScanOptions()).build();
		this.maxRetries = config.getRetryCount();
		this.retryDelayMs = config.getRetryDelay();
		this.scanFlags = config.getScanFlags();
	}

	@Override
	public final List scan(List scanItems) {
		if (scanItems == null || scanItems.isEmpty()) {
			return Collections.emptyList();
		}
		List scanResult = null;
		boolean timeout = false;
		int attempt = 1;
		// With maxRetries of 0 or less no query is sent, and every item falls through to the
		// unscanned branch below.
		while (attempt <= this.maxRetries && !this.cancelled && !Thread.currentThread().isInterrupted()) {
			try {
				scanResult = CloudClient.query(this.context, this.request, scanItems, this.scanFlags);
				break;
			} catch (CloudException e) {
				Log2.log(e);
				Log2.log("CloudScan", "exception occur when cloud scan with %s try, try scan after %s ms", Integer.valueOf(attempt), Long.valueOf(this.retryDelayMs));
				try {
					// The delay also runs after the last failed attempt; an interrupt cuts
					// the wait short and ends the retries.
					Thread.sleep(this.retryDelayMs);
				} catch (InterruptedException e2) {
					Thread.currentThread().interrupt();
				}
				attempt++;
				// Once set, the timeout flag stays set, even if a later attempt fails for another
				// reason.
				if (e.getCause() instanceof SocketTimeoutException) {
					Log2.warn("cloud batch scan timeout");
					timeout = true;
				}
			}
		}
		if ((scanResult == null || scanResult.isEmpty()) && !scanItems.isEmpty()) {
			scanResult = new ArrayList();
			for (ScanItem result : (List<ScanItem>) scanItems) {
				if (timeout) {
					result.scanState = 1;
				} else {
					result.scanState = 0;
				}
				result.virusName = null;
				result.virusDetail = null;
				scanResult.add(result);
			}
		} else if (!(attempt == 1 || scanResult == null || scanResult.isEmpty())) {
			for (ScanItem scanItem : (List<ScanItem>) scanResult) {
				scanItem.trafficBytes *= (long) attempt;
			}
		}
		return scanResult;
	}
}

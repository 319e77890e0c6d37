/*
 * Holds the settings for one cloud request: the endpoint url, the app id and secret key used for
 * signing, the api version, a timeout in ms used for both connect and read, the full-scan flag and
 * the per-item field options. CloudRequestBuilder fills the package-private fields.
 */
package com.cyroza.engine.d.a.cloud;

import com.cyroza.engine.scan.app.config.options.ScanOptions;

public final class CloudRequestConfig {
	String appId;
	boolean fullScan;
	String apiVersion;
	int timeout;
	String secretKey;
	String url;
	ScanOptions scanOptions;

	CloudRequestConfig() {
	}

	final String getApiVersion() {
		return this.apiVersion;
	}

	final String getAppId() {
		return this.appId;
	}

	public final boolean isFullScan() {
		return this.fullScan;
	}

	final int getTimeout() {
		return this.timeout;
	}

	final String getSecretKey() {
		return this.secretKey;
	}

	final String getUrl() {
		return this.url;
	}

	final ScanOptions getScanOptions() {
		return this.scanOptions;
	}
}

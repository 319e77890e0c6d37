/*
 * Fills one CloudRequestConfig through chained setters and hands that same instance out from
 * build, which validates it first. build rejects an empty url, app id or secret key with
 * ScannerException, checked in that order. It turns a timeout of 0 into 5000 and rejects any other
 * timeout under 50, so negative values fail as well. Because the same object is returned, setter
 * calls made after build change a config that has already been handed out.
 */
package com.cyroza.engine.d.a.cloud;

import android.text.TextUtils;

import com.cyroza.engine.scan.app.config.options.ScanOptions;

public final class CloudRequestBuilder {
	private final CloudRequestConfig config = new CloudRequestConfig();

	final CloudRequestBuilder setUrl(String value) {
		this.config.url = value;
		return this;
	}

	final CloudRequestBuilder setAppId(String value) {
		this.config.appId = value;
		return this;
	}

	final CloudRequestBuilder setSecretKey(String value) {
		this.config.secretKey = value;
		return this;
	}

	final CloudRequestBuilder setApiVersion(String value) {
		this.config.apiVersion = value;
		return this;
	}

	final CloudRequestBuilder setTimeout(int value) {
		this.config.timeout = value;
		return this;
	}

	public final CloudRequestBuilder setFullScan(boolean value) {
		this.config.fullScan = value;
		return this;
	}

	final CloudRequestBuilder setScanOptions(ScanOptions scanOptions) {
		this.config.scanOptions = scanOptions;
		return this;
	}

	public final CloudRequestConfig build() {
		if (TextUtils.isEmpty(this.config.url)) {
			throw new ScannerException("request url is null or unset!");
		} else if (TextUtils.isEmpty(this.config.appId)) {
			throw new ScannerException("app id is null or unset!");
		} else if (TextUtils.isEmpty(this.config.secretKey)) {
			throw new ScannerException("secret key is null or unset!");
		} else {
			// An unset timeout falls back to the default
			if (this.config.timeout == 0) {
				this.config.timeout = 5000;
			}
			// For example, a timeout of 30 is rejected, while 50 or the 5000 default passes.
			if (this.config.timeout >= 50) {
				return this.config;
			}
			throw new ScannerException("connect timeout is negative or too small!");
		}
	}
}

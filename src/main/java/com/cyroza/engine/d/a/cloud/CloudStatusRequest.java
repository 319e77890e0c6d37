/*
 * Records the outcome of one cloud query as a queued report line: the network type, the string
 * passed as appId, the item count, elapsed ms, the result code and info, and the start time.
 * toRequestString joins these with semicolons after the "#C" tag, and only the error info is
 * text-encoded.
 */
package com.cyroza.engine.d.a.cloud;

import android.content.Context;

import com.cyroza.engine.report.request.RequestBase;
import com.cyroza.engine.util.NetworkUtil;
import com.cyroza.engine.util.TextEncoder;

public final class CloudStatusRequest extends RequestBase {
	private final String appId;
	private final String elapsedMs;
	private final String errorCode;
	private final String errorInfo;
	private final String timeStamp;
	private final int fileCount;
	private final int netType;

	public CloudStatusRequest(Context context, String appId, int fileCount, long elapsedMs, int errorCode, String errorInfo, long timeStamp) {
		this.netType = NetworkUtil.getNetworkType(context);
		this.appId = appId;
		this.fileCount = fileCount;
		this.elapsedMs = Long.toString(elapsedMs);
		// An error code of -1 leaves the code field empty.
		if (errorCode == -1) {
			this.errorCode = "";
		} else {
			this.errorCode = Integer.toString(errorCode);
		}
		this.errorInfo = errorInfo;
		// The start time arrives in ms and is written as hex seconds, so 4096000 ms gives "1000".
		this.timeStamp = Long.toHexString(timeStamp / 1000);
	}

	@Override
	public final String toRequestString() {
		return "#C" + ";" + this.netType + ";" + this.appId + ";" + this.fileCount + ";" + this.elapsedMs + ";" + this.errorCode + ";" + TextEncoder.encode(this.errorInfo) + ";" + this.timeStamp;
	}
}

/*
 * Formats one scanned item as a "#D" report line. The line holds the common header, the item's
 * scan tag with a suffix, its hashes, its package and program names and its version data, each in
 * a fixed semicolon-separated position.
 */
package com.cyroza.engine.d.a.request;

import android.text.TextUtils;

import com.cyroza.engine.report.request.RequestBase;
import com.cyroza.engine.scan.app.ScanItem;
import com.cyroza.engine.util.TextEncoder;

public final class FileScanRequest extends RequestBase {
	private final boolean release;
	private final ScanItem scanItem;

	public FileScanRequest(ScanItem scanItem, boolean release) {
		this.scanItem = scanItem;
		this.release = release;
	}

	@Override
	public final String toRequestString() {
		// For example, tag "abc" on a release scan becomes "abcR", and an empty tag becomes "R".
		String pkgName = this.scanItem.appInfo.scanTag;
		// Release scans are marked with "R", others with "D"
		if (this.release) {
			if (TextUtils.isEmpty(pkgName)) {
				pkgName = "R";
			} else {
				pkgName = pkgName + "R";
			}
		} else if (TextUtils.isEmpty(pkgName)) {
			pkgName = "D";
		} else {
			pkgName = pkgName + "D";
		}
		// Field positions are fixed, so the empty fields between values must stay in place.
		// Free-text values go through TextEncoder, while version code, version name and last
		// update time go through RequestBase.checkedValue with "ERR_D" as its third argument.
		return "#D" + ";" + RequestBase.commonHeader() + ";" + TextEncoder.encode(new StringBuilder(String.valueOf(pkgName)).toString()) + ";" + TextEncoder.encode(this.scanItem.apkMd5) + ";" + TextEncoder.encode(this.scanItem.appInfo.getPackageName()) + ";;;;;;;" + TextEncoder.encode(this.scanItem.newKeyHash) + ";;" + TextEncoder.encode(this.scanItem.manifestMd5) + ";;;" + TextEncoder.encode(this.scanItem.appInfo.getProgramName()) + ";" + RequestBase.checkedValue(String.valueOf(this.scanItem.appInfo.versionCode), checkList, "ERR_D") + ";;;c5c3689290db65a800bc;" + RequestBase.checkedValue(this.scanItem.appInfo.versionName, null, "ERR_D") + ";;ERR_D;RVJSX0Q=;" + RequestBase.checkedValue(this.scanItem.appInfo.lastUpdateTime, checkList, "ERR_D") + ";ERR_D;;" + TextEncoder.encode(this.scanItem.signBlockHash) + ";" + TextEncoder.encode(this.scanItem.keySetHash) + ";ERR_D;ERR_D";
	}
}

/*
 * Receives scan results, progress stages, per-item result states, finish and stop notices.
 */
package com.cyroza.engine.d.a.cloudscan;

import com.cyroza.engine.scan.core.ScanItem;

interface ScanListener {

	void onResult(ScanItem result);

	void onProgress(int stage);

	void onStop();

	void onFinish();
	
	void onResultState(ScanItem item, int state);
	
	boolean onResultFilter(ScanItem item);
}

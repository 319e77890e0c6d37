/*
 * Starts a ScanSource with itself as the callback and forwards stages, finish and accepted results
 * to a ScanListener, dropping each while the shared stop flag is set. Once start returns the
 * listener is cleared, so later callbacks reach nobody.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.content.Context;

import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.scan.core.source.ScanCallback;
import com.cyroza.engine.scan.core.source.ScanSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanDispatcher implements ScanCallback, Runnable {

	ScanListener listener;
	ScanSource source;
	Context context;
	AtomicBoolean stopFlag;
	
	ScanDispatcher() {
		
	}

	@Override
	public void run() {
		source.start(this);
		listener = null;
	}

	@Override
	public final void onStage(int stage) {

		if (stopFlag.get())
			return;

		ScanListener l = listener;
		if (null != l) {
			l.onProgress(stage);
		}
	}

	/**
	 * Progress counts are ignored; stages are forwarded as progress instead.
	 */
	@Override
	public final void onProgress(int prog) {

	}

	@Override
	public final void onFinish() {

		if (stopFlag.get())
			return;

		ScanListener upHandle = listener;
		if (null != upHandle) {
			upHandle.onFinish();
		}
	}
	
	@Override
	public final boolean onResultAccepted(ScanItem item) {
		
		if (stopFlag.get())
			return false;
		
		ScanListener l = listener;
		if (null != l) {
			l.onResult(item);
			return true;
		}
		
		return false;
	}
}

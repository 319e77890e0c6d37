/*
 * Fills one ScanDispatcher and hands it out, but only once listener, source, context and stop flag
 * are all set. The first one missing, checked in that order, raises IllegalArgumentException.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.content.Context;

import com.cyroza.engine.scan.core.source.ScanSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanDispatcherBuilder {

	private final ScanDispatcher dispatcher = new ScanDispatcher();

	final ScanDispatcherBuilder setSource(ScanSource sc) {

		dispatcher.source = sc;
		
		return this;
	}

	final ScanDispatcherBuilder setContext(Context context) {

		dispatcher.context = context;
		
		return this;
	}
	
	/**
	 * The flag is kept by reference, so setting it elsewhere stops the dispatcher's forwarding.
	 */
	final ScanDispatcherBuilder setStopFlag(AtomicBoolean pos) {
		
		dispatcher.stopFlag = pos;

		return this;
	}
	
	final ScanDispatcherBuilder setListener(ScanListener callback) {

		dispatcher.listener = callback;

		return this;
	}

	/**
	 * Each call returns the same instance.
	 */
	public final ScanDispatcher build() {

		if (null == dispatcher.listener) {
			throw new IllegalArgumentException("dispatcher handle not set!");
		}

		if (null == dispatcher.source) {
			throw new IllegalArgumentException("scan data source not set!");
		}

		if (null == dispatcher.context) {
			throw new IllegalArgumentException("context not set!");
		}
		
		if (null == dispatcher.stopFlag) {
			throw new IllegalArgumentException("stop flag not set!");
		}
		
		return dispatcher;
	}
}

package com.jallaren.antivirus.net.protocol;

/**
 * Receives the answer to a request made through the app protocol client and keeps the last one.
 * The base class only keeps it; a caller that must act on it overrides onResult, which runs on
 * the main thread.
 */
public class ChargeCallback {
	private ChargeResult result;

	public ChargeResult getResult() {
		return result;
	}

	public final void deliver(ChargeResult result) {
		this.result = result;
		onResult(result);
	}

	protected void onResult(ChargeResult result) {
	}
}

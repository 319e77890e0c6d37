/*
 * Delivers CommandManager answers on the main looper, so processNext runs on the UI thread
 * whichever thread posts them.
 */
package com.jallaren.antivirus.appprotocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Takes the CommandManager's answers to the charging dialog on the main thread.
 */
class UiHandler extends Handler {
	/**
	 * Weak, so pending answers don't keep the activity alive; once it is collected, answers are
	 * dropped.
	 */
	private final WeakReference<WaitingActivity> activityRef;

	UiHandler(WaitingActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<WaitingActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		WaitingActivity activity = activityRef.get();
		if (activity != null && msg.what == CommandManager.MSG_ANSWER) {
			activity.processNext();
		}
	}
}

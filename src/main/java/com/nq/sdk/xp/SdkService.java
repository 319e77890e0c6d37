/*
 * A started (not bound) service that runs one background task per incoming command intent and
 * counts how many are running. Each non-null intent raises the count, and each task reports back
 * through onTaskFinish, which lowers it and stops the service once it reaches zero. Callers build
 * intents with newCommandIntent and an int command.
 */
package com.nq.sdk.xp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nq.sdk.common.callback.TaskCallback;
import com.nq.sdk.xp.task.ApkDownloadManager;
import com.nq.sdk.xp.task.CampaignTask;
import com.nq.sdk.xp.task.CustomTask;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.data.util.ConfigProvider;
import com.nq.sdk.xp.data.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkService extends Service implements TaskCallback {

	/**
	 * Number of commands received but not yet finished; it is shared between onStartCommand and
	 * task callbacks, so it is atomic.
	 */
	private AtomicInteger taskCount;

	/**
	 * Set in onCreate and handed to every task, so tasks get the application context rather than
	 * the service.
	 */
	public static Context appContext;

	public static Intent newCommandIntent(Context context, int cmd) {
		Intent intent = new Intent(context, SdkService.class);
		intent.putExtra("command", cmd);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		taskCount = new AtomicInteger();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flag,
			final int startId) {
		int result = START_STICKY;
		// A null intent, which the system can deliver when restarting a sticky service, starts
		// nothing and leaves the count alone.
		if (intent != null) {
			taskCount.incrementAndGet();
			// A missing command extra reads as 2, which matches no case and starts no task.
			switch (intent.getIntExtra("command", 2)) {
			case 1: {
				Logger.log("service COMMAND_UPLOADEVENT_TASK, taskCount: "
						+ taskCount.get());
				EventUploader.start(appContext, true, this);
				break;
			}
			case 3: {
				Logger.log("service COMMAND_DOWNLOADAPK_TASK, taskCount: "
						+ taskCount.get());
				ApkDownloadManager.getInstance(appContext).start((TaskCallback) this);
				break;
			}
			case 0: {
				Logger.log("service COMMAND_GETCAMPAIGN_TASK, taskCount: "
						+ taskCount.get());
				CampaignTask.start(appContext, true, this, false);
				break;
			}
			case 4: {
				Logger.log("service COMMAND_GET_CUSTOM_TASK, taskCount: "
						+ taskCount.get());
				CustomTask.start(appContext, ConfigProvider.getInstance(appContext), this);
				break;
			}
			default:
				break;
			}
			// For a non-null intent the return value is whatever the base Service returns;
			// START_STICKY is returned only for a null intent.
			result = super.onStartCommand(intent, flag, startId);
		}
		return result;
	}

	@Override
	public void onTaskFailed() {

	}

	@Override
	public synchronized void onTaskFinish() {
		// Uses <= 0 rather than == 0 so the service also stops if finish calls outnumber started
		// commands.
		if (taskCount.decrementAndGet() <= 0)
			stopSelf();
		Logger.log("SdkService onTaskFinish taskcount==" + taskCount.get());
	}

	@Override
	public void onTaskStart() {

	}

}

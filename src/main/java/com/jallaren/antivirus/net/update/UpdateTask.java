package com.jallaren.antivirus.net.update;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallaren.antivirus.net.NetReturnValue;
import com.jallaren.antivirus.net.appupdateservice.AppUpdateService;
import com.jallaren.antivirus.net.appupdateservice.BackgroundAppUpdateService;

import java.util.Vector;

/**
 * Checks the update server for a newer app version on a worker thread. The answer is put into
 * the ContentValues given to checkVersion, then the listener is told on the main thread: a
 * version is available when the answer names an AppUpdateSrc. Nothing is told after cancel.
 */
public class UpdateTask {
	private final Context context;
	private final UpdateListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;
	private volatile boolean background = false;

	public UpdateTask(Context context, UpdateListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public void checkVersion(final boolean background, final ContentValues info) {
		cancelled = false;
		this.background = background;
		new Thread("UpdateTask") {
			@Override
			public void run() {
				final int result = background
						? BackgroundAppUpdateService.getInstance(context).request(info)
						: AppUpdateService.getInstance(context).request(null, info);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							deliver(result, info);
						}
					}
				});
			}
		}.start();
	}

	private void deliver(int result, ContentValues info) {
		if (result != NetReturnValue.SEND_RECEIVE_SUCCESS) {
			listener.onErrorCode(result);
		} else if (!TextUtils.isEmpty(info.getAsString("AppUpdateSrc"))) {
			String prompt = info.getAsString("Prompt");
			listener.onVersionAvailable(prompt == null ? "" : prompt);
		} else {
			Vector<String> messages = new Vector<String>();
			if (!TextUtils.isEmpty(info.getAsString("Prompt"))) {
				messages.add(info.getAsString("Prompt"));
			}
			listener.onUpToDate(messages);
		}
	}

	public void cancel() {
		cancelled = true;
		if (background) {
			BackgroundAppUpdateService.getInstance(context).cancel();
		} else {
			AppUpdateService.getInstance(context).cancel();
		}
	}
}

package com.jallaren.antivirus.store.net;

import android.content.Context;

import com.jallaren.antivirus.store.data.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the small files of the store's lists (an app's icon: the task's name is its address,
 * its file path where it goes) one after another on a worker thread; each ends as Success or
 * Fail, and a fetched one is handed to the listener. A task failed before it starts is passed over.
 */
public class DownloadManager {
	private final DownloadListener listener;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public DownloadManager(Context context, DownloadListener listener) {
		this.listener = listener;
	}

	public void addTask(final DownloadTask task) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (task.getStatus() == DownloadTask.EnumTaskStatus.Fail.ordinal()) {
					return;
				}
				task.setStatus(DownloadTask.EnumTaskStatus.Running.ordinal());
				boolean fetched = fetch(task.getName(), new File(task.getFilePath()));
				task.setStatus(fetched ? DownloadTask.EnumTaskStatus.Success.ordinal()
						: DownloadTask.EnumTaskStatus.Fail.ordinal());
				if (fetched) {
					listener.onTaskUpdated(task);
				}
			}
		});
	}

	private static boolean fetch(String address, File target) {
		HttpURLConnection connection = null;
		File part = new File(target.getPath() + ".part");
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(target);
		} catch (IOException e) {
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Drops the tasks not started. */
	public void shutdown() {
		worker.shutdownNow();
	}
}

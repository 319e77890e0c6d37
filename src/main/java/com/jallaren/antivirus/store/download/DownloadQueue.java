package com.jallaren.antivirus.store.download;

import com.jallaren.antivirus.store.data.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon downloads of a list, one per row in row order.
 */
public class DownloadQueue {
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public void add(DownloadTask task) {
		tasks.add(task);
	}

	public DownloadTask get(int position) {
		return tasks.get(position);
	}

	/** The tasks still pending are failed, so the downloader passes over them. */
	public void cancelAll() {
		for (DownloadTask task : tasks) {
			if (task.getStatus() == DownloadTask.EnumTaskStatus.Pendding.ordinal()) {
				task.setStatus(DownloadTask.EnumTaskStatus.Fail.ordinal());
			}
		}
	}
}

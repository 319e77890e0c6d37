package com.jallaren.antivirus.store;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.RecordAppInfo;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;

import java.util.HashSet;
import java.util.Set;

import download.DownloadTaskStore;

/**
 * Downloads offered apps with the system's download manager: each download is recorded
 * (DownloadTaskStore, RecordAppInfo) so that MonitorDownloadManager can open the installer and
 * the points can be credited once the app is installed.
 */
public class DownloadController {
	private static DownloadController instance;
	private final Context context;
	private final Set<Long> started = new HashSet<Long>();

	private DownloadController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadController(context);
		}
		return instance;
	}

	/** Whether this run has started the app's download. */
	public synchronized boolean isDownloading(long softId) {
		return started.contains(softId);
	}

	/** Starts the download of an offered app, once per run. */
	public synchronized void download(IntegralAppInfo app) {
		if (started.contains(app.getSoftInfoId())) {
			return;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.getDownLoadUrl()));
		request.setTitle(app.getSoftName());
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				app.getSoftInfoId() + ".apk");
		long downloadId = manager.enqueue(request);
		new DownloadTaskStore().put(context, downloadId, app.getSoftInfoId());

		RecordAppInfo record = new RecordAppInfo();
		record.setSoftId(app.getSoftInfoId());
		record.setSoftName(app.getSoftName());
		record.setPackageName(app.getPackageName());
		record.setScore(app.getScore());
		record.setSource(IntegralAppInfo.SOURCE_TYPE.score_app.ordinal());
		record.setStatus(IntegralAppInfo.SoftStatus.Downloading.ordinal());
		DbUtils db = DbUtils.create(new DbConfig(context));
		WhereBuilder same = WhereBuilder.b("softId", "=", app.getSoftInfoId());
		if (db.findFirst(Selector.from(RecordAppInfo.class).where(same)) == null) {
			db.save(record);
		} else {
			db.update(record, same, "status");
		}
		started.add(app.getSoftInfoId());
	}

	/** The offered app is installed: its download is over. */
	public synchronized void notifyInstalled(long softId) {
		started.remove(softId);
	}

	/** The list screen has closed: what this run started is forgotten. */
	public synchronized void release() {
		started.clear();
	}
}

/*
 * Downloads one URL to a local file through HttpTask. Data is written into filePath plus ".seg",
 * and the total size is kept in filePath plus ".info", so a later start can resume with an HTTP
 * Range request. HttpTask calls back into this class as its DownloadListener: onTotalSize sets or
 * checks the total, onBytesReceived periodically saves the info and reports progress, and
 * onTransferResult renames the segment to filePath on success or marks failure. State moves among
 * the DownloaderState values through start, pause, cancel and those callbacks. All notifications
 * share one id, so each replaces the last. setNotificationIds must be called first, since a zero
 * title resource suppresses that notification.
 */
package com.jallaren.antivirus.filedownloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jallaren.android.nqhttp.DownloadListener;
import com.jallaren.android.nqhttp.HttpTask;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.filedownloader.FileDownloaderCallback.NoteType;
import com.jallaren.antivirus.log.LogConstants;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import app.notification.NotificationChannelManager;

import java.io.File;
import java.io.IOException;

/**
 * A class to download files, support resume downloading from broken point,
 * support pause and resume, support show download progress in notification bar.
 * Independent from activity, but has a FileDownloaderCallback object to send
 * event to the activity.
 */
public class FileDownloader implements DownloadListener {
	/**
	 * The suffix of the segment file, a segment file is for the broken point
	 * downloading.
	 */
	private final String segmentSuffix = ".seg";
	/** The suffix of the response information file. */
	private final String infoSuffix = ".info";
	/** Save file info. */
	private FileInfoStore infoStore;
	/**
	 * Record written to the info file; only its totalSize is filled in here.
	 */
	private FileInfoStore.FileInfo infoRecord;

	/** The update interval of file info. */
	private final int saveInterval = 20;
	/**
	 * Counts onBytesReceived calls; every saveInterval-th call triggers a save and a progress
	 * report, and then the counter resets to 0.
	 */
	private int updateCounter = 0;

	/** The segment file path. */
	private String segmentPath = "";
	private String infoPath = "";
	/** The file path. */
	private String filePath = "";
	private String url = "";
	private HttpTask httpTask = null;

	private Context context;

	/** Call back to the activity. */
	FileDownloaderCallback callback;

	// notification
	int notificationId = 0;
	int downloadingTitleRes = 0;
	int completeTitleRes = 0;
	int pausedTitleRes = 0;
	int failTitleRes = 0;

	NotificationManager notificationManager;

	/**
	 * Byte offset where a resumed download continues. It equals the segment length when start ran,
	 * and 0 for a fresh download.
	 */
	private long resumeOffset = 0;
	private long totalSize = 0;
	/**
	 * True when the download starts over, in which case onTotalSize accepts the reported size
	 * instead of checking it.
	 */
	private boolean fromScratch = true;

	private final String logTag = "DownloadCallbackHandler";
	private DownloaderState state = DownloaderState.EReady;

	/**
	 * Created in the constructor with new Handler(), so it posts to the Looper of the constructing
	 * thread, which must have one.
	 */
	Handler mainHandler;

	/**
	 * Restarts the download through start after onTotalSize has discarded a stale segment. It is
	 * posted to mainHandler so the restart runs on that handler's thread rather than inside the
	 * listener callback.
	 */
	Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Possible state of the downloader.
	 * 
	 * EReady: the initial state. EDownloading: the working state. EFailed: the
	 * failed state. EPaused: the paused state. ECompleted: the completed state
	 */
	public static enum DownloaderState {
		EReady, EDownloading, EFailed, EPaused, ECompleted
	}

	public FileDownloader(FileDownloaderCallback callback, String url,
			String filePath) {
		this.callback = callback;
		context = callback.getContext();
		this.url = url;
		this.filePath = filePath;

		// Both helper files sit beside the target; for example, a filePath of app.apk gives
		// app.apk.seg and app.apk.info.
		segmentPath = filePath + segmentSuffix;
		infoPath = filePath + infoSuffix;
		infoStore = new FileInfoStore(infoPath);
		infoRecord = new FileInfoStore.FileInfo();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mainHandler = new Handler();
	}

	/**
	 * Show notification according to the note type.
	 * 
	 * @param noteType
	 */
	public void showNotification(FileDownloaderCallback.NoteType noteType) {
		switch (noteType) {
		case EFailed:
			showFailNotification(getDownloadPercent());
			break;
		case ECompleted:
			showCompleteNotification();
			break;
		case EDownloading:
			showDownloadingNotification();
			break;
		case EPaused:
			showPausedNotification();
			break;
		default:
			showDownloadingNotification();
			break;
		}
	}

	/** Show fail notification. */
	private void showFailNotification(int progress) {
		// Skipped when there is no callback or when no title resource has been set.
		if (callback == null || failTitleRes == 0) {
			return;
		}

		Notification notification = buildNotification(
				R.drawable.icon_download_fail,
				failTitleRes,
				true,
				false,
				context.getResources().getString(R.string.more_download_fail),
				progress, null);
		Intent intent = callback.createNoteIntent(context,
				NoteType.EFailed);
		EventLogger.putNotificationId(intent, notificationId);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
		EventLogger.onNotificationShown(context, notificationId);
	}

	/** Show complete notification. */
	private void showCompleteNotification() {
		if (callback == null || completeTitleRes == 0) {
			return;
		}

		Notification notification = buildNotification(
				R.drawable.icon_download_success,
				completeTitleRes,
				true,
				true,
				context.getResources().getString(completeTitleRes),
				100,
				null);
		Intent intent = callback.createNoteIntent(context,
				NoteType.ECompleted);
		EventLogger.putNotificationId(intent, notificationId);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("state", "completed");
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
		EventLogger.onNotificationShown(context, notificationId);
	}

	/** Show downloading notification. */
	private void showDownloadingNotification() {
		if (callback == null || downloadingTitleRes == 0) {
			return;
		}
		int progress = getDownloadPercent();
		Notification notification = buildNotification(
				R.drawable.icon_download,
				downloadingTitleRes,
				true,
				false,
				context.getResources().getString(downloadingTitleRes),
				getDownloadPercent(), progress + "%");
		Intent intent = callback.createNoteIntent(context,
				NoteType.EDownloading);
		intent.putExtra("state", "downloading");
		EventLogger.putNotificationId(intent, notificationId);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
		EventLogger.onNotificationShown(context, notificationId);
		EventLogger.logEvent(context, LogConstants.NOTIFICATION_EVENT,
				new String[] { "18" });
	}

	/** Show paused notification. */
	private void showPausedNotification() {
		if (callback == null || pausedTitleRes == 0) {
			return;
		}

		Notification notification = buildNotification(
				R.drawable.icon_download_paused2,
				pausedTitleRes,
				true,
				false,
				context.getResources().getString(pausedTitleRes),
				getDownloadPercent(), null);
		Intent intent = callback.createNoteIntent(context,
				NoteType.EPaused);
		EventLogger.putNotificationId(intent, notificationId);
		intent.putExtra("state", "paused");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
		EventLogger.onNotificationShown(context, notificationId);
	}

	/** Set notification ids. */
	public void setNotificationIds(int id, int downloading, int complete,
			int paused, int fail) {
		notificationId = id;
		this.downloadingTitleRes = downloading;
		this.completeTitleRes = complete;
		this.pausedTitleRes = paused;
		this.failTitleRes = fail;
	}

	/** Cancel the notification. */
	public void cancelNotification() {
		notificationManager.cancel(notificationId);
	}

	/**
	 * Builds a custom RemoteViews notification whose bar has max 100, so progress is a percent.
	 * isCompleted selects the completion layout, and sSize, when not null, fills the size text.
	 */
	private Notification buildNotification(int icon, int title, boolean bticker, boolean isCompleted, String sTitle, int progress, String sSize) {
		NotificationCompat.Builder builder;
		// From Oreo on, a notification needs a channel, so the download channel id is passed;
		// older versions get none.
		if (CommonMethod.isOreoOrAbove()) {
			builder = new NotificationCompat.Builder(context, NotificationChannelManager.getChannelId("DOWNLOAD_NOTIFICATION"));
		} else {
			builder = new NotificationCompat.Builder(context, null);
		}
		RemoteViews contentView;
		if (isCompleted) {
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification_downloading_complete);
		} else {
			contentView = new RemoteViews(context.getPackageName(), R.layout.notification_downloading);
			contentView.setProgressBar(R.id.download_pb_progress, 100, 0, false);
		}

		contentView.setImageViewResource(R.id.image, icon);
		contentView.setTextViewText(R.id.note_pb_download_state, sTitle);
		if (sSize != null) {
			contentView.setTextViewText(R.id.note_pb_download_size, sSize);
		}
		contentView.setProgressBar(R.id.download_pb_progress, 100, progress, false);

		builder.setSmallIcon(icon).setContent(contentView).setWhen(System.currentTimeMillis());

		// title is a string resource id used only for the ticker; the visible text comes from
		// sTitle.
		if (bticker) {
			builder.setTicker(context.getResources().getString(title));
		}
		return builder.build();
	}

	/** Set the callback. */
	public void setCallback(FileDownloaderCallback callback) {
		this.callback = callback;
	}

	/** Delete the segment and the info file, remove the downloaded data. */
	public void deleteFiles() {
		// Removes only the partial data and its info; the finished file at filePath is left alone.
		new File(segmentPath).delete();
		new File(infoPath).delete();
	}

	private void releaseHttpTask() {
		if (httpTask != null) {
			httpTask.cancel();
			httpTask = null;
		}
	}

	/** Cancel the downloading. */
	public void cancel() {
		// Unlike pause, cancel removes the notification and returns to EReady. Neither deletes the
		// segment, so a later start still resumes unless deleteFiles runs.
		state = DownloaderState.EReady;
		cancelNotification();
		releaseHttpTask();
	}

	/** Pause the downloading. */
	public void pause() {
		state = DownloaderState.EPaused;
		showNotification(NoteType.EPaused);
		releaseHttpTask();
	}

	/** Start or resume the downloading task. */
	public boolean start() {
		try {
			LogUtils.logDebug(logTag, "nqDownload ...");
			// An existing task is reused with this listener reattached. pause, cancel, failure and
			// onTotalSize all null the task, so usually a fresh one is made.
			if (httpTask == null) {
				httpTask = new HttpTask(context, this);
			} else {
				httpTask.setListener(this);
			}

			// Must run before download so that resumeOffset and the Range header are set for this
			// request.
			prepareResume();

			httpTask.download(url, segmentPath, resumeOffset);
			showDownloadingNotification();

			state = DownloaderState.EDownloading;
		} catch (Exception e) {
			// Any exception, including an IOException from loading the info file, marks the
			// download failed with a 0% notification; the return value is false only in that case.
			LogUtils.logDebug(logTag, "######" + e.getMessage());
			state = DownloaderState.EFailed;
			showFailNotification(0);
		}

		return state != DownloaderState.EFailed;
	}

	/** Get file info and so on. */
	private void prepareResume() throws IOException {
		File segmentFile = new File(segmentPath);
		long segmentDownloadedSize = 0;
		if (segmentFile.exists()) {
			// Download the rest of it.
			segmentDownloadedSize = segmentFile.length();
		}

		// Resumes only when both a non-empty segment and the info file exist. Otherwise totalSize
		// and resumeOffset go back to 0 and the download starts from the beginning.
		if (segmentDownloadedSize > 0) {
			if (new File(infoPath).exists()) {
				LogUtils.logDebug(logTag, "file exists.");
				// Information exists, then resume.
				fromScratch = false;
				FileInfoStore.FileInfo info = infoStore.load();
				totalSize = info.totalSize;
				resumeOffset = segmentDownloadedSize;
			} else {
				LogUtils.logDebug(logTag, "file not exists.");
				// Information not exists, then start from the beginning.
				fromScratch = true;
				totalSize = 0;
				resumeOffset = 0;
			}
		} else {
			LogUtils.logDebug(logTag, "file not exists.");
			// Begin a new downloading.
			fromScratch = true;
			totalSize = 0;
			resumeOffset = 0;
		}

		if (!fromScratch) {
			// Open-ended range from the resume offset; for example, a 4096-byte segment gives
			// bytes=4096-.
			String rangeHeader = "bytes=" + resumeOffset + "-";
			httpTask.setRange(rangeHeader);
		}

		httpTask.setTimeouts(15 * 1000, 30 * 1000);
	}

	@Override
	public void onBytesReceived(long readBytes) {
		try {
			++updateCounter;
			// With saveInterval 20, the 20th call saves the info and reports progress, then the
			// counter resets, so this repeats every 20 calls.
			if (0 == updateCounter % saveInterval) {
				updateCounter = 0;
				infoRecord.totalSize = totalSize;
				infoStore.save(infoRecord);

				long nDownloadedBytes = new File(segmentPath).length();
				// Progress needs a known total, so nothing is reported until onTotalSize has
				// supplied a positive one.
				if (callback != null && totalSize > 0) {
					callback.onProgressUpdate(nDownloadedBytes, totalSize);
				}

				if (totalSize > 0) {
					if (httpTask != null) {
						showDownloadingNotification();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logDebug(logTag, "exception:" + e.getCause());
		}
	}

	@Override
	public void onBytesWritten(long writtenBytes) {
	}

	@Override
	public void onTransferResult(int result, byte[] buffer) {
		try {
			LogUtils.logDebug("Hello", "###notifyTransResult() errorCode = " + result);

			// Result 0 means success; any other value is treated as failure.
			if (result == 0) {
				// Download succeeded.

				infoRecord.totalSize = totalSize;
				infoStore.save(infoRecord);

				// correct the file name
				File file = new File(filePath);
				// Any existing file at filePath is replaced by the finished segment.
				if (file.exists()) {
					file.delete();
				}
				new File(segmentPath).renameTo(file);

				showCompleteNotification();
				state = DownloaderState.ECompleted;
			} else {
				showFailNotification(getDownloadPercent());
				releaseHttpTask();
				state = DownloaderState.EFailed;
			}

			// The callback hears the result in both branches, after state and notification have
			// been updated.
			if (callback != null) {
				callback.onTransferResult(result);
			}
		} catch (Exception e) {
			LogUtils.logDebug(logTag, "exception:" + e.getCause());
		}
	}

	@Override
	public void onTotalSize(long totalSize) {
		// A fresh download takes the reported size as the total. When resuming, the report is
		// checked as the remaining length: a saved total of 10000 with offset 4000 matches only a
		// report of 6000, and any other value discards the segment.
		if (fromScratch) {
			this.totalSize = totalSize;
		} else if (this.totalSize != resumeOffset + totalSize) {
			// The file has changed, we should delete the segment file and
			// request again.

			// Disconnect firstly.
			File segmentFile = new File(segmentPath);
			// With the segment deleted, the posted start finds no segment, so prepareResume begins
			// from scratch and the next onTotalSize takes the new size.
			if (segmentFile.exists()) {
				segmentFile.delete();
			}
			httpTask.cancel();
			httpTask = null;

			mainHandler.post(retryRunnable);
		}
	}

	/** Get the download progress. */
	public int getDownloadPercent() {
		int percent = 0;
		if (totalSize > 0) {
			File file = new File(segmentPath);
			long segmentDownloadedSize = 0;
			if (file.exists()) {
				segmentDownloadedSize = file.length();
			}

			// Clamped so the percent never exceeds 100; for example, 512 of 2048 bytes gives 25,
			// and 0 is returned while the total is unknown.
			if (segmentDownloadedSize > totalSize) {
				segmentDownloadedSize = totalSize;
			}

			percent = (int) (segmentDownloadedSize * 100 / totalSize);
		}

		return percent;
	}

	/** Get the downloaded size from the segment file. */
	public long getDownloadedSize() {
		// Reads the segment length, so once a successful download has renamed the segment to
		// filePath this returns 0.
		File file = new File(segmentPath);
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}

	/** Get the total size of the file to download. */
	public long getTotalSize() {
		return totalSize;
	}

	/** Get the state of the downloader. */
	public DownloaderState getState() {
		return state;
	}
}

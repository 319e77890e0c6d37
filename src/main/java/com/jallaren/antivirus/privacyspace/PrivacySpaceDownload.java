/*
 * Downloads the vault APK to external storage and offers to install it. One static FileDownloader
 * is shared across instances and is checked by PrivacyMemberIntroduce to skip straight here. This
 * activity attaches itself as the downloader's callback and detaches in onDestroy, on cancel and
 * on install, so later events do not reach a closed screen. onCreate derives the download path,
 * then shows the done panel, starts a fresh download, or paints the progress of a running one.
 * Callbacks and the pause, restore, cancel and install buttons then update the progress bar, state
 * text and button visibility.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.filedownloader.FileDownloader;
import com.jallaren.antivirus.filedownloader.FileDownloaderCallback;
import com.jallaren.antivirus.ui.CustomSeekBar;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.system.ActivityChecker;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.io.File;

public class PrivacySpaceDownload extends Activity implements
		FileDownloaderCallback {

	/**
	 * Defaults until onCreate rewrites both from the external storage directory;
	 * PrivacyMemberIntroduce reads vaultApkPath, so before this activity has run it sees this
	 * default.
	 */
	public static String vaultApkPath = "/mnt/sdcard/downloads/vault.apk";
	public static String downloadDir = "/mnt/sdcard/downloads/";
	/**
	 * Static so a running download outlives the activity; it is null before the first creation and
	 * after cancel or install, and PrivacyMemberIntroduce redirects here whenever it is non-null.
	 */
	public static FileDownloader downloader;
	private LinearLayout downloadLayout;
	private LinearLayout doneLayout;
	private Button pauseButton;
	private Button restoreButton;
	private Button cancelButton;
	private Button installButton;
	private TextView stateText;
	private TextView sizeText;
	private CustomSeekBar progressBar;
	private Context appContext;
	private final String downloadUrl = "http://files.example/pkgs/206683/vault_en/P206683_VAULT_android2.0.apk";
	private String logTag = "PrivacySpaceDownload";
	private final int errorCode = 18; // result code for failing to write to the SD card

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vault_download);

		EventLogger.logLaunch(this, getIntent());

		appContext = getApplicationContext();

		Button downloadBtn = (Button) findViewById(R.id.download_button);
		downloadBtn.setVisibility(View.GONE);

		TextView titlebar = (TextView) findViewById(R.id.activity_name);
		// Example: a root of /storage/emulated/0 gets /downloads/ appended, giving
		// /storage/emulated/0/downloads/vault.apk; a root that already ends in a slash gets
		// downloads/ so no double slash appears. An empty root leaves vaultApkPath at its previous
		// value.
		downloadDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (downloadDir != null && downloadDir.length() > 0) {
			if (!downloadDir.endsWith("/")) {
				downloadDir += "/downloads/";
			} else {
				downloadDir += "downloads/";
			}
			vaultApkPath = downloadDir + "vault.apk";
		}

		titlebar.setText(R.string.vault_privacy_space);
		bindViews();

		// When the directory cannot be created, the write-failure code goes through the same
		// result handler the downloader uses, and no download is started.
		if (!ensureDownloadDir()) {
			onTransferResult(errorCode);
			return;
		}

		// An existing file with no downloader, or with a completed one, goes straight to the
		// install panel; a file belonging to an unfinished live download does not take this path.
		if ((downloader == null || downloader.getState() == FileDownloader.DownloaderState.ECompleted)
				&& new File(vaultApkPath).exists()) {
			downloadLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
			return;
		}

		// Only the first visit creates and starts the downloader. Later visits re-attach this
		// instance as callback and paint the current progress at once, since the bar would
		// otherwise stay empty until the downloader next reports.
		if (null == downloader) {
			try {
				LogUtils.logDebug(logTag, "onCreate()PrivacySpaceDownload...");
				downloader = new FileDownloader(this, downloadUrl,
						vaultApkPath);
				downloader
						.setNotificationIds(
								5,
								R.string.more_tip_downloading_vault,
								R.string.vault_tip_downloading_succeed,
								R.string.more_tip_downloading_paused,
								R.string.more_download_fail);
				downloader.start();
			} catch (Exception e) {
				LogUtils.logDebug(logTag, "Exception occured in nqDownload.");
			}
		} else {
			downloader.setCallback(this);
			this.onProgressUpdate(downloader.getDownloadedSize(),
					downloader.getTotalSize());
		}

		if (downloader == null || downloader.getState() == FileDownloader.DownloaderState.EFailed) {
			stateText.setText(R.string.more_download_fail);
			restoreButton.setVisibility(View.VISIBLE);
			restoreButton.setText(R.string.more_retry_download);
			pauseButton.setVisibility(View.GONE);
		} else if (downloader.getState() == FileDownloader.DownloaderState.EPaused) {
			stateText.setText(R.string.more_tip_downloading_paused);
			pauseButton.setVisibility(View.GONE);
			restoreButton.setVisibility(View.VISIBLE);
			restoreButton.setText(R.string.vault_restore_download);
		}
	}

	/**
	 * True when the directory already exists or mkdirs creates it; false for a null path or a
	 * failed create. The restore button also uses it after a failed start, to report a storage
	 * problem separately.
	 */
	boolean ensureDownloadDir() {
		if (downloadDir == null) {
			return false;
		}
		File f = new File(downloadDir);
		return f.exists() || f.mkdirs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up a vault that was installed while the user was in the
		// system installer.
		refreshInstallState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloader != null) {
			// The downloader is static and outlives this activity, so it must stop calling back
			// into a destroyed screen.
			downloader.setCallback(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private String getStringRes(int stringId) {
		return getResources().getString(stringId);
	}

	private void bindViews() {
		downloadLayout = (LinearLayout) findViewById(R.id.priv_download_vault);
		doneLayout = (LinearLayout) findViewById(R.id.priv_download_vault_ok);
		stateText = (TextView) findViewById(R.id.download_state_tip);
		sizeText = (TextView) findViewById(R.id.downloaded_size_tip);
		pauseButton = (Button) findViewById(R.id.pause);
		restoreButton = (Button) findViewById(R.id.restore);
		cancelButton = (Button) findViewById(R.id.cancel);
		installButton = (Button) findViewById(R.id.priv_btn_install_vault);

		pauseButton.setOnClickListener(pauseListener);
		restoreButton.setOnClickListener(restoreListener);
		cancelButton.setOnClickListener(cancelListener);
		installButton.setOnClickListener(installListener);
		progressBar = (CustomSeekBar) findViewById(R.id.progress_bar);
	}

	private void setProgressValue(int percent) {
		progressBar.setProgress(percent);
	}

	/**
	 * Shows the bytes still remaining (total minus downloaded), not the amount done.
	 */
	private String formatSizeText(long downloadedSize, long totalSize) {
		return getString(R.string.vault_download_size_text,
				ActivityChecker.formatSize(totalSize - downloadedSize));
	}

	@Override
	public void onTransferResult(int resultCode) {
		// 0 means success. errorCode gets its own message and a failure notification, and any
		// other code shows the generic failure with a retry button. downloader can still be null
		// when this is called from onCreate, hence the null check.
		if (resultCode == 0) { // download finished;
			downloadLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
		} else {
			if (resultCode == errorCode) {
				stateText.setText(R.string.vault_write_to_sdcard_fail);
				restoreButton.setVisibility(View.VISIBLE);
				restoreButton.setText(R.string.more_retry_download);
				pauseButton.setVisibility(View.GONE);
				if (downloader != null) {
					downloader.showNotification(NoteType.EFailed);
				}
				return;
			}

			stateText.setText(R.string.more_download_fail);
			restoreButton.setVisibility(View.VISIBLE);
			restoreButton.setText(R.string.more_retry_download);
			pauseButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressUpdate(long downloadedSize, long totalSize) {
		// Updates are ignored until the total size is positive, which avoids dividing by zero.
		// Downloaded bytes are clamped so the bar never passes 100. Example: 3,000,000 of
		// 12,000,000 bytes gives 3,000,000 * 100 / 12,000,000 = 25; the multiply is done in long
		// so large sizes do not overflow before the division.
		if (totalSize > 0) {
			if (downloadedSize > totalSize) {
				downloadedSize = totalSize;
			}

			setProgressValue((int) (downloadedSize * 100 / totalSize));

			sizeText.setText(formatSizeText(downloadedSize, totalSize));
		}
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			LogUtils.logDebug("Hello", "about to cancel...");
			// After cancel the partial file is deleted and the static reference cleared, so the
			// intro screen no longer redirects here and a later visit starts a fresh download.
			if (downloader != null) {
				// stop thread
				downloader.cancel();
				downloader.deleteFiles();
				downloader.setCallback(null);
				downloader = null;
			}

			stateText.setText(R.string.more_cancel_download);
			sizeText.setText("");
			LogUtils.logDebug("Hello", "about to delete downloads...");
			Intent intent =  new Intent(appContext, PrivacyMemberIntroduce.class);
			startActivity(intent);
	        finish();
		}
	};

	private View.OnClickListener pauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			LogUtils.logDebug("Hello", "about to pause...");
			if (downloader != null) {
				downloader.pause();
			}

			stateText.setText(R.string.more_tip_downloading_paused);
			pauseButton.setVisibility(View.GONE);
			restoreButton.setVisibility(View.VISIBLE);
			restoreButton.setText(R.string.vault_restore_download);
		}
	};

	private View.OnClickListener restoreListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.more_no_network_for_downloading, Toast.LENGTH_SHORT).show();
                    return;
                }
				LogUtils.logDebug("Hello", "about to restore...");
				// A cancelled or never-created downloader is rebuilt here before starting.
				if (downloader == null) {
					downloader = new FileDownloader(
							PrivacySpaceDownload.this, downloadUrl,
							vaultApkPath);
				}

				// A failed start with a directory that cannot be created is reported as the
				// write-failure code; a failed start while the directory exists leaves the screen
				// unchanged.
				if (!downloader.start()) {
					if (!ensureDownloadDir()) {
						onTransferResult(errorCode);
					}
				} else {
					stateText.setText(R.string.more_tip_downloading);
					restoreButton.setVisibility(View.GONE);
					pauseButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				LogUtils.logDebug(logTag, "Exception:" + e.getCause());
			}
		}
	};

	private View.OnClickListener installListener = new View.OnClickListener() {
		public void onClick(View v) {
			LogUtils.logDebug(logTag, "click install vault!");
			// Clearing the static downloader means the intro screen no longer redirects back to
			// this page.
			if (downloader != null) {
				downloader.cancelNotification();
				downloader.setCallback(null);
				downloader = null;
			}

			String curpkg = "com.jallaren.ps";
			String pkg = ActivityChecker.getInstalledPackage(appContext, curpkg);
			// Once refreshInstallState has found the vault installed, this button acts as the
			// go-to-space button and launches it.
			if (pkg != null) { // if existed, navigate to. and finish.
				launchVaultApp(appContext);
				PrivacySpaceDownload.this.finish();
				return;
			}

			File apkfile = new File(vaultApkPath);
			if (apkfile.exists()) {
				// installVault returns false only when the APK failed validation and was deleted,
				// and the install state is refreshed in that case.
				if (!PrivacyMemberIntroduce.installVault(PrivacySpaceDownload.this, appContext)) {
					refreshInstallState();
				}
			} else {
				new AlertDialog2.Builder(PrivacySpaceDownload.this)
						.setTitle(getStringRes(R.string.vault_install_vault_failed))
						.setMessage(
								getStringRes(R.string.vault_install_vault_failed_tip))
						.setPositiveButton(getStringRes(R.string.more_label_ok), null).create().show();
			}
		}
	};

	@Override
	public Context getContext() {
		// The application context is returned so the statically held downloader gets a context not
		// tied to this activity's lifetime.
		return getApplicationContext();
	}

	/**
	 * Switches to the done panel with the go-to-space label only when the vault package is
	 * reported installed; otherwise the current layout is left as is.
	 */
	void refreshInstallState() {
		String curpkg = "com.jallaren.ps";
		String pkg = ActivityChecker.getInstalledPackage(appContext, curpkg);
		if (pkg != null) {

			downloadLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
			installButton.setText(R.string.vault_goto_space);
		}
	}

	@Override
	public Intent createNoteIntent(Context context, NoteType type) {
		// Every notification type opens this same screen, whatever the type.
		return new Intent(context, PrivacySpaceDownload.class);
	}

	/*
	 * launch vault application
	 */
	private void launchVaultApp(Context context) {
		String curpkg = "com.jallaren.ps";
		// The launch intent of the installed vault package is looked up; a missing intent is
		// skipped, and any exception is caught and printed.
		String pacageName = ActivityChecker.getInstalledPackage(context, curpkg);
		try {
			PackageManager packageManager = context
					.getPackageManager();
			Intent myIntent = packageManager
					.getLaunchIntentForPackage(pacageName);

			if (myIntent != null) {
				context.startActivity(myIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

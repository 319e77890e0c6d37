/*
 * Downloads an update APK to a fixed file, shows its progress in a dialog and then offers to
 * install it. The static downloader and apkPath outlive any single activity instance, so reopening
 * the activity reattaches to a download already in progress instead of starting another. onCreate
 * picks the download dialog (id 0 or 1) or the install prompt (id 2). FileDownloader calls back
 * through onProgressUpdate and onTransferResult, and success switches to the install prompt. The
 * prompt's buttons lead to startInstall or finishDownload. The download URL is kept in preferences
 * so a later launch without a url extra can reuse it.
 */
package com.jallaren.antivirus.softupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.filedownloader.FileDownloader;
import com.jallaren.antivirus.filedownloader.FileDownloaderCallback;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.softwaremanager.ApkFileChecker;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.statistics.StatisticsReporter;
import com.jallaren.system.ActivityChecker;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.io.File;

public class SoftwareUpdateDownloader extends Activity implements
		FileDownloaderCallback {
	
	 /**
	 * 下载进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 下载label显示
	 */
	private TextView statusText;
	/**
	 * 后台下载
	 */
	private Button runBackgroundButton;
	/**
	 * 退出
	 */
	private Button exitButton;
	

	/**
	 * Shared by the downloader, the install step and the delete paths; onCreate sets it to
	 * files-dir/updateapk.apk only when it is still null.
	 */
	public static String apkPath;
	/**
	 * Non-null while a download exists; it is cleared on success, cancel, install and finish,
	 * which lets onCreate tell a live download from a finished one.
	 */
	public static FileDownloader downloader;
	/**
	 * 下载路径
	 */
	private String downloadUrl;
	private Context appContext;
	private ImageView checkImage = null;
	private LinearLayout noLongerTipLayout = null;
	/**
	 * True only when BalanceStore state reads 2. It sends the user home instead of back, hides the
	 * minimize button and makes the dialogs non-cancelable.
	 */
	boolean minimizeToHome = false;
	
	/**
	 * In minimize-to-home mode, back is swallowed (returns true) while downloading, so the dialog
	 * stays. Otherwise it exits to home when in that mode, then finishes. Returning false lets the
	 * dialog's default back handling still run.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (minimizeToHome) {
					// 正在下载时屏蔽返回键
					if (null != downloader
							&& downloader.getState() == FileDownloader.DownloaderState.EDownloading) {
						return true;
					}
					CommonMethod.exitToHome(SoftwareUpdateDownloader.this);
				}
				finish();
			}
			return false;
		}
	};
	
	private String logTag = "PrivacySpaceDownload";
	private View downloadView;
	private View privacyDialogView;
	private AlertDialog2 downloadDialog;
	private Button settingsButton;
	private View installDialogView;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = getApplicationContext();
        EventLogger.logIntent(this, getIntent());
        // One download view backs both dialog 0 and dialog 1, which is why onTransferResult
        // removes both before showing the install prompt.
        downloadView = LayoutInflater.from(appContext).inflate(R.layout.software_update_downloader, null);
        /**
		 * 取得进度条控制
		 */
		progressBar = (ProgressBar) downloadView.findViewById(R.id.progress_bar);
		statusText = (TextView) downloadView.findViewById(R.id.downloadLabel);
		runBackgroundButton = (Button) downloadView.findViewById(R.id.runBackground);
		runBackgroundButton.setOnClickListener(minimizeOrRetryListener);
		exitButton = (Button) downloadView.findViewById(R.id.exitDownload);
		exitButton.setOnClickListener(cancelListener);
		
		// Content of the unknown-sources dialog; its button dismisses that dialog and opens the
		// security settings.
		privacyDialogView = LayoutInflater.from(appContext).inflate(R.layout.privacy_download_dialog, null);
		settingsButton = (Button) privacyDialogView.findViewById(R.id.settingUnkwonRes);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadDialog.cancel();
				PrivacyMemberIntroduce.openSecuritySettings(SoftwareUpdateDownloader.this,appContext);
			}
		});
		// Built here but shown only by startInstall, when installing apps from unknown sources is
		// disabled.
		downloadDialog = new AlertDialog2.Builder(this)
		                  .setTitle(R.string.more_download_vault_success)
		                  .setView(privacyDialogView).create();
		
		installDialogView = LayoutInflater.from(appContext).inflate(R.layout.software_update_install_dialog,
				null);
		TextView softTitle = ((TextView) installDialogView.findViewById(R.id.title));
	     softTitle.setText(R.string.softupdate_install_prompt);
	     
	     noLongerTipLayout = (LinearLayout) installDialogView.findViewById(R.id.no_longer_tip_LL);
	     checkImage = (ImageView) installDialogView.findViewById(R.id.check);
	     // The "no longer tip" row deletes the downloaded APK through installListener instead of
	     // installing it.
	     noLongerTipLayout.setOnClickListener(installListener);
		if (apkPath == null) {
			apkPath = this.getFilesDir().getAbsolutePath() + "/updateapk.apk";
		}
		
		// A state of 2 selects minimize-to-home mode; any other value selects the normal mode.
		if (BalanceStore.getState(getApplicationContext(), 0) == 2) {
			minimizeToHome = true;
		}else {
			minimizeToHome = false;
		}
		
		/**
		 * 如果intent中的downloadUrl不为空，把下载地址扔到persistence中
		 */
		if (downloadUrl == null) {
			downloadUrl = getIntent().getStringExtra("url");
			if (downloadUrl != null) {
				NQSPFManager.getInstance(SoftwareUpdateDownloader.this.appContext).jallarenPrefs.putString(
					NQSPFManager.EnumJallaRen.new_version_url, downloadUrl); 
			} else {
				// 如果中断了下载，退出程序后再重新启动，则以保存的downloadUrl为准
				downloadUrl = NQSPFManager.getInstance(SoftwareUpdateDownloader.this.appContext).jallarenPrefs
						.getString(NQSPFManager.EnumJallaRen.new_version_url, (String) null);
			}
		}
		
		// 下载未完成或安装包不存在时显示下载界面，否则直接提示安装
		if (downloader != null && downloader.getState() != FileDownloader.DownloaderState.ECompleted
				|| !new File(apkPath).exists()) {
			// Reached when an unfinished downloader exists or the APK file is missing. With no
			// downloader a new one starts; if construction or start throws, downloader stays null
			// and the check below shows the retry state.
			if (downloader == null) {
				try {
					LogUtils.logDebug(logTag, "onCreate()PrivacySpaceDownload...");
					downloader = new FileDownloader(SoftwareUpdateDownloader.this, downloadUrl, apkPath);
					downloader.setNotificationIds(4, R.string.softupdate_tip_downloading_ms,
							R.string.softupdate_tip_downloading_ms_succeed, 0,
							R.string.softupdate_tip_downloading_ms_failed);
					downloader.start();
				}catch (Exception e1) {
					LogUtils.logDebug(logTag, "Exception occured in nqDownload.");
				}
			}else {
				// Points callbacks at this new instance so progress reaches the current views, not
				// a finished activity's.
				downloader.setCallback(this);
				// 先显示当前进度
				onProgressUpdate(downloader.getDownloadedSize(), downloader.getTotalSize());
			}
			if (minimizeToHome) {
				showDialog(1);
			}else{
				showDialog(0);
			}
			
			// The retry and paused labels set here are what minimizeOrRetryListener matches on to
			// restart the download.
			if(downloader == null || downloader.getState() == FileDownloader.DownloaderState.EFailed){
				runBackgroundButton.setText(R.string.more_retry_download);
				statusText.setText(R.string.more_download_fail);
			}else if (downloader.getState() == FileDownloader.DownloaderState.EPaused) {
				runBackgroundButton.setText(R.string.more_tip_downloading_paused);
				statusText.setText(R.string.more_download_fail);
			}
		}else {
			// The file exists and there is either no downloader or a completed one, so the
			// download is skipped and the install prompt shows.
			showDialog(2);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 以id获得字符串资源
	 */
	private String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * 清空保存的new_version_url
	 */
	private void clearNewVersionUrl() {
		NQSPFManager.getInstance(appContext).jallarenPrefs.putString(
				NQSPFManager.EnumJallaRen.new_version_url, null);
	}

	/**
	 * 设置进度条的进度
	 */
	private void setProgressValue(int value) {
		progressBar.setProgress(value);
	}

	/**
	 * Status 0 is success: it drops the static downloader and the saved URL, and swaps the
	 * download dialogs for the install prompt. Any other code keeps the downloader so a retry
	 * reuses it.
	 */
	@Override
	public void onTransferResult(int statusCode) {
		/**
		 * 0 下载成功
		 */
		if (statusCode == 0) {
			downloader = null;
			clearNewVersionUrl();
			removeDialog(0);
			removeDialog(1);
			showDialog(2);
		} else {
			runBackgroundButton.setText(R.string.more_retry_download);
			statusText.setText(R.string.more_download_fail);
		}
	}

	@Override
	public void onProgressUpdate(long current, long total) {
		/**
		 * 算出百分数
		 */
		if (total > 0) {
			// current可能大于total
			if (current > total) {
				current = total;
			}
			// The product is a long, so current*100 does not overflow. For example, current
			// 5,000,000 and total 20,000,000 give 500,000,000/20,000,000 = 25, shown as "25%". A
			// total of 0 or less leaves the display unchanged.
			int value = (int) ((current * 100) / total);
			/**
			 * 设置成百分数
			 */
			setProgressValue(value);
			statusText.setText(getString(R.string.softupdate_tip_downloading_progress)
					+ value + "%");
		}

	}

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * A notification tap opens SlidePanel with the isUpdateSoftShowDialog extra when that panel is
	 * not running; otherwise it reopens this activity.
	 */
	@Override
	public Intent createNoteIntent(Context context, NoteType type) {
		Intent intent;
		if (!ActivityChecker.isActivityRunning(appContext, "com.jallaren.antivirus.ui.slidepanel.SlidePanel")) {
			intent = new Intent(context, SlidePanel.class);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra("isUpdateSoftShowDialog", true);
		} else {
			intent = new Intent(context, SoftwareUpdateDownloader.class);
		}
		return intent;
	}
	
	
	/**
	 * The button's text is its state. "Minimize" goes home or finishes, depending on the mode.
	 * "Retry" or "paused" checks the network, resets the labels and starts the download, creating
	 * a downloader only if none exists.
	 */
	private View.OnClickListener minimizeOrRetryListener = new View.OnClickListener() {
		public void onClick(View v) {
			String buttonLable = ((Button) v).getText().toString();
			if (buttonLable.equals(getString(R.string.softupdate_minimize))) {
				if (minimizeToHome) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				}else {
					finish();
				}
			} else if (buttonLable.equals(getString(R.string.more_retry_download))
					|| buttonLable.equals(getString(R.string.more_tip_downloading_paused))) {
				try {
					if (!NetworkUtil.isNetworkAvailable(appContext)) {
						Toast.makeText(getApplicationContext(),
								R.string.more_no_network_for_downloading,
								Toast.LENGTH_SHORT).show();
						return;
					}
					runBackgroundButton.setText(R.string.softupdate_minimize);
					statusText.setText(R.string.more_tip_downloading);
					LogUtils.logDebug("Hello", "about to restore...");
					// 这个地方创建了一个新的对象了
					if (null == downloader)
						downloader = new FileDownloader(SoftwareUpdateDownloader.this,
								downloadUrl, apkPath);
					downloader.start();
				} catch (Exception e1) {
					LogUtils.logDebug(logTag, "Exception:" + e1.getCause());
					runBackgroundButton.setText(R.string.more_retry_download);
					statusText.setText(R.string.more_download_fail);
				}
			}
		}
	};

	/**
	 * Stops the transfer, deletes partial files and clears both the static downloader and the
	 * saved URL. A later launch without a url extra therefore has no address to reuse.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			LogUtils.logDebug("Hello", "about to cancel...");
			if (downloader != null) {
				downloader.cancel();
				downloader.deleteFiles();
				downloader = null;
			}
			clearNewVersionUrl();
			statusText.setText("");
			LogUtils.logDebug("Hello", "about to delete downloads...");
			finish();
		}
	};
	
	private View.OnClickListener installListener = new View.OnClickListener() {
		public void onClick(View v) {
			checkImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_checked));
			if (!TextUtils.isEmpty(apkPath)) {
				File advFile = new File(apkPath);
				if (advFile.exists()) {
					advFile.delete();
				}
			}
			// Resets the BalanceStore state that onCreate reads to choose minimize-to-home mode.
			BalanceStore.setState(appContext, 0);
			finish();
		}
	};
	
	/**
	 * Cancels the notification, then checks the APK. A valid file is made world-readable (chmod
	 * 644) so the installer can read it from the private files directory; chmod errors are ignored
	 * and the install still proceeds. An invalid file is deleted and a toast is shown.
	 */
	private void installApk() {
		if (downloader != null) {
			downloader.cancelNotification();
		}
		if (ApkFileChecker.isValidApk(apkPath)) {
			// 文件必须设置可读权限才能被安装
			try {
				Process process = Runtime.getRuntime().exec(
						"chmod 644 " + apkPath);
				process.waitFor();
			} catch (Exception e) {
			}
			PackageUtil.install(
					SoftwareUpdateDownloader.this.getApplicationContext(),
					apkPath);
			StatisticsReporter.report(this.appContext, 9);
		}else {// 安装包无效，删除文件
			File f = new File(apkPath);
			if (f.exists()) {
				f.delete();
			}
			Toast.makeText(appContext, R.string.softupdate_install_failed_tip,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs on every showDialog. Id 1 hides the minimize button and blocks cancel; id 2 in minimize
	 * mode blocks cancel and hides the "no longer tip" row.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 0:
            break;
		case 1:
			dialog.setCancelable(false);
			runBackgroundButton.setVisibility(View.GONE);
            break;
		case 2:// 下载完成
			if (minimizeToHome) {
				dialog.setCancelable(false);
				noLongerTipLayout.setVisibility(View.GONE);
			}
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * Dialogs 0 and 1 are built identically; they differ only in what onPrepareDialog applies.
	 * Dialog 2 passes !minimizeToHome as the ConfirmDialog's last argument.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new AlertDialog2.Builder(this)
			.setTitle(R.string.softupdate_title)
			.setView(downloadView)
			.setOnKeyListener(keyListener)
			.create();
		case 1:
			return new AlertDialog2.Builder(this)
			.setTitle(R.string.softupdate_title)
			.setView(downloadView)
			.setOnKeyListener(keyListener)
			.create();
		case 2:
			return new ConfirmDialog(this, -1,
					getResources().getString(R.string.more_download_success), null,
					getResources().getString(R.string.more_install_tip), getResources().getString(
							R.string.more_label_cancel), installDialogView, !minimizeToHome) {
				@Override
				public void onNegativeClick() {
					finishDownload();
				}
				@Override
				public void onPositiveClick() {
					startInstall();
				}
				@Override
				public void onCancel() {
					finishDownload();
				}
			}.createDialog();
		default:
			return super.onCreateDialog(id);
		}
	}
	
	
	/**
	 * Drops the downloader first. If the file exists, a system setting of 0 for non-market apps
	 * shows the settings guidance and leaves the activity open; otherwise it installs and
	 * finishes. A missing file shows an error alert.
	 */
	private void startInstall() {
		if (downloader != null) {
			downloader.cancelNotification();
			downloader = null;
		}
		if (new File(apkPath).exists()) {
			int enable = Settings.Secure.getInt(getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
			if (enable == 0) {// 未允许安装未知来源的应用
				downloadDialog.show();
			} else {
				installApk();
				finish();
			}
		} else {
			new AlertDialog2.Builder(this)
					.setTitle(getResString(R.string.softupdate_tip_downloading_ms))
					.setMessage(getResString(R.string.softupdate_install_failed_tip))
					.setPositiveButton(getResString(R.string.more_label_ok), null).create().show();
		}
	}
	
	/**
	 * Used by both the negative button and cancel. Minimize mode exits to home; otherwise
	 * softwareupdatetype is stored as 1.
	 */
	private void finishDownload() {
		if (downloader != null) {
			downloader.cancelNotification();
			downloader = null;
		}
		finish();
		if (minimizeToHome) {
			CommonMethod.exitToHome(SoftwareUpdateDownloader.this);
		} else {
			NQSPFManager.getInstance(appContext).jallarenPrefs.putInt(
					NQSPFManager.EnumJallaRen.softwareupdatetype, 1);
		}
	}
}

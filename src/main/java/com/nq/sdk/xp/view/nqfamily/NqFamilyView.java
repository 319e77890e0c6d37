/*
 * Shows a two-column grid of app buttons built from a localized asset config, and manages opening,
 * downloading and installing each app. The constructor loads the config, adds a title bar, one
 * button per product listed in the display_products attribute and a divider, and reports
 * impressions for apps not yet installed. progressViews maps each package to its ProgressIcon, and
 * both the download callbacks and the click listeners update icons through it. A button click runs
 * openApp, which launches an installed app, cancels an active download, or shows a
 * ConfirmDialogView whose confirm button installs or starts a download. Icon progress is saved to
 * PrefStore on detach and restored on attach.
 */
package com.nq.sdk.xp.view.nqfamily;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.sdk.xp.analytics.Analytics;
import com.nq.sdk.xp.task.DownloadListener;
import com.nq.sdk.xp.task.DownloadManager;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.core.PrefStore;
import com.nq.sdk.xp.core.ad.AdTracker;
import com.nq.sdk.xp.core.ad.AdClickStore;
import com.nq.sdk.xp.core.event.AdEvent;
import com.nq.sdk.xp.core.util.StringRes;
import com.nq.sdk.xp.core.util.ApkUtil;
import com.nq.sdk.xp.core.util.NqFamilyConfig;
import com.nq.sdk.xp.core.util.Logger;
import com.nq.sdk.xp.core.util.AdItemStore;
import com.nq.sdk.xp.core.util.Storage;
import com.nq.sdk.xp.core.util.DeviceUtils;
import com.nq.sdk.xp.model.ApkDownloadItem;
import com.nq.sdk.xp.model.NqFamilyItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NqFamilyView extends LinearLayout implements DownloadListener {
	/** <包名,图标进度条> */
	private Map progressViews = new HashMap();
	private NqFamilyConfig config;
	/**
	 * Guards uploadEvent so events are uploaded at most once per view instance, even if the view
	 * is detached several times.
	 */
	private boolean uploaded;
	private boolean impressionsReported = false;
	private AdTracker adTracker;
	private AdClickStore clickStore;

	public NqFamilyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run first, because createTitleBar and createAppButton read the config field it
		// sets.
		getConfig();
		setOrientation(LinearLayout.VERTICAL);

		addView(createTitleBar());// 标题

		adTracker = new AdTracker(context);
		clickStore = new AdClickStore(context);

		// attrs must be non-null here. The value is a comma-separated list of product keys read
		// from a custom attribute namespace.
		String productStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/lib/com.nq.sdk.xp.view",
				"display_products");

		if (!TextUtils.isEmpty(productStr)) {
			LinearLayout row = null;
			String[] products = productStr.split(",");

			int reportImp = 0;
			for (int i = 0; i < products.length; i++) {
				// For products "a,b,c": at i=0 a new row holds a, at i=1 b joins it, and at i=2 a
				// second row starts with c.
				if (i % 2 == 0) { // 每行两个元素
					row = createRow();
					addView(row);
				}
				row.addView(createAppButton(products[i]));

				if (!impressionsReported) {
					NqFamilyItem item = AdItemStore.getByProduct(products[i]);
					// An impression is tracked only for products that have an AdItemStore entry
					// and whose package is not installed. Installed apps are shown but not
					// counted.
					if (item != null
							&& !DeviceUtils.isPackageInstalled(getContext(),
									item.getPackageName())) {
						adTracker.track(item.getCampaignId(),
								item.getCampaignType(), 0, 0,
								item.getAppName(),
								DeviceUtils.getDeviceInfo(getContext()));
						++reportImp;
					}
				}
			}
			// Each button has weight 1, so a lone last button would fill the whole row. A blank
			// partner keeps it at half width, matching the rows above.
			if (products.length % 2 != 0 && row != null) { // 奇数个时在最后一行补一个空按钮

				row.addView(createAppButton(""));
			}
			// All impressions share one analytics event that carries their count. For example, 5
			// products with 2 installed give 3 track calls and one event with value 3.
			if (!impressionsReported && reportImp > 0) {
				Analytics.getInstance().sendEvent(
						getContext(),
						new AdEvent("Ad Impressions", "Acme Family App Ad Show",
								null, Long.valueOf(reportImp)));
				impressionsReported = true;
			}

		}
		addView(createDivider());

	}

	private int toDp(float fScalePx) {
		return DeviceUtils.dpToPx(NqFamilyView.this.getContext(), fScalePx);
	}

	/**
	 * 将两个数字以百分比形式表示
	 */
	private int toPercent(int arg1, int arg2) {
		// A zero total yields 0 and avoids division by zero, for example before a download reports
		// its size.
		if (arg2 == 0) {
			return 0;
		}
		// The long cast keeps arg1*100 from overflowing int for large byte counts. For example,
		// 512 of 2048 gives 51200/2048 = 25, while 30,000,000*100 would exceed the int range.
		return (int) ((long) arg1 * 100 / arg2);
	}

	/**
	 * 根据APP打开方式的配置，使用指定方式打开APP
	 */
	private void openApp(JSONObject appConfig) {
		try {
			String appPkg = appConfig.getString("package");
			// If the app can be launched, it is opened. Otherwise the click cancels an active
			// download, offers to install an APK already on disk, or offers a download.
			if (!TextUtils.isEmpty(appPkg)
					&& DeviceUtils.isAppLaunchable(getContext(), appPkg)) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(appPkg,
							appConfig.getString("mainActivity")));
					// Tags the launch with this host's package name, so the opened app can see
					// where it came from.
					intent.putExtra("nq_xp_referrer", getContext()
							.getPackageName());
					getContext().startActivity(intent);
					Logger.log("open configured activity");
				} catch (Exception e) {

					Logger.log("open configured failed,open main activity");
					// If the configured mainActivity fails to start, the package's launcher
					// activity is tried instead.
					openLauncherActivity(appPkg);
				}

				ProgressIcon icon = (ProgressIcon) progressViews
						.get(appPkg);
				if (icon != null) {
					icon.setStatus(ProgressIcon.Status.STOP);
				}

				// Once the app is installed and opened, any leftover partial download file for the
				// package is removed.
				File file = new File(Storage.getInstance(getContext()).getPath() + "/"
						+ appPkg + ".temp");
				file.delete();

			} else {
				ProgressIcon icon = (ProgressIcon) progressViews
						.get(appPkg);
				// A non-STOP icon means a download is running or paused for this package, so a
				// second click cancels it instead of opening a dialog.
				if (icon != null
						&& icon.getStatus() != ProgressIcon.Status.STOP) {
					cancelDownload(appPkg);
				} else {
					String apkPath = ApkUtil.getDownloadedApkPath(appPkg, getContext());
					// The ad click is reported when the dialog is shown, not when the user
					// confirms it.
					if (apkPath != null) {

						showConfirmDialog(
								appConfig,
								new InstallClickListener(this, appPkg,
										apkPath));
						reportAdClick(appPkg);
					} else if (!DeviceUtils.isNetworkAvailable(getContext())) {
						Toast.makeText(
								getContext(),
								StringRes.getString(null, "network_timeout"),
								Toast.LENGTH_SHORT).show();
					} else {
						showConfirmDialog(appConfig, new DownloadClickListener(this, appPkg));
						reportAdClick(appPkg);
					}
				}

			}
		} catch (Exception e) {

			// Any JSON or launch failure in this flow is logged and swallowed, so a bad config
			// entry never crashes the click handler.
			Logger.logError(e);
		}
	}

	/**
	 * 显示确认对话框
	 */
	private void showConfirmDialog(JSONObject appConfig,
			View.OnClickListener listener) {
		try {
			// This result is negated before it reaches createActionRow, so the logo shows when
			// hasGooglePlay returns true.
			boolean showPlatformLogo = DeviceUtils.hasGooglePlay(getContext());

			ConfirmDialogView dialog = new ConfirmDialogView(getContext(), null);
			Dialog d = new Dialog(getContext());
			dialog.addView(dialog.createIconRow(
					DeviceUtils.getAssetDrawable("nqfamily/ic/"
							+ appConfig.getString("appIcon")),
					appConfig.getString("appName")));
			dialog.addView(dialog.createMessageView(appConfig
					.getString("appDesc")));
			dialog.addView(dialog.createTipView(appConfig.getString("appTip")));
			dialog.addView(dialog.createActionRow(config
					.getString("common.confirm"), !showPlatformLogo, new ConfirmClickListener(this, d,
					listener)));

			// Must come before setContentView, because Android rejects window feature requests
			// after content is added.
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background leaves the card's own white background as the only
			// visible surface.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			d.getWindow().setContentView(dialog);

			WindowManager wManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);

			// The dialog width is 80% of the display width, for example 1080 px gives 864.
			int w = (int) (wManager.getDefaultDisplay().getWidth() * 0.8);
			d.getWindow().setLayout(w, LayoutParams.WRAP_CONTENT);
			d.show();
		} catch (JSONException e) {
			Logger.logError(e);
		}

	}

	/**
	 * 创建分割线
	 */
	private View createDivider() {
		ImageView divider = new ImageView(getContext());
		InputStream bgStream = DeviceUtils.openAsset("nqfamily/bt.png");
		divider.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeStream(bgStream)));
		// The stream is closed only after decodeStream has read it. A null stream from openAsset
		// skips the close.
		if (bgStream != null) {
			try {
				bgStream.close();
			} catch (IOException e) {
			}
		}
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, toDp(5)));
		return divider;
	}

	/**
	 * 获取配置文件
	 */
	private NqFamilyConfig getConfig() {
		if (config == null) {
			try {
				// Probes for a locale-specific asset by opening it. If openAsset returns null, the
				// generic config.json is used, and the probe stream is closed straight away.
				String conf = String.format("nqfamily/config_%s.json",
						DeviceUtils.getLanguage(), DeviceUtils.getCountry());
				String confPath = null;

				InputStream inputStream = DeviceUtils.openAsset(conf);
				if (inputStream == null) {
					confPath = "nqfamily/config.json";
				} else {
					confPath = conf;
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}

				// If anything throws, config stays null, and a later getConfig call tries again.
				config = new NqFamilyConfig(confPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	/**
	 * 根据产品按钮配置创建按钮
	 */
	public ViewGroup createAppButton(String product) {
		RelativeLayout button = new RelativeLayout(getContext());
		try {
			String iconPath = "nqfamily/ic/"
					+ config.getString(product + ".buttonIcon");
			String appName = config.getString(product + ".appName");
			// Weight 1 splits each row evenly between its two buttons.
			button.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, toDp(44), 1));

			ProgressIcon icon = new ProgressIcon(getContext(), null, iconPath);

			RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams(
					toDp(28), toDp(28));
			iconlp.setMargins(0, 0, toDp(8), 0);
			iconlp.addRule(RelativeLayout.ALIGN_LEFT);
			iconlp.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setLayoutParams(iconlp);
			// The same ID is used in every button. RIGHT_OF resolves only within each button's own
			// RelativeLayout, so the repeats do not clash.
			icon.setId(12345);

			String pkg = config.getJson(product).getString("package");

			if (!TextUtils.isEmpty(pkg)) {
				progressViews.put(pkg, icon);
				// Registers this view for callbacks from the package's DownloadManager, which
				// drive the icon through the DownloadListener methods below.
				DownloadManager.getInstance(getContext(), pkg).addListener(pkg, this);
			}

			TextView textView = new TextView(getContext());
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			tvlp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			textView.setLayoutParams(tvlp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#3c3c3c"));
			textView.setTextSize(16);
			textView.setText(appName);

			button.addView(icon);
			button.addView(textView);

			JSONObject appConfig = config.getJson(product);
			button.setOnClickListener(new AppClickListener(this, appConfig));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return button;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restoring on attach shows the saved progress again each time the view returns to a
		// window.
		restoreDownloadProgress();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Progress is saved before the events are uploaded, so the icons' state survives even if
		// the upload fails.
		saveDownloadProgress();
		uploadEvent();
	}

	/**
	 * 上传事件
	 */
	private void uploadEvent() {
		Logger.log("AcmeFamily isUploaded:" + uploaded);
		if (!uploaded) {
			Logger.log("AcmeFamily Execute upload event task");
			EventUploader.upload(getContext(), true, null);
			uploaded = true;
		}
	}

	/**
	 * 保存下载进度
	 */
	private void saveDownloadProgress() {
		for (Iterator iterator = progressViews.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			String sceneKey = "NqFamilyView_apkDownload_Progress_"
					+ (String) entry.getKey();
			// A stopped icon is saved as -1, which restoreDownloadProgress treats the same as no
			// saved value.
			int p = ((ProgressIcon) entry.getValue()).getStatus().equals(
					ProgressIcon.Status.STOP) ? -1
					: ((ProgressIcon) (ProgressIcon) entry.getValue()).getProgress();
			PrefStore.getInstance(getContext()).putInt(sceneKey, p);

		}
	}

	/**
	 * 恢复下载进度
	 */
	private void restoreDownloadProgress() {
		for (Iterator iterator = progressViews.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			String sceneKey = "NqFamilyView_apkDownload_Progress_"
					+ (String) entry.getKey();
			int p = PrefStore.getInstance(getContext()).getInt(sceneKey, -1);
			// A live task in DownloadManager means the download is still running, so the icon
			// shows DOWNLOADING. Otherwise an unfinished stored download item makes it PAUSE, both
			// at the saved percentage.
			if (p >= 0) {

				DownloadManager mgr = DownloadManager.getInstance(

				getContext(), (String) entry.getKey());
				Map map = mgr.getTasks();
				if (map.get(entry.getKey()) != null) {
					((ProgressIcon) entry.getValue())
							.setStatus(ProgressIcon.Status.DOWNLOADING);
					((ProgressIcon) entry.getValue()).setProgress(p);
				} else {
					ApkDownloadItem downloadItem = ApkUtil.getDownloadItem(
							getContext(),
							ApkUtil.getDownloadKey((String) entry.getKey()));
					if (downloadItem != null && !downloadItem.downloadComplete) {
						((ProgressIcon) entry.getValue()).setStatus(ProgressIcon.Status.PAUSE);
						((ProgressIcon) entry.getValue()).setProgress(p);

					}
				}

			}
		}
	}

	/**
	 * 用程序默认入口活动打开指定应用
	 */
	private void openLauncherActivity(String pkg) {
		try {
			PackageManager pkgMgr = getContext().getPackageManager();
			PackageInfo info = pkgMgr.getPackageInfo(pkg, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(info.packageName);
			List<ResolveInfo> resolveinfoList = getContext()
					.getPackageManager().queryIntentActivities(resolveIntent,
							0);
			// Takes the first launcher activity the package manager reports for the package.
			ResolveInfo ri = (ResolveInfo) resolveinfoList.iterator().next();

			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				intent.putExtra("nq_xp_referrer", getContext()
						.getPackageName());
				getContext().startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报app点击
	 */
	private void reportAdClick(String appPackage) {
		// Does nothing for packages without an AdItemStore entry. Otherwise it tracks the click,
		// stores the item in clickStore and sends one analytics event named after the app.
		NqFamilyItem item = AdItemStore.getByPackage(appPackage);
		if (item != null) {
			adTracker
					.track(item.getCampaignId(), item.getCampaignType(), 1, 0,
							item.getAppName(), DeviceUtils
									.getDeviceInfo(getContext()));
			clickStore.save(item);
			Analytics.getInstance().sendEvent(
					getContext(),
					new AdEvent("Ad Clicks", "Acme Family App Ad Click",
							item.getAppName(), null));
		}
	}

	@Override
	public void onDownloadFailed(String appName) {
		// Chooses the toast by network state, so a failure without connectivity reads as a timeout
		// instead of a download error.
		if (DeviceUtils.isNetworkAvailable(getContext())) {
			Toast.makeText(getContext(),
					StringRes.getString(null, "downloadcoins_empty_tip1"),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(),
					StringRes.getString(null, "network_timeout"),
					Toast.LENGTH_SHORT).show();
		}

		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.STOP);
		}

	}

	@Override
	public void onDownloadProgress(String appName, int current, int total) {

		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.DOWNLOADING);
			// Converts the byte counts to the 0–100 value the icon expects, using toPercent.
			icon.setProgress(toPercent(current, total));
		}

	}

	@Override
	public void onDownloadComplete(String appName, String apkPath) {
		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			// Resets the icon before installing, so a later click goes through openApp's install
			// or launch branches.
			icon.setStatus(ProgressIcon.Status.STOP);
			icon.setProgress(0);
		}
		// Installs only a file that exists, is non-empty, is not a directory and passes
		// ApkUtil.isApkValid. Any other file produces a toast.
		if (isApkReady(apkPath)) {
			DeviceUtils.installApk(getContext(), apkPath);
		} else {
			Logger.log("apk file:" + apkPath + " is empty,make toast");
			Toast.makeText(getContext(),
					StringRes.getString(null, "downloadcoins_empty_tip1"),
					Toast.LENGTH_SHORT).show();

		}
	}

	final void cancelDownload(String appPackage) {
		DownloadManager mgr = DownloadManager.getInstance(getContext(),
				appPackage);
		// Uses the same per-package DownloadManager instance that createAppButton registered the
		// listener on.
		mgr.cancel(appPackage);
	}

	/**
	 * 检查下载后的安装包是否可用
	 */
	private boolean isApkReady(String apkPath) {
		boolean ready = false;
		if (!TextUtils.isEmpty(apkPath)) {
			File apkFile = new File(apkPath);
			if (apkFile.exists() && !apkFile.isDirectory()
					&& apkFile.length() != 0

					&& ApkUtil.isApkValid(getContext(),
							apkPath)) {
				ready = true;

			} else {// 移除异常apk文件
				try {
					apkFile.delete();
				} catch (Exception e) {
				}

			}

		}
		return ready;
	}

	/**
	 * 创建标题栏
	 */
	public LinearLayout createTitleBar() {

		// Reads config directly, so the constructor must call getConfig before this method.
		String title = config.getString("common.title");

		LinearLayout bar = new LinearLayout(getContext());
		LinearLayout.LayoutParams barlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, toDp(28));
		barlp.setMargins(0, toDp(8), 0, 0);
		bar.setLayoutParams(barlp);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.parseColor("#ffffffff"));
		bar.setPadding(toDp(16), 0, toDp(16), 0);

		TextView textview = new TextView(getContext());
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		textview.setLayoutParams(tvlp);
		textview.setText(title);
		textview.setTextSize(12);
		textview.setTextColor(Color.parseColor("#ff616161"));

		View line = new View(getContext());
		LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		// The 2 px line starts 8 to the right of the title and sits 13 down, so it runs alongside
		// the text to the bar's edge.
		linelp.setMargins(toDp(8), toDp(13), 0, 0);
		line.setLayoutParams(linelp);
		line.setBackgroundColor(Color.parseColor("#ffeaeaea"));

		bar.addView(textview);
		bar.addView(line);

		return bar;
	}

	/**
	 * 创建一行按钮的容器
	 */
	public LinearLayout createRow() {
		// Rows are horizontal, with 16 of padding on each side, and hold up to two app buttons.
		LinearLayout row = new LinearLayout(getContext());
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				toDp(44)).setMargins(0, 0, 0, 0);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(toDp(16), 0, toDp(16), 0);
		row.setBackgroundColor(Color.parseColor("#ffffffff"));
		return row;
	}

	@Override
	public void onLowStorage(String appName) {
		Toast.makeText(getContext(),
				StringRes.getString(null, "download_app_lackspace"),
				Toast.LENGTH_SHORT).show();
		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.STOP);
		}
	}

	@Override
	public void onDownloadPaused(String appName) {
		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.PAUSE);
		}

	}

	@Override
	public void onDownloadResumed(String appName) {
		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.DOWNLOADING);
		}
	}

	@Override
	public void onDownloadStopped(String appName) {
		ProgressIcon icon = (ProgressIcon) progressViews.get(appName);
		if (icon != null) {
			icon.setStatus(ProgressIcon.Status.STOP);
		}
	}

	/**
	 * 当点击确认按钮时
	 */
	private class ConfirmClickListener implements View.OnClickListener {

		private final Dialog d;
		private final OnClickListener onClickListener;

		public ConfirmClickListener(NqFamilyView nqFamilyView, Dialog d,
				OnClickListener onClickListener) {
			this.d = d;
			this.onClickListener = onClickListener;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the dialog before delegating. The delegate receives a null view, which the
			// install and download listeners never read.
			d.dismiss();
			onClickListener.onClick(null);
		}
	}

	/**
	 * 当点击安装确认按钮时
	 */
	private class InstallClickListener implements View.OnClickListener {

		private final String appPkg;
		private final String apkPath;

		public InstallClickListener(NqFamilyView nqFamilyView, String appPkg, String apkPath) {

			this.appPkg = appPkg;
			this.apkPath = apkPath;
		}

		@Override
		public void onClick(View v) {

			ProgressIcon icon = (ProgressIcon) progressViews
					.get(appPkg);
			if (icon != null) {
				// Resets the icon to STOP and 0 before installing the APK that was already
				// downloaded.
				icon.setStatus(ProgressIcon.Status.STOP);
				icon.setProgress(0);
			}
			DeviceUtils.installApk(getContext(), apkPath);
		}
	}

	/**
	 * 当点击下载确认按钮时
	 */
	private class DownloadClickListener implements View.OnClickListener {
		private final String appPkg;

		public DownloadClickListener(NqFamilyView nqFamilyView, String appPkg) {
			this.appPkg = appPkg;
		}

		@Override
		public void onClick(View v) {

			DownloadManager mgr = DownloadManager.getInstance(getContext(), appPkg);
			// Starts the download. Progress then arrives through the DownloadListener callbacks
			// registered in createAppButton.
			mgr.start(appPkg);
		}
	}

	/**
	 * 当点击app button时
	 */
	private class AppClickListener implements View.OnClickListener {
		private final JSONObject appConfig;

		public AppClickListener(NqFamilyView nqFamilyView, JSONObject appConfig) {
			this.appConfig = appConfig;
		}

		@Override
		public void onClick(View v) {
			openApp(appConfig);
		}
	}

}

/*
 * Pops a single ActionDialog about one threat described by intent extras. onCreate copies the
 * extras into a VirusItem and, for an installed app, loads its icon. It then picks dialog code
 * 101, a generic hint, when the alert came from protection or has no description. Otherwise it
 * uses code 100 for an installed app or 201 for a file, and any other type shows no dialog. The
 * uninstall button sets shouldFinish, so when the uninstaller returns, onResume records an event
 * for the outcome and finishes. The cancel button finishes and reports a cancel event. onNewIntent
 * only refreshes the fields and does not redraw the dialog.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import com.jallaren.antivirus.scan.AppScanResults;
import app.dialog.ActionDialog;
import scan.report.LogDatabase;
import scan.report.LogFacade;
import scan.report.ResultCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MonitorVirusTip extends Activity {

	private String tipMessage;

	private int virusCount;
	private ArrayList fileNames;
	private ArrayList fullPaths;
	private ArrayList virusNames;
	private ArrayList selectedItems;
	private Drawable icon;

	private Intent intent;
	private VirusItem virusItem;

	private ActionDialog tipDialog;
	private boolean isFromProtection;

	private Context appContext;
	private Intent slidePanelIntent;
	private ArrayList virusInfoList;
	private int dialogType;
	private boolean shouldFinish;

	/**
	 * Keeps the popup statistic in onResume to the first resume of this instance.
	 */
	private boolean statsReported = false;

	/**
	 * Builds and shows the dialog for code i and records that code in dialogType; codes other than
	 * 100, 101 and 201 do nothing.
	 */
	private void showTipForType(int i) {
		// The buttons act on the item shown, even if a new intent replaces virusItem meanwhile.
		final VirusItem shown = virusItem;
		switch (i) {
			// virus file found
			case 201: {
				dialogType = 201;
				// Builds the label "[" + virus text + "] " + category shown in the dialog.
				StringBuffer buffer = new StringBuffer();
				buffer.append("[")
						.append(getResources().getString(
								R.string.virus_text))
						.append("] ").append(virusItem.category);

				tipDialog = new ActionDialog(this,
						0, false, getResources().getString(
						R.string.virus_file_text),
						getResources().getString(R.string.scan_find_threat),
						virusItem.fullPath, buffer.toString(),
						getString(R.string.more_label_cancel),
						getString(R.string.more_label_uninstall),
						getResources().getDrawable(R.drawable.icon_check_list_virus_file),
						virusItem.virusName, virusItem.desc, "VIRUS_FILE");
				tipDialog.setRightButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Deletes the file at the path of the shown item, then closes the activity
						// whether or not the delete worked.
						ScanCommon.deleteFile(shown.fullPath, appContext);
						finish();
					}
				});
				tipDialog.setLeftButtonListener(dismissListener);
				tipDialog.show();
			}
			break;

			// general hint that leads to the scan
			case 101: {
				dialogType = 101;
				// Drops any dialog already showing so two are never stacked.
				dismissDialog();
				tipDialog = new ActionDialog(this,
						getString(R.string.more_app_name),
						getString(R.string.scan_text_monitor_virus_scan_tip),
						getString(R.string.more_label_cancel),
						getString(R.string.scan_label_view_detail),
						getResources().getDrawable(R.drawable.pic_erjiyemian_dangers));

				tipDialog.setRightButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						ScanCommon.showUntreatedEvents(appContext, MonitorVirusTip.this);
						finish();
					}

				});
				tipDialog.setLeftButtonListener(dismissListener);
				tipDialog.show();
			}
			break;

			// details of an installed app flagged as virus or risk
			case 100: {
				dialogType = 100;
				dismissDialog();
				StringBuffer buffer = new StringBuffer();
				buffer.append("[");
				// Risk-class engines change the label to the risky-app text, the title hint to the
				// risk reminder and the dialog's risk flag.
				if (isRiskEngine(virusItem.classify)) {
					buffer.append(getResources().getString(R.string.risky_app_text));
				} else {
					buffer.append(getResources().getString(R.string.virus_text));
				}
				buffer.append("] ").append(virusItem.category);
				AppScanResults manager = AppScanResults.getInstance(appContext);
				// The stored entry decides the flow: no entry shows the uninstall dialog; status 0
				// is moved to state 1 and the activity closes silently; any other status just
				// closes.
				AppScanResults.WhitelistEntry whitelist =  manager.getResult(virusItem.packageName);
				LogUtils.logVerbose("zht", "mVi.desc == null ?" + (virusItem.desc == null));
				if (whitelist == null) {
					tipDialog = new ActionDialog(this,
							0, isRiskEngine(virusItem.classify), virusItem.programName,
							isRiskEngine(virusItem.classify) ? getResources().getString(R.string.scan_risk_remind) : getResources().getString(R.string.scan_find_threat),
							virusItem.fullPath, buffer.toString(),
							getString(R.string.more_label_cancel),
							getString(R.string.more_label_uninstall), icon,
							virusItem.virusName, virusItem.desc, "ALTER_VIRUS_DETAL");
					tipDialog.setRightButtonListener(new View.OnClickListener() {
						public void onClick(View v) {
							// onResume logs whether the app went and finishes.
							shouldFinish = true;
							ScanCommon.uninstallPackage(shown.packageName, appContext, MonitorVirusTip.this);
						}
					});
					tipDialog.setLeftButtonListener(dismissListener);
					tipDialog.show();
				} else if (whitelist.status == 0) {
					manager.setState(virusItem.packageName, 1);
					finish();
				} else {
					finish();
				}

			}
			break;
			default:
				break;
		}
	}

	/**
	 * True only for the adware, pirated, questionable and warning engines; every other value, null
	 * included, is treated as a real virus.
	 */
	public boolean isRiskEngine(ScanCommon.EnumVirusEngine classify) {
		return (classify == ScanCommon.EnumVirusEngine.adware
				|| classify == ScanCommon.EnumVirusEngine.pirated
				|| classify == ScanCommon.EnumVirusEngine.questionable || classify == ScanCommon.EnumVirusEngine.warning);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application context is kept for the delete, uninstall and reporting calls made from
		// the dialog buttons.
		appContext = this.getApplicationContext();

		AdUtil2.onActivityCreate(this);

		intent = getIntent();

		virusItem = new VirusItem();

		virusItem.type = intent.getIntExtra("type", -1);
		virusItem.fileName = intent.getStringExtra("fileName");
		virusItem.fullPath = intent.getStringExtra("fullPath");
		virusItem.virusName = intent.getStringExtra("virusName");
		virusItem.programName = intent.getStringExtra("programName");
		virusItem.category = intent.getStringExtra("category");
		virusItem.desc = intent.getStringExtra("desc");
		String classify = intent.getStringExtra("classify");
		// The "classify" extra must be present and match a constant name exactly; valueOf throws
		// on null or an unknown name.
		virusItem.classify = ScanCommon.EnumVirusEngine.valueOf(classify);

		virusCount = intent.getIntExtra("virusCount", 0);
		fileNames = intent.getStringArrayListExtra("fileNames");
		fullPaths = intent.getStringArrayListExtra("fullPaths");
		virusNames = intent.getStringArrayListExtra("virusNames");
		isFromProtection = intent.getBooleanExtra("isFromProtection", false);
		// The list read from the extras is replaced by a one-element list holding only the current
		// virus name.
		virusNames = new ArrayList();
		virusNames.add(virusItem.virusName);

		selectedItems = new ArrayList();

		slidePanelIntent = new Intent(appContext, SlidePanel.class);
		virusInfoList = (ArrayList) intent.getSerializableExtra("virusInfoList");

		virusItem.packageName = intent.getStringExtra("packageName");
		// type 2: installed app, type 1: file
		if (virusItem.type == 2) {
			try {
				String packageName = virusItem.packageName;
				PackageManager packageManager = this.appContext
						.getPackageManager();
				// If the package is gone or the lookup fails, icon stays null and the dialog is
				// built without one.
				icon = packageManager.getPackageInfo(packageName, 0).applicationInfo.loadIcon(packageManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An alert from protection always gets the generic hint, even when a description is
			// present.
			if (isFromProtection) {
				showTipForType(101);
			} else {
				if (TextUtils.isEmpty(virusItem.desc)) {
					showTipForType(101);
				} else {
					this.tipMessage = getResources().getString(
							R.string.scan_text_monitor_virus_delete_tip,
							new Object[]{virusItem.programName,
									virusItem.virusName});
					ResultItem eachPathData = new ResultItem();
					eachPathData.setVirusInfo(virusItem);

					eachPathData.fileName = virusItem.fileName;
					eachPathData.fullPath = virusItem.fullPath;
					eachPathData.virusName = virusItem.virusName;
					showTipForType(100);
				}
			}
		} else if (virusItem.type == 1) {
			if (TextUtils.isEmpty(virusItem.desc)) {
				showTipForType(101);
			} else {
				tipMessage = getResources().getString(
						R.string.scan_text_monitor_file_delete_tip,
						new Object[]{virusItem.virusName,
								virusItem.fullPath});
				ResultItem eachPathData = new ResultItem();
				eachPathData.setVirusInfo(virusItem);

				showTipForType(201);
			}
		}
	}

	/**
	 * Finishes first and then reports the cancel with value "0"; it is shared by the left button
	 * of every dialog type.
	 */
	final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			EventReporter.reportEvent(appContext, ResultCodes.MONITOR_TIP_CANCEL, "0");
		}
	};

	/**
	 * Clears the field so a second call, as from onDestroy, does nothing.
	 */
	private void dismissDialog() {
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	/**
	 * Replaces virusItem and the counts, but the dialog already showing keeps acting on the item
	 * it captured; onResume's check reads the new virusItem.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		virusItem = new VirusItem();

		virusItem.type = intent.getIntExtra("type", -1);
		virusItem.fileName = intent.getStringExtra("fileName");
		virusItem.fullPath = intent.getStringExtra("fullPath");
		virusItem.virusName = intent.getStringExtra("virusName");
		virusItem.programName = intent.getStringExtra("programName");
		virusItem.category = intent.getStringExtra("category");
		virusItem.desc = intent.getStringExtra("desc");
		String classify = intent.getStringExtra("classify");
		// The same valueOf rule as in onCreate applies, so a missing or unknown "classify" throws
		// here too.
		virusItem.classify = ScanCommon.EnumVirusEngine.valueOf(classify);

		virusCount = intent.getIntExtra("virusCount", 0);
		fileNames = intent.getStringArrayListExtra("fileNames");
		fullPaths = intent.getStringArrayListExtra("fullPaths");
		virusNames = intent.getStringArrayListExtra("virusNames");
		isFromProtection = intent.getBooleanExtra("isFromProtection", false);
	}

	public void onPause() {
		super.onPause();
		// Activity logging is started when paused and stopped when resumed, so time spent away,
		// such as in the uninstaller, is what gets logged.
		LogFacade.startActivityLog(this);

	}

	public void onResume() {
		super.onResume();
		LogFacade.stopActivityLog(this);

		if (shouldFinish) {
			// fullPath must not be null here, since File rejects a null path. For an installed
			// app, a path that still exists records event 112 and a vanished one records 111.
			File f = new File(virusItem.fullPath);
			if (f.exists()) {
				if (virusItem.type == 2) {
					LogDatabase.saveEvent(
							112,
							virusItem.virusName, getFilesDir().getPath());
				}
			} else {
				if (virusItem.type == 2) {
					LogDatabase.saveEvent(
							111,
							virusItem.virusName, getFilesDir().getPath());
				}
			}
			// Reset before finishing so a later resume cannot log the outcome a second time.
			shouldFinish = false;
			finish();
		}

		if (!statsReported) {
			statsReported = true;
			LinkedHashMap<String, String> extra = new LinkedHashMap<>();
			extra.put("POPUP", "1");
			// Reports event 52000 with POPUP=1, once per instance, thanks to the flag set just
			// above.
			EventReporter.reportEventWithParams(this, "52000", extra);
		}
	}

	protected void onStart() {
		super.onStart();
		// Logging is opened in onStart and closed in onStop, so each visible period is one
		// session.
		LogFacade.initLogging(this);
	}

	protected void onStop() {
		super.onStop();
		LogFacade.stopLogging(this);
	}

	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return false;
	}

	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}
}

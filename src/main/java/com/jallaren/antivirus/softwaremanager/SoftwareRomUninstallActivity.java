/*
 * Scans preinstalled apps, lists those the type table does not exclude, measures their sizes, and
 * lets the user back up and uninstall the ticked ones. onCreate wires the views, loading dialog
 * and adapter, registers a package-removed receiver and starts ScanCallback, whose progress
 * updates classify each scanned RomAppInfo into the shared packages list and request its size.
 * Loading ends once the scan has finished and statsReceived has caught up with packages.size();
 * doneMessageWhat then travels through UiHandler to onScanMessage. The uninstall button copies the
 * adapter's selection into selectedPackages and runs BackupTask. After a good backup, or with the
 * user's consent, doUninstall runs UninstallTask when CloudConfig.isEnabled() holds and system
 * delete intents otherwise, and removal broadcasts drop the matching rows.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.cloud.config.CloudConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.data.RomAppInfo;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.softwaremanager.view.SoftwareViewUtil;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.RootHelper;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import broadcast.BroadcastListener;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.jallaren.antivirus.util.task.TaskCallback;
import com.jallaren.system.ActivityChecker;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import apkparser.ApkParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Acts as its own LoadingDialog listener, whose two callbacks do nothing here, and as the
 * BroadcastListener that receives package-removed broadcasts from packageMonitor.
 */
public class SoftwareRomUninstallActivity extends BaseActivity implements
        LoadingDialog.ProgressDialogListener, BroadcastListener {

	/**
	 * Tick state of the checkbox in the no-longer-tip dialog. The dialog's OK button turns it into
	 * the preference, and updateSummary clears it whenever no rows are ticked.
	 */
	private boolean noLongerTipChecked;
	/**
	 * Rows ticked through list clicks. It only drives the uninstall button's count and enabled
	 * state; the uninstall action itself reads adapter.getSelectedApps() into selectedPackages.
	 */
	public HashSet<RomAppInfo> selectedItems = new HashSet<RomAppInfo>();

    /**
     * Message code sent to uiHandler when the scan and every size count are complete;
     * onScanMessage handles it.
     */
    final private static int doneMessageWhat = 100;

    private TextView titleText = null;
    private TextView sizeText = null;
    private TextView statusText = null;
    private Button uninstallButton = null;

    private ListView listView = null;
    private ImageView recycleButton = null;
    private RomAppAdapter adapter = null;
    private ProgressBar loadingBar = null;

    /**
     * Read once in onCreate. It gates list clicks, enabling of the uninstall button, the adapter's
     * mode and which startup dialog appears. doUninstall reads CloudConfig again rather than using
     * this field.
     */
    private boolean cloudEnabled = false;
    /**
     * Null until initAdapter. Rows of type 300 come first in scan order, followed by rows of type
     * 200 (see classifyPackage). insertPackage and removePackage both change it.
     */
    private ArrayList<RomAppInfo> packages = null;
    /**
     * Copy of the adapter's selection taken on the uninstall click. BackupTask, UninstallTask and
     * doUninstall all read it later.
     */
    private ArrayList<RomAppInfo> selectedPackages = null;
    /**
     * Loaded synchronously in onCreate before the scan starts, because classifyPackage walks it
     * for every scanned package.
     */
    private ArrayList<RomPackageTypeInfo> romPackageTypes = null;
    /**
     * Non-null while a scan runs, so startScan starts nothing while it is set. onEnd and the done
     * message both clear it.
     */
    private ProgressTask scanTask = null;
	private PackageManager packageManager = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Together with scanFinished and statsReceived this decides when loading is over. All three
     * are reset in onPreExecute. Done needs scanFinished, statsReceived >= packages.size() and no
     * done message handled yet. Example: with 3 rows inserted and 2 sizes counted when the scan
     * ends, nothing is sent; the third size reply makes 3 >= 3 and sends.
     */
    private boolean doneMessageSent = false;
    private boolean scanFinished = false;
    private int statsReceived = 0;
    /**
     * Created on first use and shared by every asynchronous size request.
     */
    private StatsObserver statsObserver = null;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CBroadcastMonitor packageMonitor = null;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SoftwareRomUninstallActivity.class);
        return intent;
    }
    
    /**
     * Built during field initialisation, so it is tied to the looper of the thread that constructs
     * the activity.
     */
    private UiHandler uiHandler = new UiHandler(this);
    private ImageView noLongerTipCheck;
    private LinearLayout noLongerTipLayout;

    /**
     * Static, so queued messages hold only a weak reference to the activity. Messages that arrive
     * after the activity has been collected, or while isActivityExist is false, are dropped.
     */
    static class UiHandler extends Handler {
        WeakReference<SoftwareRomUninstallActivity> activityRef = null;

        public UiHandler(SoftwareRomUninstallActivity activity) {
            activityRef = new WeakReference<SoftwareRomUninstallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SoftwareRomUninstallActivity activity = null;
            if (null != activityRef) {
                activity = activityRef.get();
            }

            if (null == activity || !activity.isActivityExist) {
                return;
            }

            activity.onScanMessage(msg);
        }
    }

    /**
     * A new instance is created for each startScan, so systemCount and otherCount start at zero
     * for every scan. They track how many rows of each kind are already in packages.
     */
    private class ScanCallback extends TaskCallback {
        private int systemCount = 0;
        private int otherCount = 0;

        @Override
        public Object doInBackground(int taskId, Object... params) {
            // Runs off the UI thread; each RomAppInfo the scanner publishes through scanTask comes
            // back in onProgressUpdate.
            RomAppScanner.scan(mContext, scanTask);
            return null;
        }

        @Override
        public void onProgressUpdate(int taskId, Object... params) {
            // Only updates carrying exactly one RomAppInfo are classified; any other update is
            // ignored.
            if (params != null && params.length == 1
                    && params[0] instanceof RomAppInfo) {
                RomAppInfo aPackage = (RomAppInfo) params[0];
                classifyPackage(aPackage);
            }
        }

        @Override
        public void onPreExecute(int taskId) {
            // begin
            packages.clear();
            // The ticks belonged to the cleared list.
            selectedItems.clear();
            // Called after selectedItems is cleared, so the button goes back to its plain label
            // and is disabled.
            updateUninstallButton();
            scanFinished = false;
            doneMessageSent = false;
            statsReceived = 0;
            // Shown for the length of the scan; onScanMessage hides it again.
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnd(int taskId) {
            super.onEnd(taskId);

            // end
            scanTask = null;
        }

        /**
         * Covers the case where every size reply arrived before the scan ended. This includes an
         * empty scan, where 0 >= 0 sends the done message at once.
         */
        @Override
        public void onPostExecute(int taskId, Object result) {
            scanFinished = true;
            if (statsReceived >= packages.size() && !doneMessageSent) {
                uiHandler.sendEmptyMessage(doneMessageWhat);
            }
        }

        /*
         * classify a package by its type and insert it into the list
         */
        private void classifyPackage(RomAppInfo packageInfo) {
            // find type in database
            boolean findDataBase = false;
            // Matching ignores case, and the break after the switch means the first table entry
            // wins. Example: an entry of type -100 keeps the package out of the list, because the
            // fallback check below skips type -100.
            for (RomPackageTypeInfo packageTypeInfo : romPackageTypes) {
                if (packageTypeInfo.PackageName.equalsIgnoreCase(packageInfo
                        .getPackageName())) {
                    // set the type
                    packageInfo.setType(packageTypeInfo.type);
                    // 300 rows are inserted after the existing 300 rows, and 200 rows after all
                    // rows. Example: scan order A(300), B(200), C(300) gives A at 0 = [A], B at
                    // 1+0 = [A,B], then C at systemCount 1 = [A,C,B].
                    switch (packageTypeInfo.type) {
                    case 200:
                        insertPackage(packageInfo, systemCount + otherCount);
                        otherCount++;
                        findDataBase = true;
                        break;
                    case 300:
                        insertPackage(packageInfo, systemCount);
                        systemCount++;
                        findDataBase = true;
                        break;
                    default:
                        break;
                    }
                    break;
                }
            }

            // Also reached when a table entry has a type other than 200 or 300. The type was
            // already set above, so any such type except -100 is overwritten with 300 and
            // inserted, provided the name does not start with com.android.
            if (!findDataBase) {
                // check if is system package
                if (!packageInfo.getPackageName().startsWith("com.android")
                        && packageInfo.getType() != -100) {
                    packageInfo.setType(300);
                    insertPackage(packageInfo, systemCount);
                    systemCount++;
                }
            }
            // The summary and the list are refreshed after every scanned package, including
            // packages that were not inserted.
            updateSummary();
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Builder reused by every warning dialog in both tasks; each branch replaces it before
     * showing.
     */
    private AlertDialog2.Builder warningDialog = null;
	/**
	 * Set when the recycle button is tapped and cleared in onDestroy. onCreate checks it before
	 * showing the tip dialog.
	 */
	private boolean recycleClicked;

    /**
     * Uninstalls selectedPackages in the background and reports the outcome through a toast or a
     * warning dialog.
     */
    private class UninstallTask extends AsyncTask {

        /**
         * Stays -1 until an uninstall call returns, then holds only the last package's result. 0
         * shows the completion toast, 0xff or 0x7f shows the root-denied dialog, and any other
         * value, including -1 when every lookup threw, shows the failure dialog.
         */
        private int uninstallResult = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // doUninstall has already shown the dialog before execute, so only the message is set
            // here.
            loadingDialog
                    .setMessage(getString(R.string.more_package_manager_uninstalling));

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uninstallApps((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is selectedPackages.size() from uninstallApps. The completion toast
            // therefore shows how many packages were attempted, not how many succeeded.
            onUninstallResult((Integer) result);
        }

        protected void onUninstallResult(Integer result) {
            dismissLoadingDialog();
            if (0 == uninstallResult) {
                Toast.makeText(
                        mContext,
                        String.format(
                                getString(R.string.software_package_manager_uninstall_completed),
                                result), Toast.LENGTH_LONG).show();
            } else if (0xff == uninstallResult || 0x7f == uninstallResult) {
                warningDialog = new AlertDialog2.Builder(
                        SoftwareRomUninstallActivity.this);
                warningDialog.setTitle(getResources().getString(
                        R.string.more_title_warm_reminder));
                warningDialog.setMessage(getResources().getString(
                        R.string.software_pm_root_permission_deny));
                warningDialog.setPositiveButton(
                        getResources().getString(R.string.more_label_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                if (warningDialog != null) {
                    warningDialog.create().show();
                }
            } else {
                warningDialog = new AlertDialog2.Builder(
                        SoftwareRomUninstallActivity.this);
                warningDialog.setTitle(getResources().getString(
                        R.string.more_title_warm_reminder));
                warningDialog.setMessage(getResources().getString(
                        R.string.software_pm_uninstall_failed));
                warningDialog.setPositiveButton(
                        getResources().getString(R.string.more_label_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                if (warningDialog != null) {
                    warningDialog.create().show();
                }
            }
        }

        /**
         * Logs event 11509 with the selection count, the formatted total size, the number of type
         * 300 entries and the number of type 200 entries. An empty list logs nothing.
         */
        private void logUninstall( ArrayList<RomAppInfo> list ) {
            if (CollectionUtil.isEmpty(list)) {
                return;
            }

            String scale = "" + list.size();
            long size = 0;
            int customApp = 0;
            int malwareApp = 0;

            for ( RomAppInfo iterator : list ) {
                size += iterator.getSize();

                if (300 == iterator.getType()) {
                    customApp++;
                } else if (200 == iterator.getType()) {
                    malwareApp++;
                }
            }

            String sizeStr = EventLogger.formatSize(size);
            String customAppS = "" + customApp;
            String maliciousAppS = "" + malwareApp;

            EventLogger.log(mContext, "11509", scale, sizeStr,
                    customAppS, maliciousAppS);
        }

        /**
         * Logs before any removal. An exception for one package is printed and the loop moves on
         * to the next, so one bad package does not stop the rest.
         */
        protected Integer uninstallApps(Void... params) {

            logUninstall(selectedPackages);

            int result = selectedPackages.size();
            for (RomAppInfo packageInfo : selectedPackages) {

                try {
                    // The installed APK's sourceDir path is passed to the uninstall together with
                    // the package name.
                    PackageInfo info = packageManager.getPackageInfo(
                            packageInfo.getPackageName(), PackageManager.GET_INSTRUMENTATION);
                    String apkPath = info.applicationInfo.sourceDir;
                    uninstallResult = ApkFileChecker.uninstall(apkPath,
                            packageInfo.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

    }

    /*
     * backup apks.
     */
    private class BackupTask extends AsyncTask {

        /**
         * Starts at 0, so an empty selection goes straight to startUninstall, which then does
         * nothing. After the run it holds 0x30 for lack of space, the last backup result
         * otherwise, or the first nonzero result, which ends the loop.
         */
        int backupResult = 0;

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog only if it is not already showing and the activity is not
            // finishing.
            if (loadingDialog != null && !loadingDialog.isShowing()
                    && !isFinishing()) {
                loadingDialog.setMessage(mContext.getString(R.string.more_jallaren_loding_desc));
                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return backupApps((Void[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            showBackupProgress((CharSequence[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBackupResult((Integer) result);
        }

        /**
         * First sums the selected sizes. A size that throws is skipped from the sum.
         */
        protected Integer backupApps(Void... params) {
            ArrayList<RomAppInfo> appForUnstall = selectedPackages;
            if (appForUnstall != null && appForUnstall.size() > 0) {
                long sizeOfAllSeleteApps = 0;
                for (int i = 0; i < appForUnstall.size(); ++i) {
                    try {
                        sizeOfAllSeleteApps += appForUnstall.get(i)
                                .getSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // enough free space for the backup
                if (sizeOfAllSeleteApps < ActivityChecker
                        .getAvailableSpace()) {
                    for (int i = 0; i < appForUnstall.size(); ++i) {
                        // Each label is sent to showBackupProgress on the UI thread before that
                        // package is backed up.
                        publishProgress(new CharSequence[] {
                            appForUnstall.get(i).getLabel()
                        });
                        try {
                            PackageInfo info = packageManager
                                    .getPackageInfo(appForUnstall.get(i).getPackageName(),
                                            PackageManager.GET_INSTRUMENTATION);

                            String apkFileName = info.applicationInfo.sourceDir;
                            backupResult = ApkFileChecker.backup(
                                    appForUnstall.get(i).getPackageName(),
                                    apkFileName, true);
                            // The first nonzero result deletes that package's file under
                            // backupDir/romapp and stops the loop, so later packages are not
                            // backed up.
                            if (backupResult != 0) {
                                String backDir = ApkFileChecker.backupDir + "/romapp";
                                ApkFileChecker
                                        .deleteFile(backDir
                                                + "/"
                                                + appForUnstall.get(
                                                        i).getPackageName()
                                                + ".apk");
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    backupResult = 0x30;
                }
            }

            // The count is returned to onBackupResult, which decides by backupResult instead.
            return appForUnstall.size();
        }

        /**
         * The dialog message is the backup description string followed by the current package
         * label.
         */
        protected void showBackupProgress(CharSequence... values) {
            super.onProgressUpdate(values);

            String info = getResources().getString(
                    R.string.software_jallaren_backup_desc)
                    + values[0].toString();
            loadingDialog.setMessage(info);

        }

        /**
         * The recycle icon is refreshed first because the backup may have added files under
         * backupDir/romapp. The dialog must be dismissed before startUninstall, because
         * doUninstall returns early while it is showing.
         */
        protected void onBackupResult(Integer result) {
            updateRecycleIcon();
            dismissLoadingDialog();
            if (backupResult == 0) {
                startUninstall();
            } else if (backupResult == 0x30) {
                warningDialog = new AlertDialog2.Builder(
                        SoftwareRomUninstallActivity.this);
                warningDialog.setTitle(getResources().getString(
                        R.string.more_title_warm_reminder));
                warningDialog.setMessage(getResources().getString(
                        R.string.software_pm_no_space_backup));
                warningDialog.setPositiveButton(
                        getResources().getString(R.string.more_label_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                if (warningDialog != null) {
                    warningDialog.create().show();
                }
            } else if (0xff == backupResult || 0x7f == backupResult) {
                warningDialog = new AlertDialog2.Builder(
                        SoftwareRomUninstallActivity.this);
                warningDialog.setTitle(getResources().getString(
                        R.string.more_title_warm_reminder));
                warningDialog.setMessage(getResources().getString(
                        R.string.software_pm_root_permission_deny));
                warningDialog.setPositiveButton(
                        getResources().getString(R.string.more_label_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                if (warningDialog != null) {
                    warningDialog.create().show();
                }
            } else {
                // Lets the user uninstall without a backup; Cancel leaves everything as it is.
                ConfirmDialog dialog = new ConfirmDialog(
                        SoftwareRomUninstallActivity.this,
                        getResources().getString(
                                R.string.more_title_warm_reminder),
                        getResources()
                                .getString(
                                        R.string.software_pm_backup_failure_continue_uninstall),
                        getResources().getString(R.string.more_label_ok),
                        getResources().getString(R.string.more_label_cancel)) {

                    @Override
                    public void onPositive() {
                        startUninstall();
                    }
                };
                dialog.showDialog();
            }

        }

    }

    /*
     * override listener callback functions.
     */

    @Override
    public void onReceive(Intent intent) {

        // The broadcast's data is a package: URI, and its scheme-specific part is the package
        // name. The button is refreshed because removePackage may have dropped ticked rows from
        // selectedItems.
        if (Intent.ACTION_PACKAGE_REMOVED
                .equalsIgnoreCase(intent.getAction())) {
            Uri uri = intent.getData();
            String packageName = uri.getSchemeSpecificPart();

            removePackage(packageName);
            updateUninstallButton();
        }
    }

    /**
     * Runs on the handler's thread and ends loading; clearing scanTask lets a later startScan run.
     * It always returns false.
     */
    public boolean onScanMessage(Message msg) {
        if (msg.what == doneMessageWhat) {
            doneMessageSent = true;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            scanTask = null;
        }
        return false;
    }

    @Override
    public void onProgressCancel() {
    }

    @Override
    public void onProgressDone() {
    }

    /*
     * override activity callback functions.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.software_pre_uninstall);
        packageManager = getPackageManager();
        // Needs mContext to be set, which happens in BaseActivity's onCreate above.
        romPackageTypes = new RomPackageTypeReader(mContext).loadTypes();

        cloudEnabled = CloudConfig.isEnabled();

        // initViews runs updateSummary while packages is still null, which it handles. initAdapter
        // must precede startScan, because onPreExecute clears packages and classification updates the
        // adapter.
        initViews();
        initLoadingDialog();
        initAdapter();
        registerPackageReceiver();
        startScan();

        reportPageOpen();

        // Without cloud config the root-guide dialog is shown. With it, the tip dialog appears
        // only while the stored switch is true and the recycle button has not been tapped.
        if (!cloudEnabled) {
            showNoRootDialog();
        } else {
            
			if(NQSPFManager.getInstance(mContext).jallarenPrefs.getBoolean(NQSPFManager.EnumJallaRen.software_danger_dialog_switch))
			{
				if(!recycleClicked)
				{
					showNoLongerTipDialog();
				}
			}
            
        }
    }

    /**
     * Event 11503 records "1" when cloud config is enabled and "2" otherwise.
     */
    private void reportPageOpen() {
        EventLogger.log(mContext, "11503",
                new String[] {
                    !cloudEnabled ? "2" : "1"
                });
    }

    /**
     * Reads cloudEnabled, so it has to run after that field is set. List clicks are attached only
     * when it is true. updateSummary at the end sees a null packages list and shows a count of
     * zero.
     */
    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingBar.setVisibility(View.GONE);
        statusText = (TextView) findViewById(R.id.txt);
        overflowView = findViewById(R.id.ic_action_overflow);
        threadView = findViewById(R.id.thread);
        titleText = (TextView) findViewById(R.id.activity_name);
        sizeText = (TextView) findViewById(R.id.size_text);
        listView = (ListView) findViewById(R.id.listView);
        uninstallButton = (Button) findViewById(R.id.uninstall);
        recycleButton = (ImageView) findViewById(R.id.ic_action_image_id);

        uninstallButton.setOnClickListener(new ButtonClickListener());
        threadView.setOnClickListener(new ButtonClickListener());
        recycleButton.setOnClickListener(new ButtonClickListener());

		if(cloudEnabled)
		{
        listView.setOnItemClickListener(itemClickListener);
		}
        titleText.setText(getResources().getString(
                R.string.software_pre_uninstall_title));

        overflowView.setVisibility(View.VISIBLE);

        updateRecycleIcon();
        updateUninstallButton();
        updateSummary();
    }

    /**
     * The adapter is given the packages list and the cloudEnabled mode. After this,
     * itemClickListener indexes packages by row position.
     */
    private void initAdapter() {
        packages = new ArrayList<RomAppInfo>();
        adapter = new RomAppAdapter(mContext, packages, cloudEnabled);

        listView.setAdapter(adapter);
    }

    /**
     * Called from onCreate and again when the recycle bin screen returns result 10. It does
     * nothing while a scan is still running.
     */
    private void startScan() {
        if (scanTask == null) {
            scanTask = new ProgressTask(mContext, null,
                    new ScanCallback());
            scanTask.execute();
        }
    }

    /**
     * The package scheme is needed because package-removed broadcasts carry a package: data URI,
     * and a filter without a scheme does not match intents that carry data.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        packageMonitor = new CBroadcastMonitor(this, filter, this);
        packageMonitor.register();
    }

    private void unregisterPackageReceiver() {
        if (packageMonitor != null) {
            packageMonitor.unregister();
            packageMonitor = null;
        }
    }

    /**
     * The icon shows whether any backup files exist under backupDir/romapp.
     */
    private void updateRecycleIcon() {
        boolean hasBackup = SoftwareViewUtil.hasFiles(ApkFileChecker.backupDir
                + "/romapp");
        if (hasBackup) {
            recycleButton.setImageResource(R.drawable.icon_button_recycle);
        } else {
            recycleButton
                    .setImageResource(R.drawable.icon_button_recycle_white);
        }
    }
    
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ic_action_image_id:
				recycleClicked = true;
                openRecycleBin();
                break;
            case R.id.thread:
                ScanCommon.showUntreatedEvents(mContext, SoftwareRomUninstallActivity.this);
                break;
            // Copies the adapter's selection at the moment of the click. Without an SD card a
            // message is shown, and neither the backup nor the uninstall runs.
            case R.id.uninstall:
                selectedPackages = adapter.getSelectedApps();
            	// check sdcard before backup apks.
				if (!ApkFileChecker.isSdcardAvailable()) {
					com.jallaren.antivirus.ui.dialog.ConfirmDialog
							.showMessage(SoftwareRomUninstallActivity.this,
									R.string.software_package_manager_no_sdcard_cannot_backup,
									R.string.more_title_warm_reminder,
									R.string.more_label_ok);
					return;
				}

                startBackup();
                break;
            default:
                break;
            }
        }

    }

    /**
     * Works through a shallow clone, so packages may change during the adapter removal without
     * disturbing the loop. Names match ignoring case, every matching row is removed, and a null or
     * empty name does nothing.
     */
    private void removePackage(String packageName) {
        boolean removed = false;
        if (packages != null && !TextUtils.isEmpty(packageName)) {
            ArrayList<RomAppInfo> clonePackage = (ArrayList<RomAppInfo>) packages
                    .clone();
            Iterator<RomAppInfo> iterator = clonePackage.iterator();
            while (iterator.hasNext()) {
                RomAppInfo info = iterator.next();
                if (info != null && packageName.equalsIgnoreCase(info.getPackageName())) {
                    if (selectedItems != null) {
                        selectedItems.remove(info);
                    }
                    adapter.removeApp(info);
                    removed = true;
                }
            }
            if (removed) {
                adapter.notifyDataSetChanged();
                updateSummary();
            }
        }
    }

    /**
     * Example: with three ticked rows and cloud config enabled, the button shows the uninstall
     * label followed by "(3)" and is enabled. Otherwise it shows the plain label and is disabled.
     */
    private void updateUninstallButton() {
        String text = getString(R.string.more_label_uninstall);
        boolean enabled = false;

        if (null != selectedItems && selectedItems.size() > 0 && cloudEnabled) {
            enabled = true;

            text += "(" + selectedItems.size() + ")";
        }

        ApkParser.setButtonState(uninstallButton, text, enabled);
    }

    /**
     * Counts and sums sizes from packages as they stand. The size observer does not call this
     * method, so sizes that arrive later show up at the next classification or removal.
     */
    private void updateSummary() {
        int packageCount = 0;
        long packageSize = 0;
        if (packages != null) {
            packageCount = packages.size();
            for (int i = 0; i < packages.size(); i++) {
                packageSize += packages.get(i).getSize();
            }
        }
        sizeText.setText(String.format(getString(R.string.software_pre_uninstall_text),
               String.valueOf(packageCount),
                ActivityChecker.formatSize(packageSize)));
        
        // noLongerTipCheck is only touched when the flag is true. The flag can only become true
        // after showNoLongerTipDialog has inflated that view.
        if(selectedItems != null && selectedItems.size() == 0)
        {
            if(noLongerTipChecked)
            {
            noLongerTipChecked = false;
            noLongerTipCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unchecked));
            }
        }
        
       
    }

    /**
     * Toggles the row's checked flag and keeps selectedItems in step with it, then refreshes the
     * list and the button.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long row) {

            RomAppInfo app = packages.get(position);

            if (app.checked) {
                app.checked = false;
                selectedItems.remove(app);
            } else {
                app.checked = true;
                selectedItems.add(app);
            }

            adapter.notifyDataSetChanged();
            updateUninstallButton();
        }
    };

    /**
     * Returning true consumes the Search key while the dialog is up; every other key goes on to
     * default handling.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.more_jallaren_loding_desc));
        loadingDialog.setListener(this);

        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                return false;
            }
        });
    }

    /**
     * Dismisses only when the dialog is showing and the activity is not finishing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && !isFinishing()
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives replies to the asynchronous size requests made in computePackageSize.
     */
    class StatsObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(final PackageStats stats, final boolean succeeded) {
            // Replies arrive on a binder thread. The list and the counters belong to the UI
            // thread, which inserts the scanned packages, so each reply is handled there.
            uiHandler.post(new Runnable() {
                public void run() {
                    statsReceived += 1;

                    String packageName = stats.packageName;
                    if (!TextUtils.isEmpty(packageName) && packages != null) {
                        long size = 0;
                        if (succeeded) {
                            // A failed reply adds 0 but still counts toward statsReceived, so
                            // loading can still finish. The size is added to every row with a
                            // matching name.
                            size = stats.cacheSize + stats.codeSize + stats.dataSize;
                        }
                        for (RomAppInfo packageInfo : packages) {
                            if (packageName.equals(packageInfo.getPackageName())) {
                                packageInfo.setSize(packageInfo.getSize() + size);
                            }
                        }

                        // Same condition as in onPostExecute. The done step runs as a message of
                        // its own.
                        if (statsReceived >= packages.size() && !doneMessageSent
                                && scanFinished) {
                            uiHandler.sendEmptyMessage(doneMessageWhat);
                        }
                    }
                }
            });
        }
    }

    private void computePackageSize(String packageName) {
        // Two size modes: the length of the APK at publicSourceDir, or an asynchronous stats
        // request answered in StatsObserver. Each package counts toward statsReceived once, here
        // or in StatsObserver.
        if (CommonMethod.useApkFileSize()) {
            // Counted before the lookup, so a package that cannot be found still counts once.
            statsReceived += 1;
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (applicationInfo != null) {
                // File.length() returns 0 for a missing file, and a length of 0 is neither added
                // nor followed by the done check.
                long size = new File(applicationInfo.publicSourceDir).length();
                if (size > 0) {
                    for (RomAppInfo packageInfo : packages) {
                        if (packageName.equals(packageInfo.getPackageName())) {
                            packageInfo.setSize(packageInfo.getSize()
                                    + size);
                        }
                    }

                    if (statsReceived >= packages.size() && !doneMessageSent
                            && scanFinished) {
                        uiHandler.sendEmptyMessage(doneMessageWhat);
                    }
                }
            }

        } else {
            if (statsObserver == null) {
                statsObserver = new StatsObserver();
            }
            // The reply comes back in StatsObserver, which moves the work onto uiHandler.
            packageManager.getPackageSizeInfo(packageName, statsObserver);
        }
    }

    /**
     * Request code 10; onActivityResult reacts to result code 10 from the recycle bin screen.
     */
    private void openRecycleBin() {
        Intent intent = new Intent();
        intent.setClass(mContext, SoftwareRecyCleActivity.class);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Compares the result code, not the request code. A rescan clears the list and the ticks,
        // and the icon is refreshed because restores may have emptied the backup folder.
        if (resultCode == 10) {
            startScan();
            updateRecycleIcon();
        }
    }

    private void startBackup() {
        new BackupTask().execute(new Void[0]);
    }

    /**
     * Does nothing when the selection is null or empty.
     */
    private void startUninstall() {
        if (selectedPackages != null && selectedPackages.size() > 0) {
            doUninstall();
        }
    }

    private void doUninstall() {

        // A dialog that is still showing stops a second uninstall from starting.
        if (loadingDialog.isShowing()) {
            return;
        }
		if(CloudConfig.isEnabled())
		{
        loadingDialog.setTitle(R.string.more_package_manager_uninstalling);
        loadingDialog.setMessage("");
        loadingDialog.show();
        new UninstallTask().execute(new Void[0]);
		}
		else
		{
            // Opens one system uninstall screen per selected package. Rows are then removed
            // through the package-removed broadcast, not here.
            for (RomAppInfo packageInfo : selectedPackages) {

                final Uri packageUri = Uri.fromParts("package",
                        packageInfo.getPackageName(), null);

                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(intent);
			}			
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The untreated-events bar is shown only when there are results, and its text carries
        // their total count.
        boolean ntf = CommonMethod.hasAnyResult(mContext);
        if (ntf) {
            threadView.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(
                    R.string.scan_untreated_events,
                    String.valueOf(CommonMethod.getTotalCount(mContext))));
        } else {
            threadView.setVisibility(View.GONE);
        }

        // A dialog that is showing is dismissed and shown again on resume, once on its own for SDK
        // levels below 16 and again for every level in the block below.
        if (NetworkUtil.getSdkVersion() < 16 && loadingDialog != null
                && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }

        if (loadingDialog != null && loadingDialog.isShowing()
                && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }
    }

    /**
     * Both views are assigned in initViews and used in onResume and by the click listener.
     */
    private View overflowView;
    private View threadView;

    /**
     * Releases the package receiver and resets recycleClicked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleClicked = false;
        unregisterPackageReceiver();
        System.gc();
    }

    /**
     * Event 11506 records "1" when the user asks how to get root, which then opens the root guide,
     * and "0" otherwise.
     */
    private void showNoRootDialog() {
        String message = getResources().getString(
                R.string.software_no_root_dialog_msg);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources()
                .getString(R.string.software_no_root_dialog_title), message,
                getResources().getString(R.string.software_how_get_btn),
                getResources().getString(R.string.software_know_btn)) {

            @Override
            public void onPositive() {
                EventLogger.log(mContext,
                        "11506",
                        new String[] {
                            "1"
                        });
                RootHelper.showRootGuide(SoftwareRomUninstallActivity.this);
            }

            @Override
            public void onNegative() {
                EventLogger.log(mContext,
                        "11506",
                        new String[] {
                            "0"
                        });
            }
        };
        confirmDialog.showDialog();
    }

	/**
	 * The custom content row toggles noLongerTipChecked and its checkbox image. On OK the stored
	 * switch is set to the opposite of the tick: a ticked box stores false, so onCreate will not
	 * show this dialog next time.
	 */
	private void showNoLongerTipDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.software_no_longer_tips, null);

		noLongerTipCheck = (ImageView) contentView.findViewById(R.id.check);
		noLongerTipLayout = (LinearLayout) contentView
				.findViewById(R.id.no_longer_tip_LL);
		noLongerTipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noLongerTipChecked) {
					noLongerTipChecked = false;
					noLongerTipCheck.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_checkbox_unchecked));
				} else {
					noLongerTipChecked = true;
					noLongerTipCheck.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_checkbox_checked));
				}
			}
		});

		ConfirmDialog confirmDialog = new ConfirmDialog(this, -1,
				getString(R.string.software_uninstall_dialog_title), null,
				getString(R.string.more_label_ok), null, contentView, true) {

			@Override
			public void onPositive() {
				if (noLongerTipChecked) {
					NQSPFManager.getInstance(mContext).jallarenPrefs
							.put(NQSPFManager.EnumJallaRen.software_danger_dialog_switch,
									Boolean.valueOf(false));
				}
				else
				{
					NQSPFManager.getInstance(mContext).jallarenPrefs
							.put(NQSPFManager.EnumJallaRen.software_danger_dialog_switch,
									Boolean.valueOf(true));
				}
			}

		};
		confirmDialog.showDialog();
	}

    /**
     * The row is inserted before its size is requested, because both size paths find the entry in
     * packages by name when adding the size.
     */
    private void insertPackage(RomAppInfo packageInfo, int position) {
        if (packageInfo == null || packages == null) {
            return;
        }

        packages.add(position, packageInfo);
        computePackageSize(packageInfo.getPackageName());
    }
}

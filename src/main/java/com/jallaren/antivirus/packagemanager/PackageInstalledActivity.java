/*
 * Lists installed apps and acts on them according to two extras. "PackageType" 1 marks every
 * scanned app as a system app, and 0 (createUserIntent) is the default. "ContentMode" picks the
 * action: 0 runs a scan; 1 and 2 confirm an action on selected rows, and 2 requires a mounted SD
 * card. onCreate reads both extras, then initViews registers the receivers, setupAdapter starts
 * InstalledLoadTask behind a cancelable dialog, and initMenus builds the popup items. For a scan,
 * scanPackages turns each listed app into a CloudAppInfo with a cached signing certificate and
 * hands the list to CloudScanner. Its onScanEnd and onScanErr callbacks post message 1 or 0 to the
 * handler.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.apputil.AppUtil;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.scan.CloudScanner;
import com.jallaren.antivirus.scan.CloudScanner.ScanListener;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionMenu;

import java.util.ArrayList;

public class PackageInstalledActivity extends ListActivity implements
        View.OnClickListener, MenuActionListener, ScanListener {
    /**
     * What the old scan result screen (scan.ScanResult, opened with showWhat
     * CommonKeys.SHOW_LOCAL_SCAN_RESULT) shows of this manager's scan: the local threats
     * (VirusItems), the cloud verdicts (CloudAppInfo), the seconds and the number of apps scanned.
     */
    public static ArrayList virusTempList;
    public static ArrayList cloudPendingTasks;
    public static int scanSeconds;
    public static int scannedCount;
    /**
     * Read from "PackageType" (default 0). 1 flags the scanned apps as system apps, hides the
     * clean-backup row and sends uninstalls through the risk-level dialogs in uninstallCurrent.
     */
    int installedMode;
    /**
     * Read from "ContentMode" (default 0). 0 is scan mode with the button enabled; 1 and 2 are
     * selection modes whose button starts disabled.
     */
    int contentMode;
    PackageManager packageManager;
    /**
     * This is the row list behind installedAdapter, not an adapter. selectedPosition indexes into
     * it.
     */
    ArrayList adapter = null;
    private ArrayList systemItems = null;
    ArrayList selectedItems;
    InstalledAdapter installedAdapter;
    ProgressDialog scanProgressDialog;
    ProgressDialog cancelableDialog;
    private Button actionButton;
    private IntentFilter packageFilter;
    private IntentFilter updateFilter;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver updateReceiver;
    private ActionItem uninstallMenu;
    private ActionItem moreMenu;
    ActionMenu popupMenu;
    View anchorView;
    int selectedPosition;
    /**
     * onScanErr clears this flag, and onScanEnd posts success only while it is still true, so an
     * error during a scan suppresses the success message.
     */
    private Boolean scanSucceeded = true;
    /**
     * onDestroy sets this flag, so scanner callbacks that arrive afterwards post nothing to the
     * handler.
     */
    private Boolean destroyed = false;
    /**
     * scanPackages resets this to false at the start of every scan.
     */
    Boolean scanCancelled = false;
    boolean scanning = false;

    public static Intent createRefreshIntent() {
        return new Intent("InstalledListRefreshRequest");
    }

    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, PackageInstalledActivity.class);
        i.putExtra("PackageType", 1);
        return i;
    }

    /**
     * This broadcast is caught by the UpdateInfoReceiver registered in initViews, with the package
     * under the "packagename" extra.
     */
    public static Intent createUpdateInfoIntent(Context context, String pkgName) {
        Intent i = new Intent("com.melrelix.UpdateInfoRequest");
        i.putExtra("packagename", pkgName);
        return i;
    }

    private void showAppDetail(int position) {
        // The row is looked up through installedAdapter, and ApkInfoActivity gets the package name
        // as "package_name" and the label as "apk_name".
        if (installedAdapter != null) {
            AppItem app = installedAdapter.getAppItem(position);
            String pkgName = app.getPackageName();

            Intent intent = new Intent();
            intent.setClass(PackageInstalledActivity.this,
                    ApkInfoActivity.class);
            intent.putExtra("package_name", pkgName);
            intent.putExtra("apk_name",
                    app.getApplicationInfo().loadLabel(packageManager));
            PackageInstalledActivity.this.startActivity(intent);
        }
    }

    private void startScan(CharSequence title) {
        // The non-cancelable dialog covers the screen before UninstallTask starts, so the user
        // cannot start another action while it runs.
        scanProgressDialog.setTitle(2131427649);
        scanProgressDialog.setMessage(title);
        scanProgressDialog.show();
        new UninstallTask(this).execute();
    }

    private void confirmUninstall(String pkgName, CharSequence title) {
        // The message names the app by its label; pkgName is not used in the dialog itself.
        CommonUtils.showConfirmDialog(PackageInstalledActivity.this, String
                .format(this.getString(2131427647), title),
                2131427643, new UninstallConfirmListener(
                        this, title), new UninstallCancelListener(this));
    }

    public static Intent createUserIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, PackageInstalledActivity.class);
        i.putExtra("PackageType", 0);
        return i;
    }

    private void initViews() {
        actionButton = (Button) findViewById(2131558866);
        actionButton.setOnClickListener(this);
        View cleanBackupRow = findViewById(2131558875);
        TextView memTitle = (TextView) findViewById(2131558876);
        TextView sdTitle = (TextView) findViewById(2131558877);
        TextView t = (TextView) findViewById(2131558608);
        // The two labels show the internal and external free space, which are formatted into their
        // strings once, when the views are set up.
        memTitle.setText(String.format(this.getString(2131427672),
                AppUtil.getInternalFreeSpace(this)));
        sdTitle.setText(String.format(this.getString(2131427673),
                AppUtil.getExternalFreeSpace(this)));

        // System mode (1) changes the title and hides the clean-backup row; user mode keeps the
        // row.
        if (installedMode == 1) {
            t.setText(2131427634);
            cleanBackupRow.setVisibility(View.GONE);
        } else {
            t.setText(2131427627);
        }

        switch (contentMode) {
        case 0:
            View btnHint = findViewById(2131558606);
            actionButton.setEnabled(true);
            actionButton.setText(2131427631);
            // Scan mode always enables the button. The hint view stays visible only when the cloud
            // is unavailable.
            if (CloudFileUtil.isCloudAvailable()) {
                btnHint.setVisibility(View.GONE);
            }
            break;
        case 1:
            actionButton.setEnabled(false);
            break;
        case 2:
            actionButton.setText(2131427640);
            actionButton.setEnabled(false);
            break;
        }

        scanProgressDialog = new ProgressDialog(this);
        scanProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        scanProgressDialog.setCancelable(false);
        scanProgressDialog.setMessage(getString(2131428018));

        // This is the dialog the user can dismiss, used while loading and preparing a scan.
        // Cancelling it goes to LoadCancelListener.
        cancelableDialog = new ProgressDialog(this);
        cancelableDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        cancelableDialog.setCancelable(true);
        cancelableDialog.setMessage(getString(2131428018));
        cancelableDialog.setOnCancelListener(new LoadCancelListener(this));

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter
                .addAction("InstalledListRefreshRequest");

        packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package-removed broadcasts carry package: URIs, so this data scheme is required for the
        // filter to match.
        packageFilter.addDataScheme("package");
        packageReceiver = new PackageChangeReceiver(this);

        updateFilter = new IntentFilter();
        updateFilter.addAction("com.melrelix.UpdateInfoRequest");
        updateReceiver = new UpdateInfoReceiver(this);

        registerReceiver(packageReceiver, packageFilter);
        // The same receiver is registered twice, once per filter, so it gets both uninstall events
        // and "InstalledListRefreshRequest" broadcasts.
        registerReceiver(packageReceiver, refreshFilter);
        registerReceiver(updateReceiver, updateFilter);
    }

    private void initMenus() {
        // Both popup items are built once and reused by every popup that showActionMenu creates.
        uninstallMenu = new ActionItem();
        uninstallMenu.setTitle(this
                .getString(2131427635));
        uninstallMenu.setIcon(this.getResources().getDrawable(
                2130837946));
        uninstallMenu.setClickListener(new UninstallMenuListener(this));
        moreMenu = new ActionItem();
        moreMenu.setTitle(this.getString(2131427636));
        moreMenu.setIcon(this.getResources().getDrawable(
                2130837549));
        moreMenu.setClickListener(new MoreMenuListener(this));
    }

    private void setupAdapter() {
        // The list created here is the same object installedAdapter shows and uninstallCurrent
        // indexes by position.
        adapter = new ArrayList();
        systemItems = new ArrayList();
        installedAdapter = new InstalledAdapter(this, adapter, actionButton,
                installedMode);
        installedAdapter.setMode(contentMode);
        setListAdapter(installedAdapter);

        InstalledLoadTask task = new InstalledLoadTask(this);
        // The loading message depends on installedMode. The dialog is shown before the
        // asynchronous task starts, so it covers the whole load.
        if (installedMode == 1) {
            cancelableDialog.setMessage(getString(2131427697));
        } else {
            cancelableDialog.setMessage(getString(2131427698));
        }
        cancelableDialog.show();
        task.execute();
    }

    final void scanPackages() {
        scanCancelled = false;
        ArrayList<CloudAppInfo> list = new ArrayList<CloudAppInfo>();
        // Ids are assigned in list order: the first app gets "0", the second "1", and so on,
        // matching each app's position in the scan list.
        int i = 0;
        for (AppItem item : installedAdapter.getItems()) {
            CloudAppInfo appInfo = new CloudAppInfo();
            // Failures are caught per app. A lookup that throws leaves that CloudAppInfo partly
            // filled, but it is still added to the list below.
            try {
                appInfo.setId(i++ + "");

                appInfo.setName(
                        item.getApplicationInfo().loadLabel(packageManager)
                                .toString());
                appInfo.setPackageName(item.getPackageName());

                PackageInfo info;

                // Only sourceDir, versionCode and versionName are read from the result. A package
                // uninstalled since loading throws here and lands in the catch.
                info = getPackageManager().getPackageInfo(item.getPackageName(),
                        PackageManager.GET_INSTRUMENTATION);

                appInfo.setSourceDir(info.applicationInfo.sourceDir);
                appInfo.setFileName(CloudFileUtil
                        .toFileName(appInfo.getSourceDir()));
                appInfo.setVersionCode(Integer.toString(info.versionCode));
                appInfo.setVersionName(info.versionName);

                // Use the cached certificate if present, else extract and cache it
                byte[] cert = CloudFileUtil.readBytes(this
                        .getFilesDir().getAbsolutePath()
                        + "/"
                        + appInfo.getFileName());
                // The cache file is named by CloudFileUtil.toFileName of the APK path. If it is
                // missing or empty, the ".RSA" certificate is extracted from the APK and written
                // back. A failed extraction caches nothing, so the next scan tries again.
                if (cert == null || cert.length <= 0) {
                    byte[] buffer = CloudFileUtil.extractCertBytes(
                            appInfo.getSourceDir(), ".RSA", getCertPath());
                    if (buffer != null && buffer.length > 0) {
                        appInfo.setCertBytes(buffer);
                        CloudFileUtil.writeBytes(
                                this.getFilesDir().getAbsolutePath()
                                        + "/" + appInfo.getFileName(),
                                buffer);
                    }
                } else {
                    // On a cache hit, the same cache file is read into the certificate bytes.
                    appInfo.setCertBytes(CloudFileUtil
                            .readBytes(this.getFilesDir()
                                    .getAbsolutePath()
                                    + "/"
                                    + appInfo.getFileName()));
                }

                // Only system mode sets the flag; user-mode entries keep whatever default
                // CloudAppInfo has.
                if (installedMode == 1) {
                    appInfo.setSystemApp(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            list.add(appInfo);
        }

        CloudScanner scanner = new CloudScanner(this
                .getApplicationContext());
        scanner.setListener(this);
        // The static flag on ApkInfoActivity and the local success flag are set before scanning,
        // so callbacks from this run see fresh values.
        ApkInfoActivity.scanStarted = true;
        scanSucceeded = true;

        try {
            scanner.setCloudMode(true);
            scanner.scanApps(list);
        } catch (Exception e) {
            // A thrown failure goes through the same path as a scanner error, with code 2. It
            // posts message 0 unless the screen is destroyed or the scan was cancelled.
            onScanErr(2);
            e.printStackTrace();
        }
    }

    private void checkSelected() {
        // The selection is kept in selectedItems for confirmDeleteMany. With no rows selected,
        // nothing happens.
        selectedItems = installedAdapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            confirmDeleteMany();
        }
    }

    private void confirmDeleteSelected() {
        // Both multi-row confirm dialogs are skipped while the scan progress dialog is showing.
        if (!scanProgressDialog.isShowing()) {
            CommonUtils.showConfirmDialog(PackageInstalledActivity.this, String
                    .format(this.getString(2131427659), installedAdapter.getSelectedItems().size()),
                    2131427643,
                    new DeleteSelectedConfirmListener(this), new DeleteSelectedCancelListener(
                            this));
        }
    }

    private void confirmDeleteMany() {
        if (!scanProgressDialog.isShowing()) {
            CommonUtils.showConfirmDialog(PackageInstalledActivity.this, String
                    .format(this.getString(2131427657),
                            selectedItems.size()),
                    2131427643, new DeleteManyConfirmListener(this),
                    new DeleteManyCancelListener(this));
        }
    }

    final void uninstallCurrent() {
        String pkgName;
        // selectedPosition was set by showActionMenu, so this acts on the row whose popup was
        // opened last.
        pkgName = ((AppItem) adapter.get(selectedPosition))
                .getPackageName();
        CharSequence name = ((AppItem) adapter.get(selectedPosition))
                .getApplicationInfo().loadLabel(packageManager);

        if (installedMode == 1) {
            AppItem app = (AppItem) adapter.get(selectedPosition);
            String riskLevel;
            if (app.getScanResult() != null) {
                riskLevel = app.getScanResult().getRiskLevel();
            } else {
                // An app with no scan result gets "140", so an unscanned system app goes to the
                // 140 choice dialog.
                riskLevel = "140";
            }
            // "110" gets a plain confirm, and "160" and "140" get choice dialogs with different
            // messages. Any other level gets a confirm whose message depends on whether a backup
            // exists.
            if ("110".equals(riskLevel)) {
                CommonUtils.showConfirmDialog(PackageInstalledActivity.this, String
                        .format(this.getString(2131427647),
                                name),
                        2131427643, new Status110ConfirmListener(
                                this, name), new Status110CancelListener(
                                this));
            } else if ("160".equals(riskLevel)) {
                CommonUtils.showChoiceDialog(PackageInstalledActivity.this,
                        2131427652,
                        2131427355, new Status160ConfirmListener(
                                this, pkgName, name),
                        new Status160CancelListener(this), String.format(this
                                .getString(2131427650),
                                name), 2131427643);
            } else if ("140".equals(riskLevel)) {
                CommonUtils.showChoiceDialog(PackageInstalledActivity.this,
                        2131427652,
                        2131427355, new Status140ConfirmListener(
                                this, pkgName, name),
                        new Status140CancelListener(this), String.format(this
                                .getString(2131427651),
                                name), 2131427643);
            } else {
                // The system flag passed here is always true, because this branch runs only when
                // installedMode is 1.
                if (FileUtil.hasBackup(pkgName,
                        installedMode == 1)) {
                    CommonUtils.showConfirmDialog(PackageInstalledActivity.this,
                            String.format(this.getString(2131427647),
                                    name), 2131427643,
                            new DefaultUninstallConfirmListener(this, name),
                            new DefaultUninstallCancelListener(this));
                } else {
                    CommonUtils.showConfirmDialog(PackageInstalledActivity.this,
                            String.format(this
                                    .getString(2131427648),
                                    name), 2131427643,
                            new DefaultUninstallConfirmListener(this, name),
                            new DefaultUninstallCancelListener(this));
                }
            }
        } else {
            // User apps use the app's own confirm dialog when the cloud is available. Otherwise
            // the system uninstaller is opened with a URI such as "package:com.example.app".
            if (CloudFileUtil.isCloudAvailable()) {
                confirmUninstall(pkgName, name);
            } else {
                Uri packageUri = Uri.fromParts("package", pkgName, null);
                Intent uninstallIntent = new Intent(
                        Intent.ACTION_DELETE, packageUri);
                startActivity(uninstallIntent);
            }
        }
    }

    @Override
    public void showActionMenu(int index, View anchorView) {
        selectedPosition = index;
        this.anchorView = anchorView;

        popupMenu = new ActionMenu(anchorView);
        // The app itself cannot be uninstalled from its own list
        if (!(((AppItem) adapter.get(selectedPosition)).getPackageName()
                .equals("com.melrelix.antivirus20"))) {
            popupMenu.addActionItem(uninstallMenu);
        }
        popupMenu.addActionItem(moreMenu);
        popupMenu.setPosition(3);
        popupMenu.setMenuListener(new InstalledMenuItemListener(this));
        popupMenu.show();
    }

    public String getCertPath() {
        // This is where extractCertBytes writes the extracted ".RSA" entry: filesDir +
        // "/xml/META-INF/CERT.RSA".
        return this.getFilesDir() + "/xml/META-INF/CERT.RSA";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 2131558866:
            // Mode 2 requires a mounted SD card before confirming. Mode 1 confirms only when rows
            // are selected. Mode 0 starts scan preparation.
            switch (contentMode) {
            case 2:

                if (FileUtil.isSdCardMounted()) {
                    confirmDeleteSelected();
                } else {
                    CommonUtils.showAlertDialog(PackageInstalledActivity.this,
                            2131427671, 2131427643);
                }

                break;
            case 1:
                checkSelected();
                break;
            case 0:
                // The guard keeps a second tap from starting another ScanPrepareThread while the
                // dialog from the first is still up.
                if (!cancelableDialog.isShowing()) {
                    cancelableDialog.setMessage(getString(2131427683));
                    cancelableDialog.show();
                    Thread t = new ScanPrepareThread(
                            this);
                    t.start();
                }
                break;
            }
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903154);

        packageManager = getPackageManager();

        Intent intent = getIntent();
        // Both extras must be read before initViews, which uses them to set the title, the rows
        // and the button state.
        installedMode = intent.getIntExtra("PackageType", 0);
        contentMode = intent.getIntExtra("ContentMode", 0);

        // The order matters: initViews creates actionButton and the dialogs that setupAdapter
        // passes on and shows.
        initViews();
        setupAdapter();
        initMenus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Only scan mode inflates a menu. System mode then drops the entries that open
        // PackageSDActivity and PackageAutobootActivity.
        switch (contentMode) {
        case 0:
            inflater.inflate(2131492876, menu);
            if (installedMode == 1) {
                menu.removeItem(2131559280);
                menu.removeItem(2131559281);
            }
            break;
        }
        // Without the cloud, the items that reopen this screen in ContentMode 1 and 2 are removed.
        // Removing an id the menu lacks does nothing.
        if (!CloudFileUtil.isCloudAvailable()) {
            menu.removeItem(2131559282);
            menu.removeItem(2131559283);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // packageReceiver was registered under two filters, and one unregisterReceiver call
        // removes both registrations.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        showAppDetail(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent;
        switch (item.getItemId()) {
        // Opening mode 2 needs a mounted SD card; otherwise an alert is shown and nothing is
        // started.
        case 2131559283:

            if (FileUtil.isSdCardMounted()) {
                intent = new Intent();
                intent.setClass(PackageInstalledActivity.this,
                        PackageInstalledActivity.class);
                intent.putExtra("PackageType", installedMode);
                intent.putExtra("ContentMode", 2);
                startActivity(intent);
            } else {
                CommonUtils.showAlertDialog(PackageInstalledActivity.this,
                        2131427671, 2131427643);
            }

            break;
        // This reopens the same app type in ContentMode 1 as a new screen on top of this one.
        case 2131559282:
            intent = new Intent();
            intent.setClass(PackageInstalledActivity.this,
                    PackageInstalledActivity.class);
            intent.putExtra("PackageType", installedMode);
            intent.putExtra("ContentMode", 1);
            startActivity(intent);
            break;
        case 2131559280:
            PackageInstalledActivity.this
                    .startActivity(PackageSDActivity.createIntent(PackageInstalledActivity.this));

            break;
        case 2131559281:
            PackageInstalledActivity.this
                    .startActivity(PackageAutobootActivity.createIntent(PackageInstalledActivity.this));
            break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The progress callbacks are left empty: onScanEnd and onScanErr are the only ones that reach
     * the handler.
     */
    @Override
    public void onScanBegin() {

    }

    @Override
    public void onScanCloud() {

    }

    @Override
    public void onScanCloudDone(int result) {

    }

    @Override
    public void onScanEnd() {
        // Success (message 1) is posted only if no error was reported, the screen still exists and
        // the user has not cancelled.
        if (scanSucceeded && !destroyed && !scanCancelled) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onScanErr(int error) {
        // The success flag is cleared even when nothing is posted, so a later onScanEnd from this
        // run also stays silent.
        scanSucceeded = false;
        if (!destroyed && !scanCancelled) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onScanFiles() {

    }

    @Override
    public void onScanItem(int type, String name, String path, boolean found,
            boolean cloud) {

    }

    @Override
    public void onScanPackage() {

    }

    /**
     * The handler is created with the instance, before onCreate, so it exists whenever a scanner
     * callback posts to it.
     */
    private Handler handler = new ScanResultHandler(
            this);
}

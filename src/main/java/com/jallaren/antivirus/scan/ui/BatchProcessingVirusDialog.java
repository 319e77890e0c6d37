/*
 * Shows one confirmation dialog listing detected threats that are still present on the device.
 * onCreate reads AppInfoUtil.getDetectedViruses twice: collectVirusApps adds type 2 entries for
 * packages the PackageManager still finds, and collectVirusFiles adds type 1 entries for paths
 * that still exist, so one detection can yield both. It then builds a message with a header and
 * one line per entry for each non-empty group. The result is either a handle/cancel dialog or a
 * one-button dialog saying no threats remain. The button and key listeners are separate classes
 * given this activity.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.scan.ScanItem;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.melrelix.antivirus20.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchProcessingVirusDialog extends Activity {
    /**
     * Raw list mixing type 2 app entries and type 1 file entries; it must be created before the
     * collectors run, because they append to it.
     */
    ArrayList scanItems;

    /**
     * Number of app entries added by collectVirusApps; it is filled into the app header text.
     */
    private int appCount = 0;

    /**
     * Number of file entries added by collectVirusFiles; it is filled into the file header text.
     */
    private int fileCount = 0;

    private String appHeader = "";

    private String appContent = "";

    private String fileHeader = "";

    private String fileContent = "";

    private Context appContext;

    /**
     * At most one dialog is kept; it is dismissed before a new one is made and in onDestroy.
     */
    private ConfirmDialog dialog;

    ProgressDialog progressDialog = null;
    DialogHandler dialogHandler = new DialogHandler(this);

    final View.OnClickListener positiveListener = new PositiveClickListener(this);

    /**
     * Built in onCreate from the headers and item lines; only the handle dialog shows it.
     */
    private String dialogMessage;

    private final View.OnClickListener cancelListener = new CancelClickListener(this);

    private final View.OnClickListener ignoreListener = new IgnoreClickListener(this);

    final DialogInterface.OnKeyListener keyListener = new KeyDismissListener(this);

    /**
     * Nulling the field after dismissing makes repeated calls, such as the one in onDestroy, do
     * nothing.
     */
    private void dismissConfirmDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * The string resource id selects which dialog to build; any other id does nothing.
     */
    private void showConfirmDialog(int messageId) {
        switch (messageId) {
            case R.string.batch_virus_app_header:
                dismissConfirmDialog();
                // The positive button uses positiveListener and the negative button uses
                // cancelListener.
                this.dialog = new ConfirmDialog(this, getString(R.string.more_app_name), this.dialogMessage, getString(R.string.batch_virus_handle), getString(R.string.more_label_cancel));
                this.dialog.setPositiveButtonListener(this.positiveListener);
                this.dialog.setNegativeButtonListener(this.cancelListener);
                this.dialog.setOnKeyListener(this.keyListener);
                this.dialog.show();
                break;
            case R.string.scan_result_nothreats_remain:
                dismissConfirmDialog();
                // The single OK button uses ignoreListener instead.
                this.dialog = new ConfirmDialog(this, getString(R.string.more_app_name), getString(R.string.scan_result_nothreats_remain), getString(R.string.more_label_ok));
                this.dialog.setPositiveButtonListener(this.ignoreListener);
                this.dialog.setOnKeyListener(this.keyListener);
                this.dialog.show();
                break;
            default:
                break;
        }
    }

    // Collects the infected apps that are still installed.
    private void collectVirusApps(Context context) {
        // The count is reset on each call so it reflects only this pass.
        this.appCount = 0;
        List list = AppInfoUtil.getDetectedViruses(context);
        if ((list != null) && (list.size() > 0)) {
            PackageManager packageManager = context.getPackageManager();
            Iterator<ScanItem> iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                ScanItem scanItem1 = iterator.next();
                // Entries with a blank package name are skipped, so only app detections are
                // checked here.
                if (scanItem1.packageName.trim().length() <= 0)
                    continue;
                try {
                    // Used only as an existence check: an uninstalled package throws
                    // NameNotFoundException, which is caught below, so that entry is skipped
                    // without being counted.
                    packageManager.getApplicationInfo(scanItem1.packageName, 1);
                    this.appCount = (1 + this.appCount);
                    // A new entry of type 2 is built rather than reusing the detection, and it
                    // carries the version that the app line needs.
                    ScanItem scanItem2 = new ScanItem();
                    scanItem2.type = 2;
                    scanItem2.packageName = scanItem1.packageName;
                    scanItem2.label = scanItem1.label;
                    scanItem2.path = scanItem1.path;
                    scanItem2.version = scanItem1.version;
                    this.scanItems.add(scanItem2);
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    nameNotFoundException.printStackTrace();
                }
            }
        }
    }

    // Collects the infected files that still exist on storage.
    public void collectVirusFiles(Context context) {
        // Reset on each call, like appCount.
        this.fileCount = 0;
        List list = AppInfoUtil.getDetectedViruses(context);
        if ((list != null) && (list.size() >= 0)) {
            Iterator<ScanItem> iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                ScanItem scanItem1 = iterator.next();
                // Entries whose file no longer exists are skipped; there is no package filter, so
                // an installed app whose path still exists is also listed as a file.
                if (!new File(scanItem1.path).exists())
                    continue;
                ScanItem scanItem2 = new ScanItem();
                scanItem2.type = 1;
                scanItem2.path = scanItem1.path;
                scanItem2.label = scanItem1.label;
                this.fileCount = (1 + this.fileCount);
                this.scanItems.add(scanItem2);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.appContext = getApplicationContext();
        this.scanItems = new ArrayList(2);
        collectVirusApps(this.appContext);
        collectVirusFiles(this.appContext);
        int i = this.scanItems.size();
        this.appHeader = getResources().getString(R.string.batch_virus_app_header, Integer.valueOf(this.appCount));
        this.appHeader.trim();
        this.fileHeader = getResources().getString(R.string.batch_virus_file_header, Integer.valueOf(this.fileCount));
        this.fileHeader.trim();
        int appItemCount = 0;
        int fileItemCount = 0;
        // Builds one line per entry by type. For example, one app "Foo" at version "1.0" and two
        // files give one app line and two file lines, joined with no separator.
        for (int iCount = 0; iCount < i; iCount++) {
            if (((ScanItem) this.scanItems.get(iCount)).type == 2) {
                appItemCount = (1 + appItemCount);
                this.appContent = (this.appContent + getResources().getString(R.string.batch_virus_app_line, ((ScanItem) this.scanItems.get(iCount)).label, ((ScanItem) this.scanItems.get(iCount)).version));
                this.appContent.trim();
                continue;
            }
            if (((ScanItem) this.scanItems.get(iCount)).type != 1)
                continue;
            fileItemCount = (1 + fileItemCount);
            this.fileContent = (this.fileContent + getResources().getString(R.string.batch_virus_file_line, ((ScanItem) this.scanItems.get(iCount)).path));
            this.fileContent.trim();

        }
        // Groups with no entries contribute neither header nor lines; apps come before files.
        this.dialogMessage = "";
        if (appItemCount > 0) {
            this.dialogMessage += this.appHeader;
            this.dialogMessage += this.appContent;
        }
        if (fileItemCount > 0) {
            this.dialogMessage += this.fileHeader;
            this.dialogMessage += this.fileContent;
        }
        // With nothing left, the no-threats dialog is shown and the handle dialog is skipped.
        if (fileItemCount + appItemCount == 0) {
            showConfirmDialog(R.string.scan_result_nothreats_remain);
            return;
        }
        showConfirmDialog(R.string.batch_virus_app_header);


    }

    @Override
    public void onDestroy() {
        dismissConfirmDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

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
    ArrayList scanItems;

    private int appCount = 0;

    private int fileCount = 0;

    private String appHeader = "";

    private String appContent = "";

    private String fileHeader = "";

    private String fileContent = "";

    private Context appContext;

    private ConfirmDialog dialog;

    ProgressDialog progressDialog = null;
    DialogHandler dialogHandler = new DialogHandler(this);

    final View.OnClickListener positiveListener = new PositiveClickListener(this);

    private String dialogMessage;

    private final View.OnClickListener cancelListener = new CancelClickListener(this);

    private final View.OnClickListener ignoreListener = new IgnoreClickListener(this);

    final DialogInterface.OnKeyListener keyListener = new KeyDismissListener(this);

    private void dismissConfirmDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void showConfirmDialog(int paramInt) {
        switch (paramInt) {
            case R.string.batch_virus_app_header:
                dismissConfirmDialog();
                this.dialog = new ConfirmDialog(this, getString(R.string.more_app_name), this.dialogMessage, getString(R.string.batch_virus_handle), getString(R.string.more_label_cancel));
                this.dialog.setPositiveButtonListener(this.positiveListener);
                this.dialog.setNegativeButtonListener(this.cancelListener);
                this.dialog.setOnKeyListener(this.keyListener);
                this.dialog.show();
                break;
            case R.string.scan_result_nothreats_remain:
                dismissConfirmDialog();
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
    private void collectVirusApps(Context paramContext) {
        this.appCount = 0;
        List localList = AppInfoUtil.getDetectedViruses(paramContext);
        if ((localList != null) && (localList.size() > 0)) {
            PackageManager localPackageManager = paramContext.getPackageManager();
            Iterator<ScanItem> localIterator = localList.iterator();
            while (true) {
                if (!localIterator.hasNext())
                    return;
                ScanItem localScanItem1 = localIterator.next();
                if (localScanItem1.packageName.trim().length() <= 0)
                    continue;
                try {
                    localPackageManager.getApplicationInfo(localScanItem1.packageName, 1);
                    this.appCount = (1 + this.appCount);
                    ScanItem localScanItem2 = new ScanItem();
                    localScanItem2.type = 2;
                    localScanItem2.packageName = localScanItem1.packageName;
                    localScanItem2.label = localScanItem1.label;
                    localScanItem2.path = localScanItem1.path;
                    localScanItem2.version = localScanItem1.version;
                    this.scanItems.add(localScanItem2);
                } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                    localNameNotFoundException.printStackTrace();
                }
            }
        }
    }

    // Collects the infected files that still exist on storage.
    public void collectVirusFiles(Context paramContext) {
        this.fileCount = 0;
        List localList = AppInfoUtil.getDetectedViruses(paramContext);
        if ((localList != null) && (localList.size() >= 0)) {
            Iterator<ScanItem> localIterator = localList.iterator();
            while (true) {
                if (!localIterator.hasNext())
                    return;
                ScanItem localScanItem1 = localIterator.next();
                if (!new File(localScanItem1.path).exists())
                    continue;
                ScanItem localScanItem2 = new ScanItem();
                localScanItem2.type = 1;
                localScanItem2.path = localScanItem1.path;
                localScanItem2.label = localScanItem1.label;
                this.fileCount = (1 + this.fileCount);
                this.scanItems.add(localScanItem2);
            }
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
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
        this.dialogMessage = "";
        if (appItemCount > 0) {
            this.dialogMessage += this.appHeader;
            this.dialogMessage += this.appContent;
        }
        if (fileItemCount > 0) {
            this.dialogMessage += this.fileHeader;
            this.dialogMessage += this.fileContent;
        }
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

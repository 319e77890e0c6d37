/*
 * Runs an in-app check for a newer version of this app and offers to install it. onCreate fills
 * updateInfo with device and account fields, shows a loading dialog and calls
 * UpdateTask.checkVersion. The task then reports back through onVersionAvailable, onUpToDate or
 * onErrorCode. Each result first runs saveUpdateSettings, which writes the server's answer into
 * BalanceStore. The stored update type that this writes then decides which dialog appears and
 * whether leaving the screen only finishes it or exits the whole app. Installing either opens a
 * URL or hands the download to SoftwareUpdateDownloader.
 */
package com.jallaren.antivirus.softupdate;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.net.update.UpdateListener;
import com.jallaren.antivirus.net.update.UpdateTask;
import com.jallaren.antivirus.schedule.UpdateScheduler;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelState;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.statistics.StatisticsReporter;
import com.jallaren.system.ActivityChecker;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.util.Calendar;
import java.util.Vector;

public class SoftwareUpdate extends ProgDlgActivity implements UpdateListener {

    /**
     * The application context, not the activity, is used for preferences, toasts and the
     * UpdateTask, so these do not hold the activity itself.
     */
    private Context context;
    /**
     * Set to null once the download is handed to SoftwareUpdateDownloader, which is why every
     * cancel site checks it first.
     */
    private UpdateTask updateTask = null;
    /**
     * Total byte count from onDownloadStart, used as the divisor for the progress percentage.
     */
    private long totalSize = 0;
    /**
     * Holds the request fields sent to checkVersion. The same object is later read for response
     * keys such as AppUpdateSrc, AppUpdateNecessary and NextConnectTime.
     */
    private ContentValues updateInfo;

    /**
     * True between onCreate and onDestroy, so showRetryDialog never builds a dialog on a destroyed
     * activity.
     */
    private boolean alive = false;
    /**
     * Becomes true once a version result or a download handoff has been dealt with. After that,
     * cancelling the progress dialog no longer cancels the task or runs finishUpdate.
     */
    private boolean handled = false;
    private boolean reported = false;
    private boolean forceUpdate = false;
    /**
     * Comes from the "UpdateSoftware" extra. When true, the handler message 1 is not sent and an
     * available version goes straight to openAppUpdate without a dialog.
     */
    private boolean fromUpdateIntent = false;

    private ConfirmDialog networkErrorDialog = null;

    /**
     * Resets update type 1 to 0 before opening the update, but leaves type 2 in place.
     */
    private final DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            if (BalanceStore.getUpdateType(context, 0) == 1) {
                BalanceStore.setUpdateType(context, 0);
            }
            openAppUpdate();
        }
    };

    /**
     * Setting type 0 before finishUpdate makes it take the branch that reports statistic 9 and
     * only finishes this screen.
     */
    private final DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            BalanceStore.setUpdateType(context, 0);
            if (updateTask != null) {
                updateTask.cancel();
            }
            finishUpdate();
        }
    };

    /**
     * With type 1 this finishes the screen and clears the preference. With type 2 it exits the
     * app. Any other type does nothing beyond the dialog closing.
     */
    final DialogInterface.OnClickListener forceCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (BalanceStore.getUpdateType(context, 0)) {
                case 1: {
                    finish();
                    NQSPFManager.getInstance(context).jallarenPrefs.putInt(NQSPFManager.EnumJallaRen.softwareupdatetype, 0);
                    break;
                }
                case 2: {
                    CommonMethod.exitApp(SoftwareUpdate.this);
                    break;
                }
            }
        }
    };

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            finishUpdate();
        }
    };

    /**
     * Used only on the type 2 dialog: Back exits the app instead of merely closing the dialog, and
     * the key is consumed.
     */
    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                CommonMethod.exitApp(SoftwareUpdate.this);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Used on the optional-update dialog: Back resets the type, cancels the task and finishes.
     */
    private DialogInterface.OnKeyListener dismissKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                BalanceStore.setUpdateType(context, 0);
                if (updateTask != null) {
                    updateTask.cancel();
                }
                finishUpdate();
            } else {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        alive = true;
        context = this.getApplicationContext();

        // A non-null static downloader means a download is already in progress, so this screen
        // forwards to it and does no version check.
        if (SoftwareUpdateDownloader.downloader != null) {
            startActivity(new Intent(context, SoftwareUpdateDownloader.class));
            this.finish();
            return;
        }

        updateTask = new UpdateTask(context, this);
        handled = false;
        reported = false;

        progressMessage = (String) this.getText(R.string.main_set_getting_software_version);
        progressDialog = LoadingDialog.create(this, progressMessage, handler);

        // The check sends IMEI, IMSI and UID.
        updateInfo = new ContentValues();
        updateInfo.put("IMEI", AppInfoUtil.getImei(context));
        updateInfo.put("IMSI", AppInfoUtil.getImsi(context));
        updateInfo.put("UID", AccountPrefs.getUid(context));

        fromUpdateIntent = this.getIntent().getBooleanExtra("UpdateSoftware", false);
        if (!fromUpdateIntent) {
            CommonMethod.sendMessageWhat(handler, 1);
        }

        // Without a network connection, this shows a toast and finishes, so checkVersion is never
        // called.
        if (!NetworkUtil.isConnected(context)) {// no network connect
            showErrorAndFinish(R.string.more_send_receive_net_error_toast);
        } else {
            // If checkVersion throws synchronously, the task is cancelled and the user is offered
            // a retry.
            try {
                updateTask.checkVersion(false, updateInfo);
            } catch (Exception e) {
                updateTask.cancel();
                this.showRetryDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;
    }

    /**
     * The check is only stopped here if no result has been handled yet, so cancelling the progress
     * dialog after a handoff does not abort anything.
     */
    @Override
    protected void onProgressCancelled() {
        if (!handled) {
            running = false;
            if (updateTask != null) {
                updateTask.cancel();
            }
        }
        super.onProgressCancelled();
        if (!handled) {
            finishUpdate();
        }
    }

    /**
     * The reported flag starts false in onCreate, so closing the progress dialog stops the task
     * and leaves without saving settings.
     */
    @Override
    protected void onProgressClosed() {
        if (!reported) {
            running = false;
            if (updateTask != null) {
                updateTask.cancel();
            }
        }
        super.onProgressClosed();
        if (!reported) {
            finishWithoutUpdate();
        }
    }

    /**
     * A negative id skips the toast and only finishes, exiting the app if the update type is 2.
     */
    private void cancelUpdate() {
        showErrorAndFinish(-1);
    }

    /**
     * Exceptions are swallowed, so a failure here leaves the activity open with no message.
     */
    private void showErrorAndFinish(int msgID) {
        try {
            CommonMethod.sendMessageWhat(handler, 4);
            if (msgID > 0) {
                Toast.makeText(context.getApplicationContext(), getString(msgID), Toast.LENGTH_LONG).show();
            }
            this.finish();
            if (BalanceStore.getUpdateType(context, 0) == 2) {
                CommonMethod.exitApp(SoftwareUpdate.this);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Saves the server settings first, because the update type it checks next may have just been
     * rewritten from AppUpdateNecessary.
     */
    private void finishUpdate() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        saveUpdateSettings();
        if (BalanceStore.getUpdateType(context, 0) == 2) {
            CommonMethod.exitApp(SoftwareUpdate.this);
            this.finish();
        } else {
            NQSPFManager.getInstance(context).jallarenPrefs.putInt(NQSPFManager.EnumJallaRen.softwareupdatetype, 0);
            StatisticsReporter.report(context, 9);
            this.finish();
        }
    }

    private void finishWithoutUpdate() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        this.finish();
    }

    /**
     * Does nothing unless the response contained AppUpdateSrc.
     */
    private void openAppUpdate() {
        if (updateInfo.containsKey("AppUpdateSrc")) {
            String updateUrl = updateInfo.getAsString("AppUpdateSrc");
            // Type "10" means the source is opened as a URL. A source starting with "market" or
            // "MARKET" goes through openUrl, which falls back to the home page. Any other source
            // is opened directly, and a failure is only printed.
            if (updateInfo.getAsString("AppUpdateType").equals("10")) {
                if (updateUrl.indexOf("market") == 0 || updateUrl.indexOf("MARKET") == 0) {
                    openUrl(updateUrl);
                } else {
                    try {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                this.finish();
            } else {
                try {
                    // Marking the check as handled and nulling updateTask before finishing keeps
                    // onProgressCancelled from cancelling the handed-off download.
                    handled = true;
                    Intent intent = new Intent(context, SoftwareUpdateDownloader.class);
                    intent.putExtra("url", updateUrl);
                    startActivity(intent);
                    updateTask = null;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    this.finish();
                } catch (Exception e) {
                    LogUtils.logVerbose("SoftwareUpdate", e.getMessage());
                    updateTask.cancel();
                    showErrorAndFinish(R.string.more_send_receive_net_error_toast);
                }
            }
        }
    }

    private void saveUpdateSettings() {
        if (updateInfo.containsKey("AppUpdateNecessary")) {
            try {
                // Maps the server value to the stored update type. For example, 11 gives 2, 12 or
                // 13 give 1, and anything else gives 0. A missing or unparsable value leaves the
                // stored type unchanged.
                switch (updateInfo.getAsInteger("AppUpdateNecessary").intValue()) {
                    case 11:
                        BalanceStore.setUpdateType(context, 2);
                        break;
                    case 12:
                    case 13:
                        BalanceStore.setUpdateType(context, 1);
                        break;
                    default:
                        BalanceStore.setUpdateType(context, 0);
                }
            } catch (Exception e) {
                // no nothing
            }
        }

        if (updateInfo.containsKey("AppUpdateFileLength")) {
            try {
                BalanceStore.putInt(context, NQSPFManager.EnumJallaRen.appsize,
                        updateInfo.getAsInteger("AppUpdateFileLength").intValue());
            } catch (Exception e) {
                // no nothing
            }
        }

        // A display value of 2 is stored as 2, and every other value is stored as 1.
        if (updateInfo.containsKey("display")) {
            try {
                if (updateInfo.getAsInteger("display").intValue() == 2) {
                    BalanceStore.putInt(context, NQSPFManager.EnumJallaRen.softwaredisplaytype, 2);
                } else {
                    BalanceStore.putInt(context, NQSPFManager.EnumJallaRen.softwaredisplaytype, 1);
                }
            } catch (Exception e) {
                // no nothing
            }
        }

        if (updateInfo.containsKey("AppUpdateIsUpdateCoopId")) {
            BalanceStore.setCoopId(context, updateInfo.getAsString("AppUpdateIsUpdateCoopId"));
        }

        // This commit covers the earlier puts. The NextConnectTime values are written after it,
        // through their own setters.
        BalanceStore.commit(context);
        if (updateInfo.containsKey("NextConnectTime")) {
            try {
                Integer time = updateInfo.getAsInteger("NextConnectTime");
                BalanceStore.putInt(context, NQSPFManager.EnumJallaRen.updatenextConnectTime, time.intValue());
                // This reads back the value just stored, so the default of 4320 only applies if
                // the store did not keep it. For example, a NextConnectTime of 60 sets the next
                // connect time to now plus 60 minutes, then schedules with 6.
                int updateInterval = BalanceStore.getInt(context,
                        NQSPFManager.EnumJallaRen.updatenextConnectTime, 4320);
                Calendar nextTime = Calendar.getInstance();
                nextTime.add(Calendar.MINUTE, updateInterval);
                BalanceStore.setNextConnectTime(context, nextTime);
                UpdateScheduler.getInstance(context).schedule(6);
            } catch (Exception e) {
                // no nothing
            }
        }
    }

    private void showRetryDialog() {
        if (!alive) {
            return;
        }

        // Any earlier error dialog is dismissed, so repeated failures show only one dialog.
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }

        networkErrorDialog = new ConfirmDialog(SoftwareUpdate.this,
                getString(R.string.more_software_update_text),
                getString(R.string.more_network_connect_fail),
                getString(R.string.more_retry_download), getString(R.string.more_label_cancel)) {

            // Retry reuses the same updateInfo. A synchronous failure cancels the task and opens a
            // fresh retry dialog.
            @Override
            public void onPositive() {
                try {
                    if (updateTask != null) {
                        updateTask.checkVersion(false, updateInfo);
                    }
                } catch (Exception e) {
                    updateTask.cancel();
                    SoftwareUpdate.this.showRetryDialog();
                }
            }

            @Override
            public void onNegative() {
                cancelUpdate();
            }

            @Override
            public void onCancel() {
                cancelUpdate();
            }
        };
        networkErrorDialog.show();
    }

    @Override
    public void onErrorCode(int errorCode) {
        // code 10 is ignored, 18 closes the screen, anything else offers a retry
        if (errorCode != 10) {
            if (errorCode == 18) {
                finish();
            } else {
                this.showRetryDialog();
            }
        }
    }

    @Override
    public void onVersionAvailable(String info) {
        saveUpdateSettings();

        // The type was just refreshed by saveUpdateSettings, so type 2 selects the dialog that has
        // no plain dismiss.
        if (BalanceStore.getUpdateType(context, 0) == 2) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
        }

        // Handled is set before the running check, so even without a dialog the progress cancel
        // paths stop acting.
        CommonMethod.sendMessageWhat(handler, 4);
        handled = true;

        if (running) {
            // Throws if AppUpdateFileLength is missing or not numeric. That exception is not
            // caught here.
            String fileSize
                    = ActivityChecker.formatSize(Long.parseLong(updateInfo.get("AppUpdateFileLength").toString()));
            if (fromUpdateIntent) {
                openAppUpdate();
            } else {
                try {
                    AlertDialog2.Builder builder = AlertDialog2.newBuilder(this);
                    builder.setTitle(R.string.more_app_name);
                    if (forceUpdate) {
                        // Server text replaces the built-in message and is saved separately for
                        // forced and optional updates. An empty text falls back to a string that
                        // includes the formatted file size.
                        if (!TextUtils.isEmpty(info)) {
                            builder.setMessage(info);
                            BalanceStore.saveForceUpdateMessage(context, info);
                        } else {
                            builder.setMessage(getString(R.string.more_text_force_softupdate, fileSize));
                        }
                        builder.setNegativeButton(R.string.more_label_cancel, forceCancelListener);
                        builder.setOnKeyListener(backKeyListener);
                    } else {
                        // Only the optional-update path clears this flag.
                        SlidePanelState.active = false;
                        if (!TextUtils.isEmpty(info)) {
                            builder.setMessage(info);
                            BalanceStore.saveUpdateMessage(context, info);
                        } else {
                            builder.setMessage(getString(R.string.more_version_may_update, fileSize));
                        }
                        builder.setNegativeButton(R.string.more_label_cancel, laterListener);
                        builder.setOnKeyListener(dismissKeyListener);

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                BalanceStore.setUpdateType(context.getApplicationContext(), 0);
                                if (updateTask != null) {
                                    updateTask.cancel();
                                }
                                finishUpdate();
                            }
                        });
                    }
                    builder.setPositiveButton(R.string.more_label_ok, installListener);
                    builder.create().show();
                } catch (Exception e) {
                    // do nothing.
                }

            }
        }
    }

    /**
     * The update type is reset to 0 only while running, after the settings have been saved. Both
     * OK and cancel just finish, because the type is then 0.
     */
    @Override
    public void onUpToDate(Vector<String> stringVector) {
        saveUpdateSettings();

        CommonMethod.sendMessageWhat(handler, 4);
        handled = true;
        if (running) {
            BalanceStore.setUpdateType(context, 0);
            AlertDialog2.Builder builder;
            try {
                builder = AlertDialog2.newBuilder(this);
                builder.setTitle(R.string.more_app_name);
                builder.setMessageRes(R.string.softupdate_version_is_uptodate);
                builder.setNegativeButton(R.string.more_label_ok, laterListener);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SoftwareUpdate.this.finish();
                    }
                });
                builder.create().show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDownloadStart(long fileSize) {
        totalSize = fileSize;
        progressPercent = "0%";
        progressText = ActivityChecker.formatSize(0L) + "/" + ActivityChecker.formatSize(totalSize);
        // The size is narrowed to int for the handler argument, while the text keeps the full long
        // value.
        CommonMethod.sendMessageWithArg(handler, 8, (int) totalSize);
    }

    @Override
    public void onDownloadProgress(long downloaded) {
        // A reported size of 0 is replaced by 1 to avoid dividing by zero. For example, 512 bytes
        // of 2048 gives 25%.
        if (totalSize == 0) {
            totalSize = 1;
        }
        progressPercent = (int) (downloaded * 100 / totalSize) + "%";
        progressText = ActivityChecker.formatSize(downloaded) + "/" + ActivityChecker.formatSize(totalSize);
        CommonMethod.sendMessageWithArg(handler, 9, (int) downloaded);
    }

    /**
     * If the URL cannot be opened, the app home page from resources is tried. If that also fails,
     * a short toast is shown.
     */
    private void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(getString(R.string.more_nq_home_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(context, R.string.more_could_not_find_webview, Toast.LENGTH_SHORT)
                        .show();
            }
            e.printStackTrace();
        }
    }

}

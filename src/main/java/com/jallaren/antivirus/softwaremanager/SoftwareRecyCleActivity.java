/*
 * Shows the APK files kept under the backup folder's romapp directory and lets the user reinstall
 * or delete a chosen subset. A ScanTask walks that folder off the main thread and parses each
 * file, adding one list row per parsed APK. DeleteTask and RestoreTask work on a snapshot of the
 * checked rows and report each outcome through RecycleHandler. The handler then runs
 * onDeleteResult or onRestoreResult on the main thread, and these update the list, the selection
 * and the size summary. The selection lives both in the items' checked flags and in selectedItems,
 * and every path that changes one also changes the other.
 */
package com.jallaren.antivirus.softwaremanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.scan.ScanFileUtils;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.EventReporter;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import apkparser.ApkParser;
import app.dialog.ActionDialog;
import app.dialog.ProgressDialog;
import memory.MemoryInfo;
import operation.OperationResult;
import packages.PackageListUtil;
import com.jallaren.android.PackageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Lists the backed-up APKs of the recycle bin and lets the user restore or delete them.
 */

public class SoftwareRecyCleActivity extends Activity {
    /**
     * Rows shown in the list, in the order the scan found them; ScanTask appends to it and the
     * click handlers index into it by list position.
     */
    private ArrayList items;

    private PreUninstallAdapter adapter;

    private ScanTask scanTask;

    private DeleteTask deleteTask;

    private RestoreTask restoreTask;

    /**
     * List of items the current delete or restore task is working on; it is the same list object
     * handed to that task, so removeItem shrinks the task's target list as results arrive.
     */
    private ArrayList pendingItems;

    private Context appContext;

    private LinearLayout listLayout;

    private TextView emptyView;

    private TextView sizeText;

    private ListView listView;

    private Button deleteButton;

    private Button restoreButton;

    private RelativeLayout textAndCheckLayout;

    private RelativeLayout recycleButtonLayout;

    private TextView titleView;

    private FrameLayout backButtonLayout;

    /**
     * Checked once per directory by scanPath; when true, the walk stops and no more rows are
     * published.
     */
    private boolean scanCancelled;

    /**
     * Mirrors the check-all image; it is true only while every row is selected.
     */
    private boolean allChecked;

    private ImageView checkAllImage;

    private ProgressDialog deleteDialog;

    private ProgressDialog restoreDialog;

    private final int pageMode = 2;

    /**
     * Set of checked items; its size drives the button labels and the check-all state.
     */
    public HashSet selectedItems = new HashSet();

    private String recyclePath = null;

    /**
     * Holds the activity only weakly, so a task that outlives the activity does not keep it alive;
     * handleMessage also drops messages once active is false.
     */
    private RecycleHandler handler = new RecycleHandler(this);

    static class RecycleHandler extends Handler {
        WeakReference activityRef = null;

        public RecycleHandler(SoftwareRecyCleActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SoftwareRecyCleActivity activity = null;
            if (activityRef != null) {
                activity = (SoftwareRecyCleActivity) activityRef.get();
            }
            // Messages that arrive after onDestroy, or after the activity has been collected, are
            // dropped before any view is touched.
            if (null == activity || !activity.active) {
                return;
            }
            // Only the codes listed below are acted on; any other what value falls through the
            // switch with no effect.
            switch (msg.what) {
                case 100:
                    if (msg.obj instanceof OperationResult) {
                        activity.onRestoreResult((OperationResult) msg.obj);
                    }
                    break;
                case 9:
                    activity.adapter.notifyDataSetChanged();
                    break;
                case 0:
                    activity.adapter.clearItems();
                    break;
                case 101:
                    if (msg.obj instanceof String) {
                        // A per-item progress label is only written while the restore dialog is
                        // still open, so late messages after the dialog closes do nothing.
                        if (activity.restoreDialog != null
                                && activity.restoreDialog.isShowing()) {
                            activity.restoreDialog.setMessage((String) msg.obj
                                            + activity.getString(R.string.software_restore_progress));
                        }
                    }
                    break;
                case 5:
                    // The instanceof check also filters out a code-5 message sent with no object,
                    // such as the one ScanTask sends when it finishes.
                    if (msg.obj instanceof OperationResult) {
                        activity.onDeleteResult((OperationResult) msg.obj);
                    }
                    break;
            }
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    private void dismissRestoreDialog() {
        if (restoreDialog != null && restoreDialog.isShowing()) {
            restoreDialog.dismiss();
        }
    }

    /**
     * Set when any file is deleted or any restore result arrives; finish turns it into result code
     * 10 so the caller can tell that the bin changed.
     */
    private boolean dataChanged = false;

    /**
     * Reports an event with the item count and the summed size of the given items; an empty or
     * absent list sends nothing.
     */
    private void reportEvent(String event, ArrayList items) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        long size = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            ApkManager.ApkItem item = (ApkManager.ApkItem) iter.next();
            size += item.getSize();
        }

        EventReporter.reportEvent(appContext, event, items.size() + "",  EventReporter.formatSize(size));
    }

    /**
     * Creates the adapter over an empty list and starts the one-time scan, so views must already
     * be bound by initViews.
     */
    private void initList() {

        items = new ArrayList();
        adapter = new PreUninstallAdapter(appContext, items);
        listView.setAdapter(adapter);
        startScan();
    }

    @Override
    public void finish() {
        // Result code 10 is set only if a delete or restore happened; otherwise the default result
        // is left unchanged.
        if (dataChanged) {
            setResult(10);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.software_recycle);
        // The application context is used for parsing, package queries and toasts so that
        // background work does not hold the activity.
        appContext = getApplicationContext();

        active = true;
        AdUtil2.onActivityCreate(this);

        // Views are bound before initList, because initList uses listView and the scan's callbacks
        // use the adapter and the text views.
        initViews();

        pendingItems = new ArrayList();
        initList();
    }

    /**
     * Background scan of recyclePath; it builds a map of installed package versions first so each
     * parsed APK can be tagged with the version already on the device.
     */
    class ScanTask extends AsyncTask<Void, ApkManager.ApkItem, Void> {
        private Map packageVersions;

        /**
         * Maps package name to installed versionName; a package listed twice keeps the last
         * version seen.
         */
        private void loadInstalledVersions() {
            packageVersions = new HashMap();
            ArrayList<PackageInfo> packages = PackageListUtil.getInstalledPackages(appContext);
            for (PackageInfo p : packages) {
                packageVersions.put(p.packageName, p.versionName);
            }
        }

        @Override
        protected void onProgressUpdate(ApkManager.ApkItem ... items) {
            ApkManager.ApkItem item = items[0];
            if (item != null && !scanCancelled) {
                Message message = handler.obtainMessage(1, item);
                message.sendToTarget();
            }

            if (SoftwareRecyCleActivity.this.items == null) {
                SoftwareRecyCleActivity.this.items = new ArrayList();
            }
            // Also runs when the item is null or the scan was cancelled; only the handler message
            // above is skipped in those cases.
            SoftwareRecyCleActivity.this.items.add(item);

            updateSizeText();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            Message message = handler.obtainMessage(4);
            message.sendToTarget();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadInstalledVersions();
            scanPath(recyclePath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!active) {
                return;
            }
            Message message = handler.obtainMessage(5);
            message.sendToTarget();
            updateSizeText();
            // Reached only while the activity is still active, so the views touched below are
            // still valid.
            if (items.size() == 0) {
                    textAndCheckLayout.setVisibility(View.GONE);

                    recycleButtonLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Walks the folder breadth-first and parses every file found as an APK.
         */
        private void scanPath(String path) {
            // A path that does not exist yields no rows; a path that is a plain file is parsed on
            // its own.
            File dir = new File(path);
            if (!dir.exists()) {
                return;
            }

            if (dir.isFile()) {
                scanFile(dir);
            } else {
                ArrayList remainedDirs = new ArrayList();
                remainedDirs.add(dir);

                // Directories are taken from the front of the list and subfolders are appended to
                // the back, so the folder tree is walked level by level.
                while (!remainedDirs.isEmpty()) {
                    File f = (File) remainedDirs.remove(0);
                    File[] fs = f.listFiles();
                    if (scanCancelled) {
                        remainedDirs.clear();
                        return;
                    }

                    if (fs != null) {
                        for (File sf : fs) {
                            if (sf.isFile()) {
                                scanFile(sf);
                            } else if ((sf.isDirectory()) && (!sf.getPath().equals(PackageUtil.backupDir))) {
                                remainedDirs.add(sf);
                            }
                        }
                    }
                } // while
            }
        }

        /**
         * Every regular file is handed to the parser; only files for which it returns an item
         * become rows.
         */
        private void scanFile(File f) {
            ApkManager.ApkItem item = ApkParser.parseFile(appContext, f, true);
            if (item != null) {
                String packageName = item.getPackageName();
                // The installed version is set only when the parsed package name is non-empty and
                // present in the installed-package map.
                if (!TextUtils.isEmpty(packageName) && packageVersions.containsKey(packageName)) {
                    item.setInstalledVersion((String) packageVersions.get(packageName));
                }
                publishProgress(item);
            }

        }
    }

    /**
     * Deletes the checked APKs one by one and reports each outcome; the loop checks isCancelled
     * before each item, so cancelling the dialog stops it between files.
     */
    private class DeleteTask extends AsyncTask<Void, OperationResult, String> {

        private ArrayList targets;

        private int errorCode = 0;

        public DeleteTask(ArrayList items) {
            targets = items;
        }

        @Override
        protected String doInBackground(Void... params) {
            reportEvent("11511", targets);

            // The task iterates a copy because targets is pendingItems, which removeItem shortens
            // on the main thread as each result is handled; iterating the live list would risk a
            // ConcurrentModificationException.
            ArrayList temp = (ArrayList) targets.clone();
            File rootFile = new File(recyclePath);
            for (Iterator iter = temp.iterator(); iter.hasNext() && !isCancelled();) {
                ApkManager.ApkItem item = (ApkManager.ApkItem) iter.next();

                int result = 0;
                File deleteFile = new File(item.getFilePath());

                if (deleteFile.exists()) {
                    // Deletes the files under the recycle root that match this APK's base name; a
                    // false return marks the item with code 2, which onDeleteResult shows as a
                    // failure.
                    if (!ScanFileUtils.deleteMatchingFiles(ScanFileUtils.getBaseName(deleteFile), rootFile)) {
                        result = 2;
                    } else {
                        dataChanged = true;
                    }
                    // Items whose file is already gone get no result, so their rows stay in the
                    // list.
                    publishProgress(new OperationResult(result, item));
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(OperationResult... progress) {
            // Passes each result to the handler as code 5 so that onDeleteResult runs on the main
            // thread.
            OperationResult deleteResult = progress[0];
            Message message = Message.obtain();
            message.what = 5;
            message.obj = deleteResult;
            handler.sendMessage(message);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!active) {
                return;
            }
            dismissDeleteDialog();
            if (errorCode == 0) {
                handler.obtainMessage(6).sendToTarget();
            } else {
                ActionDialog.showTwoButtons(SoftwareRecyCleActivity.this, R.string.software_pm_delete_failed,
                        R.string.more_title_warm_reminder, R.string.more_label_ok);
            }
        }
    }

    /**
     * Reinstalls the checked APKs one at a time; resultCode keeps only the last outcome, and
     * onPostExecute uses it to choose between closing quietly, showing a no-space warning, or
     * opening the system installer.
     */
    private class RestoreTask extends AsyncTask<Void, OperationResult, Void> {

        private ArrayList targets;

        private int resultCode = -1;

        public RestoreTask(ArrayList items) {
            targets = items;
        }

        @Override
        protected void onProgressUpdate(OperationResult... progress) {
            OperationResult restoreResult = progress[0];
            // Any non-null result, success or failure, marks the data as changed before it is sent
            // to onRestoreResult.
            if (restoreResult != null) {
                dataChanged = true;
                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = restoreResult;
                handler.sendMessage(msg);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            reportEvent("11510", targets);
            // Copied for the same reason as in DeleteTask: onRestoreResult removes restored items
            // from pendingItems while this loop runs.
            ArrayList temp = (ArrayList) targets.clone();
            for (Iterator iter = temp.iterator(); iter.hasNext();) {
                ApkManager.ApkItem element = (ApkManager.ApkItem) iter.next();
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = element.getSummary();
                handler.sendMessage(msg);
                String[] files = {element.getFilePath(), PackageUtil.getRelatedPath(element.getFilePath())};
                // not enough free space for the files to restore
                if (PackageUtil.getTotalSize(files) >= MemoryInfo.getAvailableSize()) {
                    resultCode = 48;
                    break;
                }

                // Each install result is published, but a later item overwrites resultCode; with
                // three items returning 0, 0 and a non-zero code, onPostExecute sees the non-zero
                // one and takes the installer branch.
                resultCode = PackageUtil.install(element.getFilePath(), true);
                publishProgress(new OperationResult(resultCode, element));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!active) {
                return;
            }
            // Code 0 means the last item installed, and the results for each item were already
            // handled per item.
            if (resultCode == 0) {
                dismissRestoreDialog();
            } else if (resultCode == 48) {
                ActionDialog.showTwoButtons(SoftwareRecyCleActivity.this,
                        R.string.software_pm_install_failed_no_space, R.string.more_title_warm_reminder,
                        R.string.more_label_ok);
                dismissRestoreDialog();
            } else {
                // fall back to the system installer
                for (Iterator iter = targets.iterator(); iter.hasNext();) {
                    ApkManager.ApkItem element = (ApkManager.ApkItem) iter.next();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The installer gets the file through the app's FileProvider (a file:// URI
                    // throws FileUriExposedException on Android 7+).
                    Uri uri = FileProvider.getUriForFile(SoftwareRecyCleActivity.this,
                            "com.melrelix.antivirus20.fileProvider", new File(element.getFilePath()));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A null intent is skipped; otherwise the activity is started with the given
                    // context.
                    startActivityLogged(SoftwareRecyCleActivity.this, intent);
                }
                dismissRestoreDialog();
            }
        }

        private void startActivityLogged(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Runs the scan once per activity instance; later calls find scanTask set and do nothing.
     */
    private void startScan() {
        if (scanTask == null) {
            scanTask = new ScanTask();
            scanTask.execute();
        }
    }

    /**
     * Both buttons are enabled only while the selection is non-empty, and they show its size; with
     * three rows checked each label gets "(3)" appended.
     */
    private void updateButtons() {
        String restoreText = getString(R.string.software_recycle_btn_restore);
        String deleteText = getString(R.string.more_label_delete);
        boolean enable = false;
        if (selectedItems.size() > 0) {
            restoreText += "(" + selectedItems.size() + ")";
            deleteText += "(" + selectedItems.size() + ")";
            enable = true;
        }
        ApkParser.setButtonState(restoreButton, restoreText, enable);
        ApkParser.setButtonState(deleteButton, deleteText, enable);
    }

    /**
     * Recomputes the count and the total byte size from items; for example, two APKs of 4 MB and 6
     * MB give a count of 2 and 10 MB formatted by MemoryInfo.
     */
    private void updateSizeText() {
        int size = 0;
        long totalSize = 0;
        if (items != null) {
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                ApkManager.ApkItem element = (ApkManager.ApkItem) iter.next();
                totalSize += element.getSize();
            }
            size = items.size();
        }
        sizeText.setText(String.format(getString(R.string.software_install_apk_notice), size,
                MemoryInfo.formatSize(totalSize)));

        if (selectedItems != null) {
            // Clears the check-all icon once deletes or restores have emptied the selection, so
            // the icon cannot show "all" when nothing is selected.
            if (selectedItems.size() == 0 && allChecked == true) {
                allChecked = false;
                checkAllImage.setImageResource(R.drawable.icon_checkbox_unchecked);
            }
        }
    }

    /**
     * One listener serves the back button, both action buttons and the check-all image, and it
     * tells them apart by view id.
     */
    class RecycleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.navi_go_up) {
                finish();
            } else if (viewId == R.id.delete_btn) {
                // The delete dialog can be cancelled, and cancelling it also cancels the running
                // DeleteTask.
                deleteDialog = new ProgressDialog(SoftwareRecyCleActivity.this);
                deleteDialog.setCancelable(true);
                deleteDialog.setMessage(getString(R.string.software_delete_progress));
                deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the delete dialog cancels the delete task and dismisses the
                        // dialog.
                        if (deleteTask != null) {
                            deleteTask.cancel(true);
                        }
                        dismissDeleteDialog();
                        Toast.makeText(appContext.getApplicationContext(), R.string.more_canceled,
                                Toast.LENGTH_LONG).show();
                    }
                });
                deleteDialog.show();
                // The checked items are captured when the button is tapped; rows checked later are
                // not part of this task.
                pendingItems = adapter.getCheckedItems();
                deleteTask = new DeleteTask(pendingItems);
                deleteTask.execute();
            } else if (viewId == R.id.restore) {
                restoreDialog = new ProgressDialog(SoftwareRecyCleActivity.this,
                        SoftwareRecyCleActivity.this.getString(R.string.software_restore_progress), false);
                restoreDialog.show();
                pendingItems = adapter.getCheckedItems();
                restoreTask = new RestoreTask(pendingItems);
                restoreTask.execute();
            } else if (viewId == R.id.check_all) {
                // Check-all sets both the adapter's state and each item's checked flag, and it
                // rebuilds selectedItems from every row so that the set and the flags agree.
                if (!allChecked) {
                    allChecked = true;
                    checkAllImage.setImageResource(R.drawable.icon_checkbox_checked);
                    adapter.setAllChecked(true);

                    selectedItems.clear();
                    ApkManager.ApkItem item;
                    for (int i = 0; i < items.size(); i++) {
                        item = (ApkManager.ApkItem) items.get(i);
                        selectedItems.add(item);
                        item.checked = true;
                    }
                } else {
                    allChecked = false;
                    checkAllImage.setImageResource(R.drawable.icon_checkbox_unchecked);
                    adapter.setAllChecked(false);

                    selectedItems.clear();
                    for (int i = 0; i < items.size(); i++) {
                        ApkManager.ApkItem item = (ApkManager.ApkItem) items.get(i);
                        item.checked = false;
                    }
                }
                updateButtons();
            }

        }
    }

    /**
     * Toggles one row, keeping selectedItems and the item's checked flag in step, then derives the
     * check-all state from the selection size.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ApkManager.ApkItem item = (ApkManager.ApkItem) items.get(position);

            if (item == null) {
                return;
            }

            if (item.checked) {
                selectedItems.remove(item);
                item.checked = false;
            } else {
                selectedItems.add(item);
                item.checked = true;
            }

            int size = selectedItems.size();
            // Check-all is first cleared, then set again only if every row is now selected; for
            // example, with four rows and three checked, tapping the fourth makes the size 4 and
            // turns the icon back to checked.
            if (allChecked) {
                allChecked = false;
                checkAllImage.setImageResource(R.drawable.icon_checkbox_unchecked);
            }

            if (!allChecked && items.size() == size) {
                allChecked = true;
                checkAllImage.setImageResource(R.drawable.icon_checkbox_checked);
            }

            updateButtons();
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        // The scan root is the romapp folder inside the backup directory.
        recyclePath = PackageUtil.backupDir + "/romapp";

        listLayout = (LinearLayout) findViewById(R.id.list_ll);
        recycleButtonLayout = (RelativeLayout) findViewById(R.id.recycle_btn_Rl);
        textAndCheckLayout = (RelativeLayout) findViewById(R.id.text_and_check_ll);
        sizeText = (TextView) findViewById(R.id.size_text);
        emptyView = (TextView) findViewById(R.id.nothing);
        listView = (ListView) findViewById(R.id.listView);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        restoreButton = (Button) findViewById(R.id.restore);

        checkAllImage = (ImageView) findViewById(R.id.check_all);
        backButtonLayout = (FrameLayout) findViewById(R.id.navi_go_up);
        titleView = (TextView) findViewById(R.id.activity_name);

        // Each view gets its own listener instance, but they share the activity state, so any of
        // them behaves the same.
        backButtonLayout.setOnClickListener(new RecycleClickListener());
        deleteButton.setOnClickListener(new RecycleClickListener());
        restoreButton.setOnClickListener(new RecycleClickListener());
        checkAllImage.setOnClickListener(new RecycleClickListener());
        listView.setOnItemClickListener(itemClickListener);

        titleView.setText(getResources().getString(R.string.software_recycle));
        textAndCheckLayout.setVisibility(View.VISIBLE);
        recycleButtonLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Called before any scan has run, so the summary starts at zero items and both buttons
        // start disabled.
        updateSizeText();
        updateButtons();
    }

    /**
     * Removes the APK from the selection and the pending list.
     * 
     * @param target APK item
     * @param deleteFile whether to drop the item from the list; otherwise it is only unchecked
     */
    private void removeItem(ApkManager.ApkItem target, boolean deleteFile) {
        // The item always leaves the selection and the pending list; deleteFile then decides
        // whether its row is removed or only unchecked.
        if (selectedItems != null) {
            selectedItems.remove(target);
        }
        if (pendingItems != null) {
            pendingItems.remove(target);
        }

        if (!deleteFile) {
            target.checked = false;
            adapter.notifyDataSetChanged();
        } else {
            adapter.removeItem(target);
            adapter.notifyDataSetChanged();
        }

        updateButtons();
    }

    /**
     * A code of 2 means the delete failed and the row stays; any other code removes the row and
     * refreshes the summary. Either way the item's summary is shown in a toast.
     */
    private void onDeleteResult(OperationResult r) {
        if (r == null) {
            return;
        }
        ApkManager.ApkItem item = r.getItem();
        String mesg = item.getSummary();
        if (r.getCode() == 2) {
            mesg = mesg + getResources().getString(R.string.antiharass_delete_failed);
        } else {
            removeItem(item, true);
            updateSizeText();
            mesg = mesg + getResources().getString(R.string.antiharass_delete_succeeded);
        }
        Toast.makeText(appContext.getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
    }
    /**
     * A successful restore keeps the row but unchecks it, so the APK stays in the bin; a failure
     * shows a dialog for that item instead of a toast. The r parameter is not checked for null,
     * but the handler only calls this for an OperationResult.
     */
    private void onRestoreResult(OperationResult r) {
        ApkManager.ApkItem item = r.getItem();
        String mesg = item.getSummary() + " ";
        if (r.getCode() == 0) {
            mesg = mesg + getResources().getString(R.string.software_pm_restore_success);
            removeItem(item, false);
            updateSizeText();
            Toast.makeText(appContext.getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
        } else {
            mesg = mesg + getResources().getString(R.string.software_pm_restore_failure);
            new ConfirmDialog(this, getResources().getString(R.string.more_title_warm_reminder), mesg,
                    getResources().getString(R.string.more_label_ok)).show();
        }
    }
    /**
     * Set in onCreate and cleared in onDestroy; the handler and every task's onPostExecute check
     * it before touching views.
     */
    private boolean active = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }
}

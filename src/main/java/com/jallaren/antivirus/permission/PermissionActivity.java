/*
 * Asks for storage access and reports the outcome through local broadcasts, finishing itself in
 * every path it handles. onCreate calls checkStoragePermission, which may show a hint dialog
 * before handing the request to StoragePermissionHelper. The helper routes the system result back
 * to onPermissionGranted, onPermissionDenied or onPermissionNeverAskAgain. A never-ask result
 * records the permissions so the next run skips the dialog. It may also open the app details
 * screen, and onRestart reports success on return if storage access is then held. The dialogShown
 * and appDetailsOpened flags carry state between these callbacks.
 */
package com.jallaren.antivirus.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import permissions.dispatcher.RuntimePermissions;

import permissionutil.PermissionRationale;

@RuntimePermissions
public class PermissionActivity extends BaseActivity {
    /**
     * Set true once the hint dialog appears and false on the path that skips it;
     * onPermissionNeverAskAgain uses it to choose between opening app details and giving up.
     */
    private volatile boolean dialogShown;
    private Dialog permissionDialog = null;
    /**
     * Set once the app details screen is started, so onStop leaves the activity for onRestart to
     * finish.
     */
    private boolean appDetailsOpened;

    private void checkStoragePermission() {
        // The helper reports a grant immediately if the permissions are already held, or else
        // requests them.
        if (CommonMethod.hasStoragePermission()) {
            StoragePermissionHelper.requestStoragePermission(this);
        } else {
            // Checks the record that onPermissionNeverAskAgain adds to and onPermissionGranted
            // clears; when present, the hint dialog is skipped.
            boolean neverRemindPhone = CommonMethod.containsAnyPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (neverRemindPhone) {
                dialogShown = false;
                LogUtils.logDebug("PermissionActivity", "enter storage isNeverAskPermissions showDialog = " + dialogShown);
                StoragePermissionHelper.requestStoragePermission(this);
            } else {
                int stringId = R.string.permission_phone_state;
                // Allow dismisses the dialog and requests the permission; disallow shows a toast,
                // broadcasts failure and finishes.
                permissionDialog = createPermissionDialog(stringId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        StoragePermissionHelper.requestStoragePermission(PermissionActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        showUnauthorizedToast();
                        CommonMethod.sendLocalBroadcast("get_storage_permission_action_failed");
                        finish();
                    }
                });
                permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dialogShown = true;
                        LogUtils.logDebug("PermissionActivity", "enter storage onShow showDialog = " + dialogShown);
                    }
                });
                permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LogUtils.logDebug("PermissionActivity", "enter storage mDialog onCancel");
                        // Cancelling finishes without sending any broadcast.
                        finish();
                    }
                });
                permissionDialog.show();
            }
        }
    }

    /**
     * Ignores back presses, so even though createPermissionDialog marks it cancelable, back cannot
     * close it.
     */
    private static class NoBackDialog extends Dialog {

        NoBackDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
        }
    }

    private Dialog createPermissionDialog(int stringId, View.OnClickListener listener, View.OnClickListener cancelListener) {
        View root = View.inflate(this, R.layout.dialog_permission_hint, null);
        final Dialog dialog = new NoBackDialog(this, R.style.dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(root);
        TextView bt1 = (TextView) root.findViewById(R.id.bt_allow);
        TextView bt2 = (TextView) root.findViewById(R.id.bt_disallow);
        TextView descView = (TextView) root.findViewById(R.id.tv_desc);
        descView.setText(stringId);
        bt1.setOnClickListener(listener);
        // Without a cancel listener, the disallow button only dismisses the dialog.
        if (cancelListener != null) {
            bt2.setOnClickListener(cancelListener);
        } else {
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }

    private void dismissDialog() {
        // Guards against a dialog that was never built or is already closed, since finish calls
        // this on every path.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    private void showUnauthorizedToast() {
        // Fills the message's placeholder with the app name string.
        String string = getResources().getString(R.string.unauthorized_permission, getResources().getString(R.string.more_app_name));
        showToast(string);
    }

    void showRationale(PermissionRationale request) {
        // Proceeds at once without showing any explanation, so the rationale case simply requests
        // again.
        request.proceed();
    }

    void onPermissionNeverAskAgain() {
        showUnauthorizedToast();
        LogUtils.logDebug("PermissionActivity", "enter onNeverAskAgain");
        // Records the permissions so the next checkStoragePermission requests directly without the
        // hint dialog.
        CommonMethod.addPackages(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LogUtils.logDebug("PermissionActivity", "enter onPermissionNeverAskAgain showDialog = " + dialogShown);
        if (!dialogShown) {
            Intent intent = CommonMethod.createAppDetailsIntent(mContext);
            PackageManager packageManager = getPackageManager();
            // If the intent is null, cannot be resolved or fails to start, appDetailsOpened stays
            // false and onStop later finishes the activity without a broadcast.
            if (intent != null && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    startActivityLogged(this, intent);
                    appDetailsOpened = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonMethod.sendLocalBroadcast("get_storage_permission_action_failed");
            finish();
        }
    }

    void onPermissionDenied() {
        showUnauthorizedToast();
        LogUtils.logDebug("PermissionActivity", "enter storage onPermissionDenied");
        CommonMethod.sendLocalBroadcast("get_storage_permission_action_failed");
        finish();
    }

    void onPermissionGranted() {
        // Clears the never-ask record so a later run shows the hint dialog again.
        CommonMethod.removePackages(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommonMethod.sendLocalBroadcast("get_storage_permission_action");
        finish();
    }

    @Override
    public void finish() {
        // Closes any open hint dialog together with the activity.
        dismissDialog();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent();

        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper acts only on request code 0, the code it uses when requesting.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onRestart() {
        LogUtils.logDebug("PermissionActivity", "enter onRestart");
        // On return from app details, success is broadcast only if storage access is now held, and
        // the activity finishes either way without a failure broadcast.
        if (CommonMethod.hasStoragePermission()) {
            CommonMethod.sendLocalBroadcast("get_storage_permission_action");
        }
        finish();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity does not survive a stop unless the app details screen was opened, in which
        // case onRestart finishes it. It finishes here without sending any broadcast.
        if (!appDetailsOpened) {
            finish();
        }
    }

    // Logs the call through SafeDK before starting the activity
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is logged but nothing is started.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

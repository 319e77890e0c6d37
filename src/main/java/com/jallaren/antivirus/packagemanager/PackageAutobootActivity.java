/*
 * Lists the installed non-system apps that hold the boot-completed receive permission, and opens a
 * detail screen for a tapped one. onCreate sets up the layout and caches the package manager, then
 * builds the adapter, which scans the installed apps on the calling thread through loadBootApps.
 * Each onResume also starts a new background thread that runs the shared load runnable. Tapping a
 * row sends its package name and label to ApkInfoActivity.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.apputil.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageAutobootActivity extends ListActivity {
    /**
     * loadBootApps replaces this list on every call, so it holds only the latest scan result.
     */
    ArrayList<AppItem> appList = null;
    PackageManager packageManager;
    ListView listView;
    PackageAutobootAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * A single runnable instance is reused: onResume wraps it in a new Thread each time the screen
     * comes back.
     */
    private Runnable loadRunnable = new AutobootLoadRunnable(
            this);

    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, PackageAutobootActivity.class);
        return i;
    }

    private void initViews() {
        listView = this.getListView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(2131427649);
    }

    private void setupAdapter() {
        // loadBootApps runs here on the calling thread, so the list is already filled when
        // setListAdapter attaches the adapter.
        adapter = new PackageAutobootAdapter(this, this,
                loadBootApps());
        setListAdapter(adapter);
    }

    // Collects the non-system apps that may receive the boot completed broadcast
    private ArrayList loadBootApps() {
        // Flag 0 asks for plain ApplicationInfo entries. This field must already be set, and
        // onCreate does that before it calls setupAdapter.
        List<ApplicationInfo> apps = packageManager
                .getInstalledApplications(0);

        appList = new ArrayList<AppItem>();
        for (ApplicationInfo applicationInfo : apps) {
            if (AppUtil.isSystemApp(applicationInfo)) {
                continue;
            }
            // A result of 0 is PackageManager.PERMISSION_GRANTED. An app without the permission is
            // left out, just like a system app.
            if (getPackageManager().checkPermission(
                    "android.permission.RECEIVE_BOOT_COMPLETED",
                    applicationInfo.packageName) == 0) {
                AppItem item = new AppItem(applicationInfo);
                appList.add(item);
            }
        }
        return appList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903154);
        this.findViewById(2131558875).setVisibility(View.GONE);
        this.findViewById(2131558866).setVisibility(View.GONE);

        // This must come before setupAdapter, because loadBootApps reads the field.
        packageManager = getPackageManager();
        TextView t = (TextView) this.findViewById(2131558608);
        t.setText(2131427678);
        initViews();
        setupAdapter();

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (adapter != null) {
            AppItem app = adapter.getAppItem(position);
            String pkgName = app.getPackageName();

            Intent intent = new Intent();
            intent.setClass(PackageAutobootActivity.this,
                    ApkInfoActivity.class);
            intent.putExtra("package_name", pkgName);
            intent.putExtra("apk_name",
                    app.getApplicationInfo().loadLabel(packageManager));
            PackageAutobootActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts another thread, so resuming the screen twice runs the runnable
        // twice.
        Thread thread = new Thread(loadRunnable);
        thread.start();
    }

}

package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.io.File;

/**
 * Details of one installed app, named by the "package_name" extra ("apk_name" gives the title):
 * icon, version, APK size and the permissions it asks for, with a button to uninstall it. An app
 * that is not installed shows only its name. The static flags record which cloud scans ran.
 */
public class ApkInfoActivity extends Activity {
    /** A cloud scan of the installed list was started. */
    public static boolean scanStarted;
    /** The ROM manager's first cloud scan was started. */
    public static boolean romScanStarted;
    /** Cloud results are read as separate answers rather than into the scan list. */
    public static boolean isCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getIntent().getStringExtra("package_name");
        CharSequence name = getIntent().getCharSequenceExtra("apk_name");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);

        TextView title = new TextView(this);
        title.setText(name != null ? name : packageName);
        title.setTextSize(20);
        content.addView(title);

        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            // Not installed (or no package named): only the name is shown.
        }
        if (info == null) {
            return;
        }
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(info.applicationInfo.loadIcon(pm));
        content.addView(icon, 0);

        TextView details = new TextView(this);
        StringBuilder text = new StringBuilder(packageName);
        text.append('\n').append(info.versionName == null ? "" : info.versionName);
        text.append('\n').append(Formatter.formatFileSize(this,
                new File(info.applicationInfo.sourceDir).length()));
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                text.append('\n').append(permission);
            }
        }
        details.setText(text);
        content.addView(details);

        Button uninstall = new Button(this);
        uninstall.setText(R.string.Uninstall);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
            }
        });
        content.addView(uninstall);
    }
}

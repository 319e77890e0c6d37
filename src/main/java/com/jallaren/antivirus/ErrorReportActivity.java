package com.jallaren.antivirus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.antivirus.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the crash report that CrashHandler wrote (jallaren/errorReport.txt under external
 * storage). The extra "file_name" carries the report's path. A plain Activity, so that showing
 * the report needs nothing of the app that may have crashed.
 */
public class ErrorReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView reportView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        reportView.setPadding(padding, padding, padding, padding);
        reportView.setTextIsSelectable(true);
        reportView.setText(readReport(getIntent().getStringExtra("file_name")));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(reportView);
        setContentView(scrollView);
    }

    /**
     * The report is read in the platform charset, the one CrashHandler wrote it in. A missing or
     * unreadable file shows as empty.
     */
    private static String readReport(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString();
        } catch (IOException e) {
            LogUtils.logInfo("ErrorReportActivity", "cannot read crash report " + path + ": " + e);
            return "";
        }
    }
}

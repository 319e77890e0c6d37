package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

/**
 * A threat of the old scan result screen (ScanResult) in detail: the extras "virusname",
 * "nickname", "vclass", "fullpath", and for an app (type 1) "packagename". A line with nothing
 * to show is left out.
 */
public class ScanVirusDetail extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_virus_detail);
        Intent intent = getIntent();
        show(R.id.scan_virus_detail_name, R.string.scanres_virus_name, intent.getStringExtra("virusname"));
        show(R.id.scan_virus_detail_nickname, R.string.scanres_virus_nickname, intent.getStringExtra("nickname"));
        show(R.id.scan_virus_detail_class, R.string.scanres_virus_class, intent.getStringExtra("vclass"));
        show(R.id.scan_virus_detail_path, R.string.scanres_virus_path, intent.getStringExtra("fullpath"));
        show(R.id.scan_virus_detail_package, R.string.scanres_virus_package,
                intent.getIntExtra("type", 0) == 1 ? intent.getStringExtra("packagename") : null);
    }

    private void show(int viewId, int formatId, String value) {
        TextView view = (TextView) findViewById(viewId);
        if (value == null || value.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getString(formatId, value));
        }
    }
}

/*
 * Turns a tap on a history row into an action by looking the row up by position in the record list
 * passed in, so that list must stay in step with the rows shown.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A history row: a link opens in the browser, text is shown in full.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    private final ScanHistoryActivity activity;
    private final List<ScanRecord> records;

    HistoryItemClickListener(ScanHistoryActivity activity, List<ScanRecord> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the list directly, so a position outside the list throws.
        ScanRecord record = records.get(position);
        // Only type 1 opens in the browser; any other value, including 0, shows the text in a
        // dialog.
        if (record.scanType == 1) {
            QRScanResultActivity.openUrl(activity, record.scanText);
        } else {
            new AlertDialog.Builder(activity).setMessage(record.scanText)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}

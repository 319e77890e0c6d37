/*
 * Sends a tap on the scan result list to the browser, taking the tapped item from the list's own
 * adapter.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the scanned link opens it in the browser.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final QRScanResultActivity activity;

    ItemClickListener(QRScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A row holding any other kind of item is ignored, so a tap on it does nothing.
        if (item instanceof ScanResultItem) {
            QRScanResultActivity.openUrl(activity, ((ScanResultItem) item).text);
        }
    }
}

package com.jallaren.antivirus.ui.slidepanel;

import android.view.View;
import android.widget.AdapterView;

/**
 * The item listener of ActivityControlBase's popup menu: a chosen item closes the popup.
 */
class ReceiverCallback implements AdapterView.OnItemClickListener {
    private final ActivityControlBase activity;

    ReceiverCallback(ActivityControlBase activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}

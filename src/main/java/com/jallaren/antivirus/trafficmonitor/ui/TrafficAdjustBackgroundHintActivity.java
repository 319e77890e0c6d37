/*
 * Screen with no title bar that exists only to show one dialog when it is created. The dialog
 * shows a custom layout with two buttons: one gets a confirm listener and the other a cancel
 * listener. A dismiss listener is also set, and all three listeners are given this activity. The
 * dialog id is a string resource id, and that same id selects the dialog in onCreateDialog.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import app.dialog.CustomDialog;
import com.melrelix.antivirus20.R;

public class TrafficAdjustBackgroundHintActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this comes before
        // showDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog(R.string.trafficmonitor_reset_usage_title);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch (id) {
		// Only this string resource id builds the custom dialog; any other id falls through to the
		// default.
		case R.string.trafficmonitor_reset_usage_title:
			AlertDialogBuilder adb = CustomDialog.create(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.trafficmonitor_dialog_allow_background_view, null);
			Button btn1 = (Button) view.findViewById(R.id.btn1);
			Button btn2 = (Button) view.findViewById(R.id.btn2);
			btn1.setOnClickListener(new ConfirmClickListener(this));
			btn2.setOnClickListener(new CancelClickListener(this));
			adb.setView(view);
			// The dismiss listener gets the activity, so closing the dialog by any route reaches
			// it.
			adb.setDismissListener(new DismissListener(TrafficAdjustBackgroundHintActivity.this));
			dialog = adb.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
    	return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
}

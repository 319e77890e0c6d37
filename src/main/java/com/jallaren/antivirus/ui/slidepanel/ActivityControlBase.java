/*
 * Abstract activity base that adds an About dialog and a share chooser for its subclasses.
 * showVersionDialog fills a custom about layout with the version name and a build label, and it
 * picks the text resource by device brand. shareApp sends a plain-text message through the system
 * chooser. The field itemClickListener is built with this activity when the object is created.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import app.core.AppConstants;
import app.dialog.CustomDialog;
import com.melrelix.antivirus20.R;

public abstract class ActivityControlBase extends BaseActivity {
	public Context context;
	PopupWindow popupWindow;
	private AdapterView.OnItemClickListener itemClickListener = new ReceiverCallback(this);

	final void showVersionDialog() {
		
		String productName = null;
		final int VERSION_DEFAULT = 0;
		final int VERSION_RELEASE = 1;
		final int VERSION_VERIFY = 2;
		
		// The switch is on the constant VERSION_DEFAULT, so productName is always the empty string
		// here. The label passed on is "12332" with nothing added.
		switch (VERSION_DEFAULT) {
		case VERSION_DEFAULT:
			productName = "";
			break;
		case VERSION_RELEASE:
			productName = " (Release)";
			break;
		case VERSION_VERIFY:
			productName = " (Verify)";
			break;
		default:
			productName = "";
			break;
		}
		
		final AlertDialogBuilder adb = CustomDialog.create(this);
		adb.setTitle(R.string.menu_item_about);
		// Set the dialog's Message
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.settings_about, null);
		TextView aboutText = (TextView) view.findViewById(R.id.about_text);
		String brand = AppInfoUtil.getBrand();
		String strReplace = "";
		// A brand of "350", compared ignoring case, selects the about_tip_second_int text. Every
		// other brand uses about_tip_second, with the same two format arguments.
		if (brand.equalsIgnoreCase("350")) {
			strReplace = getString(R.string.about_tip_second_int, new Object[]{AppConstants.VERSION_NAME, "12332" + productName});
		}
		else {
			strReplace = getString(R.string.about_tip_second, new Object[]{AppConstants.VERSION_NAME, "12332" + productName});
		}
		
		aboutText.setText(strReplace);
		aboutText.setTextColor(getResources().getColor(R.color.about_service_number));
		adb.setView(view);
		// A null click listener on OK means the button only closes the dialog.
		adb.setPositiveButton(R.string.ok, null);
		adb.create().show();
	}

	/**
	 * Share the app through a chooser
	 */
	final void shareApp(Context context) {
		// The shared text is the app name, a space and the recommend string; the chooser title
		// comes from share_text. The context argument is not used, since the activity itself
		// starts the chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.app_name) + " "
                + getString(R.string.slidemenu_recommend)));
		startActivity(Intent.createChooser(intent, getString(R.string.share_text)));
	}
}

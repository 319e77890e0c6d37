package com.jallaren.antivirus.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import app.core.AppConstants;

/**
 * The "about" box of the old contact screens: the app's version and build, with an OK button, as
 * the settings screen's about row shows them.
 */
public class AboutDialog {

    public static AlertDialog show(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.about_jallaren_main, null);
        TextView versionBuilder = (TextView) view.findViewById(R.id.about_version_builder);
        versionBuilder.setText(activity.getString(R.string.main_set_about_version_build,
                AppConstants.VERSION_NAME, AppConstants.BUILD_NUMBER));
        return new AlertDialog.Builder(activity).setTitle(R.string.main_set_about_software)
                .setView(view).setPositiveButton(R.string.more_label_ok, null).show();
    }
}

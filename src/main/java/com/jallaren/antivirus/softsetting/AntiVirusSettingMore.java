/*
 * Shows the about-the-software page, where rows open the license agreement, the privacy policy, a
 * feedback email, or a dialog with version and build number. onCreate hides the software-problem
 * row and its separator line and makes this activity the click listener for each row. onClick
 * dispatches on the clicked view's id.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.MemberPrefs;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

public class AntiVirusSettingMore extends BaseActivity implements View.OnClickListener {
	private RelativeLayout licenseAgreementItem, privacyPolicyItem, feedBackItem, aboutSoftwareItem, softwareProblemItem;
	private String weiboType = "weiboType";
	private View lineView;

	public void onClick(View v) {
		int id = v.getId();
		// The software-problem row also uses this listener, but its id matches no branch, so a
		// click on it does nothing.
		if (id == R.id.license_agreement) {
			openEula();
		} else if (id == R.id.privacy_policy) {
			openPrivacyPolicy();
		} else if (id == R.id.feed_back) {
			sendFeedback();
		} else if (id == R.id.about_software) {
			showAboutDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_setting_more);
		TextView activity_name = (TextView) findViewById(R.id.activity_name);
		activity_name.setText(R.string.main_set_about_software);
		lineView = findViewById(R.id.view_line);

		softwareProblemItem = (RelativeLayout) findViewById(R.id.software_problem);
		softwareProblemItem.setOnClickListener(this);
		softwareProblemItem.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);

		licenseAgreementItem = (RelativeLayout) findViewById(R.id.license_agreement);
		licenseAgreementItem.setOnClickListener(this);
		privacyPolicyItem = (RelativeLayout) findViewById(R.id.privacy_policy);
		privacyPolicyItem.setOnClickListener(this);
		feedBackItem = (RelativeLayout) findViewById(R.id.feed_back);
		feedBackItem.setOnClickListener(this);

		aboutSoftwareItem = (RelativeLayout) findViewById(R.id.about_software);
		aboutSoftwareItem.setOnClickListener(this);
	}

	private void showAboutDialog() {
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
		builder.setTitle(R.string.main_set_about_software);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.about_jallaren_main, null);
		TextView versionBuilder = (TextView) view.findViewById(R.id.about_version_builder);
		// The build number is turned into a string with + "" so it fills the second format
		// argument of the version text.
		versionBuilder.setText(getString(R.string.main_set_about_version_build,
				AppConstants.VERSION_NAME, AppConstants.BUILD_NUMBER + ""));
		builder.setContentView(view);
		// The confirm listener has an empty body, so the button does only the dialog's own
		// handling.
		builder.setConfirmButton(R.string.more_label_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						;
					}
				});
		CustomDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens the license page in whichever app handles ACTION_VIEW for that web address.
	 */
	private void openEula() {
		Uri uri = Uri.parse("https://policy.example/eula.html");
		Intent eulaIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(eulaIntent);
	}

	private void openPrivacyPolicy() {
		Uri uri = Uri.parse("https://policy.example/privacy.html");
		Intent policyIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(policyIntent);
	}

	/**
	 * Prepares a mail whose subject is a fixed label, version, user id, device model and version
	 * tag joined by ", ", with the support text as body. A chooser lets the user pick the mail
	 * app.
	 */
	private void sendFeedback() {
		Intent intent = new Intent();
		// SENDTO with a mailto URI limits the chooser to apps that send email.
		intent.setAction("android.intent.action.SENDTO");
		intent.setData(Uri.parse("mailto:feedback@support.example"));

		StringBuffer sb = new StringBuffer();
		// For example, version 2.0, uid 42, model M1 and tag T give the label followed by ", 2.0,
		// 42, M1, T".
		sb.append("Mobile Security").append(", ")
				.append(AppConstants.VERSION_NAME).append(", ").append(MemberPrefs.getUid(mContext)).append(", ")
				.append(DeviceInfo.MODEL_NAME).append(", ").append(DeviceInfo.VERSION_TAG);
		intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());

		String supportEmail = getResources().getString(R.string.error_feedback_gmail_desc);
		intent.putExtra(Intent.EXTRA_TEXT, supportEmail);
		startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
	}
}
